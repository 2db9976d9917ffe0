/*
 * Unlike a loaded ad, render reports success at once on the caller's thread with a locally built
 * TextView, and the dislike dialog and activity passed in are only stored, never shown or used.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the Pangle ad SDK's TTNativeExpressAd: render() reports a placeholder box with
 * the word AD at the accepted size (dp).
 */
public class TTNativeExpressAd {
    private final Context context;
    private final float width;
    private final float height;
    private final DislikeInfo dislikeInfo;
    private ExpressAdInteractionListener listener;
    private TTDislikeDialogAbstract dislikeDialog;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    public TTNativeExpressAd(Context context, float width, float height, DislikeInfo dislikeInfo) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.dislikeInfo = dislikeInfo;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The placeholder is never a download ad (type 4).
     */
    public int getInteractionType() {
        return 0;
    }

    /**
     * Nothing is ever downloaded, so the listener is not kept.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public DislikeInfo getDislikeInfo() {
        return dislikeInfo;
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        dislikeDialog = dialog;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public TTAdDislike.DislikeInteractionCallback getDislikeCallback() {
        return dislikeCallback;
    }

    /**
     * The placeholder does not refresh, so the interval is ignored.
     */
    public void setSlideIntervalTime(int intervalMs) {
    }

    /**
     * Sizes are dp times density, so 320 dp at density 2 gives 640 px.
     */
    public void render() {
        float density = context.getResources().getDisplayMetrics().density;
        TextView view = new TextView(context);
        view.setWidth(Math.round(width * density));
        view.setHeight(Math.round(height * density));
        view.setBackgroundColor(0xFF1565C0);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setText("AD");
        listener.onRenderSuccess(view, width, height);
    }

    public void destroy() {
        listener = null;
        dislikeDialog = null;
        dislikeCallback = null;
    }
}
