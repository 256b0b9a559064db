package com.vivo.adsdk.core;

import android.content.Context;

/**
 * The application context the SDK was started with.
 */
public class AppContext {

    private static Context sContext;

    /**
     * The second argument names the calling app; the SDK takes its package from the context.
     */
    public static void init(Context context, String appId) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
