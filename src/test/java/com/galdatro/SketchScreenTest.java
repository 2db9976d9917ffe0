/*
 * Robolectric tests for the drawing screen. Strokes become SketchView paths drawn in the stroke
 * colour, and the pen and eraser popups set the brush size and the mode. Undo and redo move paths
 * between the drawn and undone lists, clear empties the canvas after a confirm, a shake opens the
 * clear dialog only when enabled, and back needs two presses. Toolbar buttons show whether they
 * can act through alpha: 0.4 when dimmed and 1 when active.
 */
package com.galdatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.galdatro.storage.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SketchScreenTest {

    @Test
    public void drawingMakesAPathInTheStrokeColourAndUndimsUndo() {
        MainActivity a = Ui.sketch();
        SketchView canvas = a.findViewById(R.id.drawing);
        // Undo starts dimmed because there is no path to undo yet.
        assertEquals(0.4f, a.findViewById(R.id.sketch_undo).getAlpha(), 0.01);

        // One horizontal drag from (20,50) to (120,50). Its midpoint (70,50) then reads black, the
        // default stroke colour.
        Ui.drag(canvas, 20, 50, 120, 50);

        assertEquals(1, canvas.getPaths().size());
        assertEquals(1f, a.findViewById(R.id.sketch_undo).getAlpha(), 0.01);
        assertEquals(Color.BLACK, canvas.getBitmap().getPixel(70, 50));
    }

    @Test
    public void penPopupSizesPreviewAndBrush() {
        MainActivity a = Ui.sketch();
        a.findViewById(R.id.sketch_stroke).performClick();
        PopupWindow popup = Ui.popup();
        assertTrue(popup.isShowing());

        ((SeekBar) popup.getContentView().findViewById(R.id.stroke_seekbar)).setProgress(50);

        // circle.png is 60 px wide, so progress 50 is 30 px.
        assertEquals(30, popup.getContentView().findViewById(R.id.stroke_circle).getLayoutParams().width);
        SketchView canvas = a.findViewById(R.id.drawing);
        Ui.drag(canvas, 20, 50, 120, 50);
        // The seek bar's width applies to the next stroke's paint, giving 30 px.
        assertEquals(30f, canvas.getPaths().get(0).paint.getStrokeWidth(), 0.01);
    }

    @Test
    public void eraserSelectsModeOneClearsStrokesAndOpensItsPopup() {
        MainActivity a = Ui.sketch();
        SketchView canvas = a.findViewById(R.id.drawing);
        Ui.drag(canvas, 20, 50, 120, 50);

        // The first click selects mode 1 and dims the pen button. A vertical drag through x=70
        // turns the line white there, while (30,50) stays black.
        a.findViewById(R.id.sketch_eraser).performClick();
        assertEquals(1, canvas.getMode());
        assertEquals(0.4f, a.findViewById(R.id.sketch_stroke).getAlpha(), 0.01);
        Ui.drag(canvas, 70, 20, 70, 80);
        assertEquals(Color.WHITE, canvas.getBitmap().getPixel(70, 50));
        assertEquals(Color.BLACK, canvas.getBitmap().getPixel(30, 50));

        // Clicking the eraser again while it is selected opens its popup, whose seek bar reads 50.
        a.findViewById(R.id.sketch_eraser).performClick();
        assertTrue(Ui.popup().isShowing());
        assertEquals(50, ((SeekBar) Ui.popup().getContentView().findViewById(R.id.stroke_seekbar)).getProgress());
    }

    @Test
    public void undoAndRedoMoveTheLastPathAndANewStrokeDropsRedo() {
        MainActivity a = Ui.sketch();
        SketchView canvas = a.findViewById(R.id.drawing);
        Ui.drag(canvas, 20, 50, 120, 50);
        Ui.drag(canvas, 20, 90, 120, 90);

        // Undo moves the second path to the undone list. Its line at y=90 reads white again, and
        // redo becomes active.
        a.findViewById(R.id.sketch_undo).performClick();
        assertEquals(1, canvas.getPaths().size());
        assertEquals(1f, a.findViewById(R.id.sketch_redo).getAlpha(), 0.01);
        assertEquals(Color.WHITE, canvas.getBitmap().getPixel(70, 90));

        // Redo restores the path. With nothing left to redo, redo dims back to 0.4.
        a.findViewById(R.id.sketch_redo).performClick();
        assertEquals(2, canvas.getPaths().size());
        assertEquals(0.4f, a.findViewById(R.id.sketch_redo).getAlpha(), 0.01);

        a.findViewById(R.id.sketch_undo).performClick();
        // A new stroke after an undo empties the undone list, so redo has nothing left to restore.
        Ui.drag(canvas, 20, 130, 120, 130);
        assertEquals(0, canvas.getUndoneCount());
    }

    @Test
    public void clearAfterConfirmEmptiesTheCanvas() {
        MainActivity a = Ui.sketch();
        SketchView canvas = a.findViewById(R.id.drawing);
        Ui.drag(canvas, 20, 50, 120, 50);

        // Clear asks first. After the confirm, there are no paths, the bitmap is null and undo is
        // dimmed.
        a.findViewById(R.id.sketch_erase).performClick();
        Ui.confirm();

        assertEquals(0, canvas.getPaths().size());
        assertNull(canvas.getBitmap());
        assertEquals(0.4f, a.findViewById(R.id.sketch_undo).getAlpha(), 0.01);
    }

    @Test
    public void shakeOpensTheClearDialogOnlyWhenTheSettingIsOn() {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Ui.sketch();
        // The acceleration (20, 15, 9.8) is well above gravity alone. With shake support off, no
        // dialog appears.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {20, 15, 9.8f}).build());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Saved before the second screen is built, so that screen reads shake support as on and
        // the same event opens the clear dialog.
        new AppPreferences(app, "huaban").setShakeSupported(true);
        Ui.sketch();
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {20, 15, 9.8f}).build());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void backToastsFirstAndFinishesOnASecondPress() {
        MainActivity a = Ui.sketch();
        // The first press only shows a toast; the second finishes the activity.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals("再按一次退出画板", ShadowToast.getTextOfLatestToast());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void fullScreenSettingIsAppliedOnResume() {
        // setup() brings the activity to the resumed state, where full screen starts off.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, c.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        new AppPreferences(c.get(), "huaban").setFullScreen(true);
        // The pause and resume make the screen read the preference again, which adds
        // FLAG_FULLSCREEN to the window.
        c.pause().resume();
        assertTrue((c.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }
}
