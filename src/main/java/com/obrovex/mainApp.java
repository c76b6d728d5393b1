package com.obrovex;

import android.app.Application;
import android.content.Context;

import com.obrovex.prefs.TPref;
import com.obrovex.utils.TCustomDevice;

/**
 * The application: started first from the manifest, it holds what every part of the app reads.
 */
public class mainApp extends Application {
    public static Context main_context = null;
    public static mainApp appInstance = null;
    public static TCustomDevice device = null;
    public static TPref pref = null;

    @Override
    public void onCreate() {
        super.onCreate();
        main_context = getApplicationContext();
        appInstance = this;
        device = new TCustomDevice(this);
        pref = new TPref();
    }
}
