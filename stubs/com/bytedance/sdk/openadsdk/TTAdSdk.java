package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the Pangle ad SDK's TTAdSdk: init keeps the config and answers success at once.
 */
public class TTAdSdk {
    private static TTAdConfig sConfig;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        sConfig = config;
        callback.success();
    }

    /**
     * Throws IllegalStateException until init ran.
     */
    public static TTAdManager getAdManager() {
        if (sConfig == null) {
            throw new IllegalStateException("TTAdSdk.init was not called");
        }
        return new TTAdManager();
    }
}
