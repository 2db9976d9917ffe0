/*
 * Robolectric tests for the pen popup's colour controls. Touches on the ColorPicker wheel, SVBar
 * and OpacityBar change SketchView's stroke colour, and dismissing the popup stores the picked
 * colour under "color" in the "huaban" preferences. Each test must call openPen() first, because
 * it fills the activity, canvas and popup fields that the other helpers read.
 */
package com.galdatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest {
    /**
     * Hue 90 at full saturation and value. This is the colour a touch straight below the wheel's
     * centre is expected to give.
     */
    private static final int HUE_90 = Color.HSVToColor(new float[] {90, 1, 1});

    private MainActivity a;
    private SketchView canvas;
    private PopupWindow popup;

    /**
     * Clicking sketch_stroke opens the pen popup. The fields stay null until this runs.
     */
    private void openPen() {
        a = Ui.sketch();
        canvas = a.findViewById(R.id.drawing);
        a.findViewById(R.id.sketch_stroke).performClick();
        popup = Ui.popup();
        Ui.idle();
    }

    /**
     * Down time and event time are both the current uptime, and metaState is 0. The event goes
     * straight to this view's dispatchTouchEvent, so no parent hit-testing is involved.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Presses the wheel's ring straight below its centre: hue 90. */
    private ColorPicker pickHue90() {
        ColorPicker picker = popup.getContentView().findViewById(R.id.stroke_color_picker);
        // Treats the picker as square with its centre at (c, c). The y value c + 0.9c is 90% of
        // the way from the centre to the bottom edge; for a width of 300, c=150 and y=285, which
        // falls on the ring.
        int c = picker.getWidth() / 2;
        touch(picker, MotionEvent.ACTION_DOWN, c, c + c * 0.9f);
        touch(picker, MotionEvent.ACTION_UP, c, c + c * 0.9f);
        return picker;
    }

    @Test
    public void wheelTouchSetsTheStrokeColour() {
        openPen();
        assertEquals(Color.BLACK, canvas.getStrokeColor());
        pickHue90();
        assertEquals(HUE_90, canvas.getStrokeColor());
    }

    @Test
    public void svBarDragsToBlackAtItsEndAndWhiteAtItsStartAndRestoresItsState() {
        openPen();
        pickHue90();
        SVBar bar = popup.getContentView().findViewById(R.id.svbar);
        float mid = bar.getWidth() / 2f, y = bar.getHeight() / 2f;
        touch(bar, MotionEvent.ACTION_DOWN, mid, y);
        // A drag past the far end (width + 10) is expected to clamp to black at the end. A drag to
        // -10 clamps to white at the start.
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() + 10, y);
        assertEquals(Color.BLACK, canvas.getStrokeColor());
        touch(bar, MotionEvent.ACTION_MOVE, -10, y);
        assertEquals(Color.WHITE, canvas.getStrokeColor());

        touch(bar, MotionEvent.ACTION_MOVE, mid / 2, y);
        // Records the colour at a quarter of the bar, saves state, moves away, then restores;
        // getColor must come back to the recorded value.
        int tint = bar.getColor();
        Parcelable state = bar.onSaveInstanceState();
        touch(bar, MotionEvent.ACTION_MOVE, mid * 1.5f, y);
        bar.onRestoreInstanceState(state);
        assertEquals(tint, bar.getColor());
    }

    @Test
    public void opacityDragLowersTheAlpha() {
        openPen();
        OpacityBar bar = popup.getContentView().findViewById(R.id.opacitybar);
        // A tap at the bar's middle should give roughly half alpha, so the check allows any value
        // between 80 and 180 rather than one exact number.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getHeight() / 2f);
        int alpha = Color.alpha(canvas.getStrokeColor());
        assertTrue("alpha " + alpha, alpha > 80 && alpha < 180);
        // The low 24 bits hold RGB. They stay zero because the stroke starts black and only alpha
        // changes.
        assertEquals(0, canvas.getStrokeColor() & 0xFFFFFF);
    }

    @Test
    public void dismissKeepsTheOldColourInTheCentreAndStoresTheNewOne() {
        openPen();
        ColorPicker picker = pickHue90();
        popup.dismiss();

        // The value is read straight from SharedPreferences, so it must already be written when
        // dismiss() returns.
        assertEquals(HUE_90, a.getSharedPreferences("huaban", Context.MODE_PRIVATE).getInt("color", 0));
        // Draws the picker into an offscreen bitmap to inspect its centre: 10 px left of centre is
        // expected to be black (the old colour), and 10 px right the new hue 90.
        Bitmap drawn = Bitmap.createBitmap(picker.getWidth(), picker.getHeight(), Bitmap.Config.ARGB_8888);
        picker.draw(new Canvas(drawn));
        int c = picker.getWidth() / 2;
        assertEquals(Color.BLACK, drawn.getPixel(c - 10, c));
        assertEquals(HUE_90, drawn.getPixel(c + 10, c));
    }
}
