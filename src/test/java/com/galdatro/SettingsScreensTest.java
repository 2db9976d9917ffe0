/*
 * Robolectric tests for the settings screen and the screens it opens. The toggles write the
 * full-screen and shake flags to the "huaban" AppPreferences and swap their icons. Feedback
 * refuses empty text before sending plain text to a chooser, and the privacy and clause pages
 * finish from their buttons. AlertDialogBuilder fills in defaults and ignores a quick second tap
 * on its privacy link. Each screen is reached through follow(), which checks and launches the
 * intent the previous screen started.
 */
package com.galdatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galdatro.storage.AlertDialogBuilder;
import com.galdatro.storage.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Pops the next started intent, asserts it targets the expected class, and creates that
     * activity through setup(). If nothing was started, it fails with a NullPointerException on
     * getComponent.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static SettingsActivity settings() {
        MainActivity a = Ui.sketch();
        Ui.more(a, R.id.more_setting);
        return follow(a, SettingsActivity.class);
    }

    /**
     * Returns the drawable resource id the toggle's background was created from, which tells
     * toggle_on apart from toggle_off.
     */
    private static int icon(View toggle) {
        return shadowOf(toggle.getBackground()).getCreatedFromResId();
    }

    @Test
    public void settingsShowTheSavePathAndFlipTheToggles() {
        SettingsActivity s = settings();
        // A second AppPreferences on the same "huaban" file sees every value the screen writes.
        AppPreferences prefs = new AppPreferences(s, "huaban");
        assertEquals("/sdcard/drawboards/", ((TextView) s.findViewById(R.id.tv_location)).getText().toString());

        View fullScreen = s.findViewById(R.id.toggle_eye1);
        assertEquals(R.drawable.toggle_off, icon(fullScreen));
        fullScreen.performClick();
        assertEquals(R.drawable.toggle_on, icon(fullScreen));
        assertTrue(prefs.isFullScreen());
        // A second click turns the setting back off, so each click flips the value rather than
        // setting it.
        fullScreen.performClick();
        assertFalse(prefs.isFullScreen());

        s.findViewById(R.id.toggle_eye2).performClick();
        assertTrue(prefs.isShakeSupported());
        assertEquals(R.drawable.toggle_on, icon(s.findViewById(R.id.toggle_eye2)));
    }

    @Test
    public void feedbackNeedsTextThenGoesToTheChooser() {
        SettingsActivity s = settings();
        s.findViewById(R.id.setting_feedback).performClick();
        FeedbackActivity f = follow(s, FeedbackActivity.class);

        f.findViewById(R.id.btn_send).performClick();
        assertEquals(f.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        // Empty text only shows a toast, so no activity is recorded and the pop returns null.
        assertNull(shadowOf(f).getNextStartedActivity());

        ((EditText) f.findViewById(R.id.et_feedback)).setText("好用");
        f.findViewById(R.id.btn_send).performClick();
        Intent chooser = shadowOf(f).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("好用", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void privacyOpensAndTheClauseOpensOnlyUntilAgreed() {
        SettingsActivity s = settings();
        s.findViewById(R.id.privacy_btn).performClick();
        PrivacyActivity privacy = follow(s, PrivacyActivity.class);
        privacy.findViewById(R.id.back).performClick();
        assertTrue(privacy.isFinishing());

        s.findViewById(R.id.clause_btn).performClick();
        UserClauseActivity clause = follow(s, UserClauseActivity.class);
        clause.findViewById(R.id.btn_agree).performClick();
        assertTrue(clause.isFinishing());

        // Once the clause has been agreed, tapping the clause button again starts nothing.
        s.findViewById(R.id.clause_btn).performClick();
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void alertDialogBuilderShowsItsPartsAndFiltersFastTaps() {
        MainActivity a = Ui.sketch();
        final boolean[] ran = {false};
        // An empty negative label still shows the button with the default text, and the divider
        // img_line becomes visible.
        new AlertDialogBuilder(a).build().setTitle("标题一").setMessage("内容一")
                .setPositiveButton("好", v -> ran[0] = true)
                .setNegativeButton("", v -> { })
                .show();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("标题一", ((TextView) d.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("内容一", ((TextView) d.findViewById(R.id.txt_msg)).getText().toString());
        assertEquals("取消", ((TextView) d.findViewById(R.id.btn_neg)).getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.img_line).getVisibility());
        // Clicking the positive button runs its listener and closes the dialog.
        d.findViewById(R.id.btn_pos).performClick();
        assertTrue(ran[0]);
        assertFalse(d.isShowing());

        // With no title, message or buttons set, the dialog shows the default title and positive
        // text and hides the negative button.
        new AlertDialogBuilder(a).build().show();
        d = ShadowDialog.getLatestDialog();
        assertEquals("确定", ((TextView) d.findViewById(R.id.btn_pos)).getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.btn_neg).getVisibility());
        assertEquals("提示", ((TextView) d.findViewById(R.id.txt_title)).getText().toString());

        // Two clicks in quick succession start PrivacyActivity only once. After the single pop,
        // the queue of started intents is empty.
        d.findViewById(R.id.txt_privacy).performClick();
        d.findViewById(R.id.txt_privacy).performClick();
        assertEquals(PrivacyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
