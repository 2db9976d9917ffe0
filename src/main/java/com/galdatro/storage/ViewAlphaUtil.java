/*
 * Sets a view's opacity on any API level.
 */
package com.galdatro.storage;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;

public class ViewAlphaUtil {

    @SuppressLint("NewApi")
    public static void setViewAlpha(View v, float alpha) {
        // Before Honeycomb, an AlphaAnimation from full opacity, kept after it ends by
        // setFillAfter, stands in for setAlpha, which those versions lack.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            AlphaAnimation alphaup = new AlphaAnimation(1f, alpha);
            alphaup.setFillAfter(true);
            v.startAnimation(alphaup);
        } else {
            v.setAlpha(alpha);
        }
    }
}
