/*
 * Base for the app's screens: onCreate drops the title bar, inflates the subclass layout from
 * getLayoutId, then calls initViews.
 */
package com.galdatro.cpu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

/**
 * 基类Activity
 */
public abstract class BaseActivity extends FragmentActivity {

    protected abstract void initViews();

    protected abstract int getLayoutId();

    /**
     * 返回
     */
    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android accepts window features only before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        initViews();
    }
    
}
