/*
 * Robolectric tests for saving, opening and sharing drawings. Saving writes a PNG into
 * DrawboardStorage's folder, or only shows a toast when nothing is drawn. A denied storage
 * permission leads to the app's settings page. Opening starts GalleryActivity for a result and
 * loads the chosen file under the canvas, and sharing sends the PNG through a content URI. Storage
 * is marked mounted before every test, and tests that need file access grant the write permission
 * themselves.
 */
package com.galdatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import com.galdatro.storage.AppPreferences;
import com.galdatro.storage.DrawboardStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SaveOpenShareTest {
    /**
     * Used to grant permissions and as the context for AppPreferences.resolveUri.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void mountStorage() {
        // Runs before each test, so every test starts with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Grants storage permission before the screen is created, then draws one line from (20,50) to
     * (120,50). Later checks read (70,50), the midpoint of that line.
     */
    private MainActivity drawn() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity a = Ui.sketch();
        Ui.drag(a.findViewById(R.id.drawing), 20, 50, 120, 50);
        return a;
    }

    /**
     * Writes a solid 40x20 PNG into the drawboards folder and sets its modification time, which
     * decides the gallery order. mkdirs is needed because the folder may not exist yet.
     */
    private File png(String name, int color, long modified) throws Exception {
        File dir = DrawboardStorage.getDrawboardsDir();
        dir.mkdirs();
        File f = new File(dir, name);
        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        f.setLastModified(modified);
        return f;
    }

    @Test
    public void saveWritesThePngOfTheDrawing() {
        MainActivity a = drawn();
        Ui.more(a, R.id.more_save);
        Ui.confirm();

        // listFiles returns null when the folder is missing, so a save that wrote nothing fails
        // here with a NullPointerException on length.
        File[] saved = DrawboardStorage.getDrawboardsDir().listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        assertEquals("成功保存至" + saved[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // Decodes the written file and reads the stroke's midpoint, which proves the drawing
        // itself was saved and not just a file.
        assertEquals(Color.BLACK, BitmapFactory.decodeFile(saved[0].getPath()).getPixel(70, 50));
    }

    @Test
    public void saveOfAnEmptyCanvasOnlyToasts() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity a = Ui.sketch();
        Ui.more(a, R.id.more_save);
        Ui.confirm();
        assertEquals("还未创建图画哦", ShadowToast.getTextOfLatestToast());
        // The folder was never created, so listFiles gives null rather than an empty array.
        assertEquals(null, DrawboardStorage.getDrawboardsDir().listFiles());
    }

    @Test
    public void deniedStorageLeadsToTheAppSettings() {
        // No permission is granted in this test, so saving has to ask for it. The denial is then
        // delivered by hand with request code 1050.
        MainActivity a = Ui.sketch();
        Ui.more(a, R.id.more_save);
        Ui.confirm();
        a.onRequestPermissionsResult(1050, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.picker_str_storage_permission), shadowOf(dialog).getMessage());
        assertEquals(a.getString(R.string.picker_str_permission_refuse_setting),
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        // Confirming the dialog starts the system app-details screen for this package.
        Ui.confirm();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.galdatro", settings.getDataString());
    }

    @Test
    public void openListsSavedPngsNewestFirstAndShowsThePickedOne() throws Exception {
        // The timestamps make b.png the newer file, so the adapter must list it first even though
        // a.png comes first by name.
        File older = png("a.png", Color.RED, 1_000_000L);
        File newer = png("b.png", Color.BLUE, 2_000_000L);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity a = Ui.sketch();
        Ui.more(a, R.id.more_open);

        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), request.intent.getComponent().getClassName());
        // hasBitmap is false because nothing has been drawn. The getter's default of true means a
        // missing extra also fails this check.
        assertEquals(false, request.intent.getBooleanExtra("hasBitmap", true));
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, request.intent).setup().get();
        GridView grid = gallery.findViewById(R.id.gallery_grid);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(Uri.fromFile(newer), grid.getAdapter().getItem(0));
        assertEquals(Uri.fromFile(older), grid.getAdapter().getItem(1));
        ImageView thumb = grid.getChildAt(0).findViewById(R.id.gridview_item_picture);
        // The thumbnail may arrive late, so the loop polls for up to 5 seconds, sleeping 20 ms
        // between checks, until the first cell has a drawable.
        for (long end = System.currentTimeMillis() + 5000; thumb.getDrawable() == null && System.currentTimeMillis() < end; ) {
            Ui.idle();
            Thread.sleep(20);
        }
        assertNotNull(thumb.getDrawable());

        // Position 1 is the older, red file. With an empty canvas, the gallery returns it at once
        // under "base".
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        Intent result = shadowOf(gallery).getResultIntent();
        assertEquals(Uri.fromFile(older), result.getParcelableExtra("base"));
        // receiveResult hands the gallery's result back to the sketch screen the way
        // onActivityResult would receive it.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, result);
        SketchView canvas = a.findViewById(R.id.drawing);
        // The opened bitmap keeps the file's 40 px width. After a tiny drag near the corner, the
        // canvas centre shows the file's red, so the opened picture sits underneath the strokes.
        assertEquals(40, canvas.getOpenBitmap().getWidth());
        Ui.drag(canvas, 5, 5, 6, 6);
        assertEquals(Color.RED, canvas.getBitmap().getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2));
    }

    @Test
    public void openOverADrawingConfirmsFirst() throws Exception {
        png("a.png", Color.RED, 1_000_000L);
        MainActivity a = drawn();
        Ui.more(a, R.id.more_open);
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        // A drawing exists, so hasBitmap is true and picking a file asks before replacing it. The
        // gallery stays open until the dialog is confirmed.
        assertEquals(true, intent.getBooleanExtra("hasBitmap", false));
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        GridView grid = gallery.findViewById(R.id.gallery_grid);

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(false, gallery.isFinishing());
        assertEquals(a.getString(R.string.gallery_replace),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        Ui.confirm();
        assertEquals(true, gallery.isFinishing());
    }

    @Test
    public void shareHandsThePngToTheChooserThroughTheFileProvider() throws Exception {
        MainActivity a = drawn();
        Ui.more(a, R.id.more_share);

        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The read-URI grant lets the receiving app open the content URI. Decoding that URI
        // through the content resolver shows the drawing's pixels are served.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        Bitmap shared = BitmapFactory.decodeStream(a.getContentResolver().openInputStream(stream));
        assertEquals(Color.BLACK, shared.getPixel(70, 50));
    }

    @Test
    public void resolveUriKeepsImagesAndMapsOtherTypesToRawResources() {
        // Image URIs come back unchanged. Other extensions map to raw resources: mp3 to audio, vcf
        // to vcard, txt to files, and no extension to unknown.
        Uri image = Uri.parse("file:///sdcard/drawboards/x.png");
        assertEquals(image, AppPreferences.resolveUri(app, image));
        String res = "android.resource://com.galdatro/";
        assertEquals(res + R.raw.audio, AppPreferences.resolveUri(app, Uri.parse("file:///x.mp3")).toString());
        assertEquals(res + R.raw.vcard, AppPreferences.resolveUri(app, Uri.parse("file:///x.vcf")).toString());
        assertEquals(res + R.raw.files, AppPreferences.resolveUri(app, Uri.parse("file:///x.txt")).toString());
        assertEquals(res + R.raw.unknown, AppPreferences.resolveUri(app, Uri.parse("file:///x")).toString());
    }
}
