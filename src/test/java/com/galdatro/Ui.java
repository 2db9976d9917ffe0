/*
 * Drives MainActivity from tests: sketch builds it to the resumed state, drag and more feed it
 * touches and clicks, and idle drains the main looper so posted work finishes before a check; more
 * and confirm call idle themselves.
 */
package com.galdatro;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the tests: start the sketch screen, touch, open menus. */
final class Ui {

    static MainActivity sketch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One gesture from (x1, y1) to (x2, y2) through its midpoint. */
    static void drag(View v, float x1, float y1, float x2, float y2) {
        // All four events share one down time and event time, so the gesture takes no time.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // Midpoint move: dragging from (0, 0) to (100, 40) passes through (50, 20).
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x2, y2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps an item of the more menu. */
    static void more(MainActivity a, int item) {
        a.findViewById(R.id.sketch_more).performClick();
        // Works only right after the click above shows the popup, since popup() returns the latest
        // one shown.
        popup().getContentView().findViewById(item).performClick();
        idle();
    }

    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
