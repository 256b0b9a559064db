/*
 * Stand-in for the app store's IPC manager (of the com.evmerel.appstore app), which can't be
 * had: it connects to the store only when the store app is installed, which it never is here.
 */
package com.evmerel.appstore.openinterface;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class AppStoreIPCMananer {

    private static final String TAG = "AppStoreIPCMananer";
    private static final String APP_STORE_PKG_NAME = "com.evmerel.appstore";
    private static final AppStoreIPCMananer sInstance = new AppStoreIPCMananer();

    public static AppStoreIPCMananer getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        try {
            context.getPackageManager().getPackageInfo(APP_STORE_PKG_NAME, 0);
            Log.i(TAG, "app store found, but its IPC protocol is not available");
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "app store not installed");
        }
    }
}
