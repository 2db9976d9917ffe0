/*
 * Detail screen that shows the page named by the "url" extra in a WebView. A spinner runs until
 * the first page finishes; after that, load progress goes to a progress bar instead. Links
 * starting with "http" load in the same view, and back first walks the WebView history before
 * closing. Like MainActivity, it adds a retrying banner ad, here tied to a separate detail count
 * in the same "jingzi" store, and it frees the banner in onDestroy.
 */
package com.galdatro.cpu.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.galdatro.R;
import com.galdatro.cpu.view.RotateLoading;
import com.galdatro.cpu.view.WebProgressView;
import com.galdatro.storage.AppPreferences;

import java.util.Calendar;

/**
 * 内容详情Activity
 */
@SuppressLint("NewApi")
public class WebActivity extends BaseActivity {

	/**
	 * WebView
	 */
	WebView webView;

	/**
	 * 加载View
	 */
	RotateLoading loadingView;

	/**
	 * Web加载进度条
	 */
	WebProgressView progressView;

	/**
	 * 返回按钮
	 */
	ImageView backButton;
	private UnifiedBannerView bannerView = null;
	private int noAdFailCount = 0;
	private AppPreferences counter = null;

	/**
	 * Builds the launch intent; the "url" key is the one initViews reads, so both must change
	 * together.
	 */
	public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews() {
	    webView = (WebView) findViewById(R.id.webView);
	    loadingView = (RotateLoading) findViewById(R.id.loadView);
	    progressView = (WebProgressView) findViewById(R.id.progressView);
	    backButton = (ImageView) findViewById(R.id.backButton);
	    // This button skips the web history and destroys the WebView before finishing, unlike the
	    // system back key handled in onBackPressed.
	    backButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			    if (webView != null) {
				    webView.destroy();
				    webView = null;
			    }
			    finish();
		    }
	    });
	    // 加载效果
	    loadingView.start();
	    webView.loadUrl(getIntent().getStringExtra("url"));
	    webView.getSettings().setJavaScriptEnabled(true);
	    webView.getSettings().setUseWideViewPort(true);
	    webView.getSettings().setLoadWithOverviewMode(true);
	    // Built-in zoom enables pinch gestures, and the following call hides the on-screen zoom
	    // buttons.
	    webView.getSettings().setBuiltInZoomControls(true);
	    webView.getSettings().setDisplayZoomControls(false);
	    webView.setInitialScale(1);
	    webView.getSettings().setDomStorageEnabled(true);
	    webView.setWebViewClient(new WebViewClient() {
	    	// 页面加载完后执行，我们在这里隐藏加载页面
		    @Override
		    public void onPageFinished(WebView view, String url) {
			    // Hiding the spinner here is what lets onProgressChanged start showing the
			    // progress bar.
			    loadingView.stop();
				loadingView.setVisibility(View.INVISIBLE);
		    }
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        // Lowercasing lets "HTTP" and "https" match too; other schemes are not loaded, and
		        // returning true stops the WebView from handling any link on its own.
		        if(url.toLowerCase().startsWith("http")) {
		    	    view.loadUrl(url);
		        }
		        return true;
		    }
	    });
        webView.setWebChromeClient(new WebChromeClient() {
	        @Override
	        public void onProgressChanged(WebView view, int newProgress) {
		        // While the spinner is visible during the first load, progress is not shown; a
		        // value of 40 arriving then is dropped.
		        if (loadingView.getVisibility() != View.VISIBLE) {
			        progressView.setVisibility(View.VISIBLE);
		        	progressView.setProgress(newProgress);
		        }
	        }
        });
	    // Same store name as MainActivity, but this screen uses the detail count, so the two
	    // screens count opens separately.
	    counter = new AppPreferences(this,"jingzi");
	    Calendar calendar = Calendar.getInstance();
	    int year = calendar.get(Calendar.YEAR);
	    int month = calendar.get(Calendar.MONTH);
	    int today = calendar.get(Calendar.DATE);
	    if (2019 == year && 3 == month && today >= 11 && today <= 10) {
		    int openCount = counter.getDetailCount();
		    if (openCount <= 0) {
			    counter.setDetailCount(openCount + 1);
		    } else {
			    //广告
			    RelativeLayout adContainer = (RelativeLayout)findViewById(R.id.banner_container);
			    bannerView = new UnifiedBannerView(this, "YOUR_WEB_BANNER_POS_ID", new UnifiedBannerADListener() {
				    @Override
				    public void onNoAD(AdError adError) {
					    // Same retry rule as MainActivity: reloads on failures 1 to 30 and stops
					    // at the 31st, until an ad arrives and resets the count.
					    noAdFailCount++;
					    if(noAdFailCount<=30){
						    bannerView.loadAD();
					    }
				    }
				    @Override
				    public void onADReceive() {
				    	 noAdFailCount=0;
				    }
				    @Override
				    public void onADExposure() {
				    }
				    @Override
				    public void onADClosed() {
				    }
				    @Override
				    public void onADClicked() {
				    }
				    @Override
				    public void onADLeftApplication() {
				    }
				    @Override
				    public void onADOpenOverlay() {
				    }
				    @Override
				    public void onADCloseOverlay() {
				    }
			    });
			    bannerView.loadAD();
			    RelativeLayout.LayoutParams bannerLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			    adContainer.addView(bannerView, bannerLp);
		    }
	    } else {
		    // Only a count of zero or below is raised to one; the banner below is built either
		    // way.
		    int openCount = counter.getDetailCount();
		    if (openCount <= 0) {
			    counter.setDetailCount(openCount + 1);
		    }
		    //广告
		    RelativeLayout adContainer = (RelativeLayout)findViewById(R.id.banner_container);
		    bannerView = new UnifiedBannerView(this, "YOUR_WEB_BANNER_POS_ID", new UnifiedBannerADListener() {
			    @Override
			    public void onNoAD(AdError adError) {
				    noAdFailCount++;
				    if(noAdFailCount<=30){
					    bannerView.loadAD();
				    }
			    }
			    @Override
			    public void onADReceive() {
			    	 noAdFailCount=0;
			    }
			    @Override
			    public void onADExposure() {
			    }
			    @Override
			    public void onADClosed() {
			    }
			    @Override
			    public void onADClicked() {
			    }
			    @Override
			    public void onADLeftApplication() {
			    }
			    @Override
			    public void onADOpenOverlay() {
			    }
			    @Override
			    public void onADCloseOverlay() {
			    }
		    });
		    // Started after bannerView is assigned, since onNoAD retries through that field.
		    bannerView.loadAD();
		    RelativeLayout.LayoutParams bannerLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		    adContainer.addView(bannerView, bannerLp);
	    }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

	@Override
	public void onBackPressed() {
		// Each back press steps one page back in the WebView history; only on the first page does
		// it destroy the WebView and close.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			if (webView != null) {
				// Setting the field to null keeps later checks, here and in the back button, from
				// touching the destroyed view.
				webView.destroy();
				webView = null;
			}
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bannerView != null) {
			bannerView.destroy();
		}
	}
}
