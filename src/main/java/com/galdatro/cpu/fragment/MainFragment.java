package com.galdatro.cpu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galdatro.R;
import com.galdatro.cpu.pager.ChannelPagerAdapter;

/**
 * 频道列表Fragment
 */
public class MainFragment extends Fragment {

    /**
     * Key handling that the activity delegates to.
     */
    public interface KeyHandler {
        boolean handleKeyDown(int keyCode);
    }

    private ViewPager viewPager;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewPager = (ViewPager) inflater.inflate(R.layout.fragment_main, container, false);
        viewPager.setAdapter(new ChannelPagerAdapter(getChildFragmentManager()));
        return viewPager;
    }

    /**
     * Back steps back in the current page's WebView when it can; otherwise the key is not handled.
     */
    public KeyHandler getKeyHandler() {
        return new KeyHandler() {
            @Override
            public boolean handleKeyDown(int keyCode) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                // The tag FragmentPagerAdapter gives the page it adds for an item.
                Fragment page = getChildFragmentManager().findFragmentByTag(
                        "android:switcher:" + viewPager.getId() + ":" + viewPager.getCurrentItem());
                WebView webView = (WebView) page.getView();
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                return false;
            }
        };
    }
}
