/*
 * Checks once, in init, whether the app store package is installed and keeps the answer in
 * mStoreInstalled.
 */
package com.vivo.adsdk.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Knows whether the app store that installs app ads is on this device.
 */
public class AppStoreLauncher {

    private static final String TAG = "AppStoreLauncher";
    private static final String APP_STORE_PKG_NAME = "com.evmerel.appstore";
    private static final AppStoreLauncher sInstance = new AppStoreLauncher();

    private boolean mStoreInstalled;

    public static AppStoreLauncher getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        try {
            // For a missing package getPackageInfo throws NameNotFoundException, which is how
            // absence is detected. Flags 0 asks for no extra info.
            context.getPackageManager().getPackageInfo(APP_STORE_PKG_NAME, 0);
            mStoreInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            mStoreInstalled = false;
        }
        VADLog.d(TAG, "app store installed: " + mStoreInstalled);
    }
}
