package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT ad SDK's UnifiedBannerView: each load answers on the main looper, turning
 * this view into a 320x50 dp placeholder box with the word AD, or with onNoAD while noFill is set,
 * until destroy().
 */
public class UnifiedBannerView extends TextView {
    /**
     * Set only by tests: loads then answer onNoAD.
     */
    public static boolean noFill = false;

    private final UnifiedBannerADListener listener;
    private boolean destroyed = false;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (noFill) {
                listener.onNoAD(new AdError(-1, "no fill"));
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            setWidth(Math.round(320 * density));
            setHeight(Math.round(50 * density));
            setBackgroundColor(0xFFEF6C00);
            setTextColor(Color.WHITE);
            setGravity(Gravity.CENTER);
            setText("AD");
            listener.onADReceive();
        });
    }

    /**
     * Loads still pending answer nothing once the view is destroyed.
     */
    public void destroy() {
        destroyed = true;
    }
}
