package com.galdatro;

import android.app.Application;

import com.galdatro.ad.AdSdkInitializer;

/**
 * Starts the ad SDK once when the process starts, before any screen asks for its manager.
 */
public class DrawboardApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AdSdkInitializer.init(this);
    }
}
