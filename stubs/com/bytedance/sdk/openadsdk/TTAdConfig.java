/*
 * Each Builder call only stores its value; build returns the same object each time, and nothing
 * reads the values back.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle ad SDK's TTAdConfig: holds the values its Builder was given.
 */
public class TTAdConfig {
    private String appId;
    private boolean useTextureView;
    private boolean allowShowNotify;
    private int[] directDownloadNetworkTypes;
    private boolean supportMultiProcess;
    private boolean needClearTaskReset;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            config.useTextureView = useTextureView;
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify) {
            config.allowShowNotify = allowShowNotify;
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            config.directDownloadNetworkTypes = types;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            config.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public Builder needClearTaskReset() {
            config.needClearTaskReset = true;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
