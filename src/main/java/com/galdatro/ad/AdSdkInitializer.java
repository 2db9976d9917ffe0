/*
 * Starts the ad SDK at most once and hands out its ad manager. init goes through initSdk, which
 * builds the config and calls TTAdSdk.init only while the static mHasInit flag is false;
 * getAdManager just forwards to TTAdSdk.
 */
package com.galdatro.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class AdSdkInitializer {
    /**
     * Static guard, set right after TTAdSdk.init is called and before either callback runs, so
     * later init calls do nothing whatever the callback reports.
     */
    private static boolean mHasInit = false;

    public static void init(Context context) {
        initSdk(context);
    }

    private static void initSdk(Context context) {
        if (!mHasInit) {
            TTAdSdk.init(context, buildConfig(context), new TTAdSdk.InitCallback() {
                @Override
                public void success() {

                }

                @Override
                public void fail(int code, String msg) {

                }
            });
            mHasInit = true;
        }
    }

    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId("YOUR_APP_ID")
                .useTextureView(false) //不使用TextureView播放视频
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .directDownloadNetworkType(4, 3, 5, 6) //允许直接下载的网络类型
                .supportMultiProcess(false)//是否支持多进程，true支持
                .needClearTaskReset()
                .build();
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }
}
