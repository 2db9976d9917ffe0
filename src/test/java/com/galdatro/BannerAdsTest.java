/*
 * Robolectric tests for the banner slot on the sketch screen. By default the express ad fills
 * main_banner_container. When TTAdNative.noFill is set, a UnifiedBannerView holds the slot
 * instead. Disliking the express ad empties the slot until a new ad arrives 30 seconds later, and
 * DislikeDialog flattens nested filter words into one list and reports taps through its listeners.
 * TTAdNative.noFill is static, so fill() resets it after every test.
 */
package com.galdatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.galdatro.ad.DislikeDialog;
import com.qq.e.ads.banner2.UnifiedBannerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerAdsTest {

    /**
     * Runs after every test. Without this reset, a noFill left true by one test would carry into
     * later tests in the same JVM.
     */
    @After
    public void fill() {
        TTAdNative.noFill = false;
    }

    /**
     * Returns the view at index 0 of the banner container, which is null when the slot is empty.
     */
    private static View banner(MainActivity a) {
        Ui.idle();
        return ((ViewGroup) a.findViewById(R.id.main_banner_container)).getChildAt(0);
    }

    @Test
    public void sketchScreenShowsTheExpressAd() {
        View ad = banner(Ui.sketch());
        assertEquals("AD", ((TextView) ad).getText().toString());
        assertFalse(ad instanceof UnifiedBannerView);
    }

    @Test
    public void afterThreeExpressErrorsTheOtherNetworksBannerStands() {
        // Must be set before Ui.sketch(), because the banner is looked up right after the screen
        // is built.
        TTAdNative.noFill = true;
        View ad = banner(Ui.sketch());
        assertTrue(ad instanceof UnifiedBannerView);
        assertEquals("AD", ((TextView) ad).getText().toString());
    }

    @Test
    public void dislikeRemovesTheBannerAndANewAdComes30sLater() throws Exception {
        MainActivity a = Ui.sketch();
        banner(a);
        // expressAd is private to MainActivity, so the test reads it through reflection to fire
        // the loaded ad's dislike callback directly.
        Field field = MainActivity.class.getDeclaredField("expressAd");
        field.setAccessible(true);
        ((TTNativeExpressAd) field.get(a)).getDislikeCallback().onSelected(0, "不感兴趣", false);
        // The container is already empty before any looper time passes, so the removal happens
        // inside the callback itself.
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.main_banner_container)).getChildCount());

        // idleFor moves the paused main looper's clock forward 30 seconds and runs every task that
        // has come due, which is when the replacement ad is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("AD", ((TextView) banner(a)).getText().toString());
    }

    @Test
    public void dislikeDialogListsLeafWordsAndHandsTheTappedOneOn() {
        MainActivity a = Ui.sketch();
        // Only B has children. The dialog lists leaves, so B is replaced by B1 and B2 in order,
        // giving A, B1, B2, C.
        List<FilterWord> words = Arrays.asList(new FilterWord("A"),
                new FilterWord("B", new FilterWord("B1"), new FilterWord("B2")), new FilterWord("C"));
        DislikeDialog dialog = new DislikeDialog(a, new DislikeInfo(words, new PersonalizationPrompt("个性化")));
        final List<String> picked = new ArrayList<>();
        // Both listeners append to one list, so the list also records the order in which the two
        // callbacks fired.
        dialog.setFilterListener(word -> picked.add(word.getName()));
        dialog.setPersonalizeListener(prompt -> picked.add(prompt.getName()));
        dialog.show();
        ListView list = dialog.findViewById(R.id.lv_dislike_custom);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(((FilterWord) list.getAdapter().getItem(i)).getName());
        }
        assertEquals(Arrays.asList("A", "B1", "B2", "C"), shown);

        TextView prompt = dialog.findViewById(R.id.tv_personalize_prompt);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        // The prompt tap fires the personalize listener first, so its name lands ahead of any
        // filter word.
        prompt.performClick();
        assertTrue(dialog.isPersonalizePromptStarted());

        // Position 2 in the flattened list is B2 (A=0, B1=1, B2=2). The click hands B2 to the
        // filter listener and closes the dialog.
        list.performItemClick(null, 2, 2);
        assertEquals(Arrays.asList("个性化", "B2"), picked);
        assertFalse(dialog.isShowing());
    }
}
