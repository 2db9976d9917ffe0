package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Pangle ad SDK's TTAdNative: answers each load on the main looper with one
 * placeholder express ad, or with onError while noFill is set.
 */
public class TTAdNative {
    /**
     * Set only by tests: loads then answer onError.
     */
    public static boolean noFill = false;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public void loadBannerExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) {
                listener.onError(-1, "no fill");
            } else {
                listener.onNativeExpressAdLoad(Collections.singletonList(
                        new TTNativeExpressAd(context, slot.width, slot.height, null)));
            }
        });
    }
}
