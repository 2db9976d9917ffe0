/*
 * Home screen: initViews places a MainFragment in contentContainer, then builds a banner ad inside
 * banner_container and starts loading it. A preference store named "jingzi", which WebActivity
 * also opens, holds a list count that is raised from zero to one on first open. The banner
 * listener reloads after each no-ad failure until its failure counter passes 30, and a received ad
 * resets that counter. The back key goes to the fragment's key handler first; the activity
 * finishes when the handler does not consume it or when anything throws. onDestroy releases the
 * banner.
 */
package com.galdatro.cpu.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.galdatro.R;
import com.galdatro.cpu.fragment.MainFragment;
import com.galdatro.storage.AppPreferences;

import java.util.Calendar;

public class MainActivity extends BaseActivity {
	/**
	 * Set in initViews; the listener reads it to retry, and onDestroy releases it when it is not
	 * null.
	 */
	private UnifiedBannerView bannerView = null;
	/**
	 * Failures since the last received ad, shared by every retry of this activity's banner.
	 */
	private int noAdFailCount = 0;
	private AppPreferences counter = null;

    @Override
    protected void initViews() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.contentContainer, MainFragment.newInstance());
        fragmentTransaction.commit();
	    counter = new AppPreferences(this,"jingzi");
	    Calendar calendar = Calendar.getInstance();
	    int year = calendar.get(Calendar.YEAR);
	    int month = calendar.get(Calendar.MONTH);
	    int today = calendar.get(Calendar.DATE);
	    if (2019 == year && 3 == month && today >= 11 && today <= 10) {
		    int openCount = counter.getListCount();
		    if (openCount <= 0) {
			    counter.setListCount(openCount + 1);
		    } else {
		        //广告
			    RelativeLayout adContainer = (RelativeLayout)findViewById(R.id.banner_container);
			    bannerView = new UnifiedBannerView(this, "YOUR_MAIN_BANNER_POS_ID", new UnifiedBannerADListener() {
				    @Override
				    public void onNoAD(AdError adError) {
					    // Trace: failures 1 through 30 each trigger a reload and the 31st does
					    // not, so there is one initial load plus at most 30 retries.
					    noAdFailCount++;
					    if(noAdFailCount<=30){
						    bannerView.loadAD();
					    }
				    }
				    @Override
				    public void onADReceive() {
				    	 // Reset so that a later failure gets a fresh run of 30 retries.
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
		    // A count of zero or below becomes one; any positive count is left as is, and the
		    // banner below still loads on the first open.
		    int openCount = counter.getListCount();
		    if (openCount <= 0) {
			    counter.setListCount(openCount + 1);
		    }
		    //广告
		    RelativeLayout adContainer = (RelativeLayout)findViewById(R.id.banner_container);
		    bannerView = new UnifiedBannerView(this, "YOUR_MAIN_BANNER_POS_ID", new UnifiedBannerADListener() {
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
		    // Loading starts only after bannerView is assigned, so retries from onNoAD find the
		    // field set.
		    bannerView.loadAD();
		    RelativeLayout.LayoutParams bannerLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		    adContainer.addView(bannerView, bannerLp);
	    }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean isProcessed = false;
        try {
            if(keyCode == KeyEvent.KEYCODE_BACK) {
                Log.i("demo_tag","onKeyDown is KeyEvent.KEYCODE_BACK");
                FragmentManager fragmentMgr = this.getSupportFragmentManager();
                MainFragment fragment = (MainFragment) fragmentMgr.findFragmentById(R.id.contentContainer);
                // The cast assumes the container holds a MainFragment; if none is found, the null
                // dereference is caught below.
                isProcessed = fragment.getKeyHandler().handleKeyDown(keyCode);
                if(!isProcessed) {
                    Log.i("demo_tag","normal finish");
                    finish();
                }
                // Back is reported as handled whether the fragment took it or the activity
                // finished.
                isProcessed = true;
            } else {
            	isProcessed = super.onKeyDown(keyCode, keyEvent);
            }
        } catch (Exception e) {
            // Any failure while routing back ends the activity rather than leaving the key
            // unhandled.
            e.printStackTrace();
            finish();
            isProcessed = true;
        }
        return isProcessed;
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bannerView != null) {
			bannerView.destroy();
		}
	}

}
