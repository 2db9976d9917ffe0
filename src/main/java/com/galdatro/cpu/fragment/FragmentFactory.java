/*
 * Builds channel pages, each a WebView fragment whose URL rides in its arguments bundle.
 * newInstance stores the URL under ARG_URL, and ChannelFragment reads it back in onCreateView and
 * loads it. Every link the page follows goes to WebActivity instead of loading in place.
 */
package com.galdatro.cpu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galdatro.cpu.activity.WebActivity;

/**
 * 频道页面的工厂
 */
public class FragmentFactory {

    private static final String ARG_URL = "url";

    public static Fragment newInstance(String url) {
        Bundle arguments = new Bundle();
        // Passing the URL through arguments rather than a constructor lets the framework recreate
        // the fragment with its URL intact.
        arguments.putString(ARG_URL, url);
        ChannelFragment fragment = new ChannelFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * One channel page. Its view is the WebView itself; tapped links open in {@link WebActivity}.
     */
    public static class ChannelFragment extends Fragment {

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            WebView webView = new WebView(getActivity());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    startActivity(WebActivity.createIntent(getActivity(), url));
                    // Returning true stops this WebView from loading the link itself.
                    return true;
                }
            });
            webView.loadUrl(getArguments().getString(ARG_URL));
            return webView;
        }
    }
}
