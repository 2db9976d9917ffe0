/*
 * Robolectric tests for the news screens reached from the sketch screen. The cpu MainActivity
 * shows 24 channel pages as WebViews in a ViewPager, with a banner, and hands link clicks to
 * WebActivity. Both the news screen and the article screen use back to step back inside the page
 * before finishing. Robolectric records started activities without creating them, so news() clicks
 * sketch_cpu and then builds the activity from the recorded intent.
 */
package com.galdatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galdatro.cpu.activity.WebActivity;
import com.galdatro.cpu.view.WebProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest {
    /**
     * The URL the first channel page is expected to load. page() uses it to find that WebView.
     */
    private static final String FIRST = "https://cpu.baidu.com/1022/YOUR_CPU_APP_ID?scid=64087";

    /**
     * The class name is fully qualified because the news screen's activity is also called
     * MainActivity, in another package.
     */
    private static com.galdatro.cpu.activity.MainActivity news() {
        MainActivity a = Ui.sketch();
        a.findViewById(R.id.sketch_cpu).performClick();
        // getNextStartedActivity pops the recorded intent. It is null if the click started
        // nothing, and then buildActivity cannot run.
        Intent next = shadowOf(a).getNextStartedActivity();
        com.galdatro.cpu.activity.MainActivity n =
                Robolectric.buildActivity(com.galdatro.cpu.activity.MainActivity.class, next).setup().get();
        Ui.idle();
        return n;
    }

    /**
     * Scans only the pager's attached children. A page the pager has not created yet is not found,
     * and the lookup fails with an AssertionError naming the URL.
     */
    private static WebView page(ViewPager pager, String url) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof WebView && url.equals(shadowOf((WebView) child).getLastLoadedUrl())) {
                return (WebView) child;
            }
        }
        throw new AssertionError("no page loaded " + url);
    }

    /**
     * Expects the banner to be filled already, with the ad text view as the container's first
     * child.
     */
    private static void assertBanner(android.app.Activity a) {
        Ui.idle();
        ViewGroup banner = a.findViewById(R.id.banner_container);
        assertEquals("AD", ((TextView) banner.getChildAt(0)).getText().toString());
    }

    @Test
    public void newsScreenShowsTheChannelsAndOpensLinksAsArticles() {
        com.galdatro.cpu.activity.MainActivity n = news();
        ViewPager pager = n.findViewById(R.id.viewPager);
        // Indices run from 0 to 23, and the first and last titles check both ends of the channel
        // list.
        assertEquals(24, pager.getAdapter().getCount());
        assertEquals("推荐", pager.getAdapter().getPageTitle(0));
        assertEquals("旅游", pager.getAdapter().getPageTitle(23));
        WebView first = page(pager, FIRST);
        assertTrue(first.getSettings().getJavaScriptEnabled());
        assertBanner(n);

        // A true return means the WebView does not load the link itself. Instead, an intent for
        // WebActivity is started carrying the link in its "url" extra.
        assertTrue(shadowOf(first).getWebViewClient().shouldOverrideUrlLoading(first, "https://example.org/a"));
        Intent article = shadowOf(n).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("https://example.org/a", article.getStringExtra("url"));
    }

    @Test
    public void backKeyGoesBackInThePageThenFinishes() {
        com.galdatro.cpu.activity.MainActivity n = news();
        ShadowWebView first = shadowOf(page((ViewPager) n.findViewById(R.id.viewPager), FIRST));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With canGoBack true, the key goes back one step in the page and the screen stays open.
        // With false, the same key finishes the screen. The key counts as handled in both cases.
        first.setCanGoBack(true);
        assertTrue(n.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, first.getGoBackInvocations());
        assertFalse(n.isFinishing());

        first.setCanGoBack(false);
        assertTrue(n.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(n.isFinishing());
    }

    @Test
    public void backControlClosesTheNewsScreen() {
        com.galdatro.cpu.activity.MainActivity n = news();
        // In this layout, the first child of the content root is the back control, and clicking it
        // finishes the activity.
        ViewGroup root = (ViewGroup) ((ViewGroup) n.findViewById(android.R.id.content)).getChildAt(0);
        assertFalse(n.isFinishing());
        root.getChildAt(0).performClick();
        assertTrue(n.isFinishing());
    }

    @Test
    public void articlePageLoadsShowsProgressAfterTheSpinnerAndGoesBack() {
        // The article URL travels in the intent built by createIntent and is loaded when the
        // activity is created.
        WebActivity w = Robolectric.buildActivity(WebActivity.class,
                WebActivity.createIntent(RuntimeEnvironment.getApplication(), "https://example.org/a")).setup().get();
        WebView web = w.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://example.org/a", shadow.getLastLoadedUrl());
        assertBanner(w);
        View spinner = w.findViewById(R.id.loadView);
        WebProgressView progress = w.findViewById(R.id.progressView);

        // At 30% progress, before the page has finished, the progress bar stays GONE. Only after
        // onPageFinished hides the spinner does a later progress update make the bar visible.
        shadow.getWebChromeClient().onProgressChanged(web, 30);
        assertEquals(View.GONE, progress.getVisibility());
        shadow.getWebViewClient().onPageFinished(web, "https://example.org/a");
        assertEquals(View.INVISIBLE, spinner.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(web, 60);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Laid out 100 px wide, progress 60 should paint up to about x=60, so x=55 is coloured and
        // x=65 is still transparent.
        progress.layout(0, 0, 100, 4);
        Bitmap bar = Bitmap.createBitmap(100, 4, Bitmap.Config.ARGB_8888);
        progress.draw(new Canvas(bar));
        assertTrue(bar.getPixel(55, 2) != 0);
        assertEquals(0, bar.getPixel(65, 2));

        // onBackPressed follows the same rule as the news screen's back key.
        shadow.setCanGoBack(true);
        w.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(w.isFinishing());
        shadow.setCanGoBack(false);
        w.onBackPressed();
        assertTrue(w.isFinishing());
    }
}
