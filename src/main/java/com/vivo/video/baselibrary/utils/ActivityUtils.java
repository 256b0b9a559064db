package com.vivo.video.baselibrary.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;

/**
 * Activity helpers.
 */
public class ActivityUtils {

    private static boolean sLaunchReported = false;

    /**
     * False the first time in this process, true from then on: the launch source is reported once.
     */
    public static synchronized boolean isLaunchReportAndRecord() {
        boolean reported = sLaunchReported;
        sLaunchReported = true;
        return reported;
    }

    /**
     * The package that started the activity: the caller of startActivityForResult, else the
     * referrer the system gives.
     */
    public static String getCallingPackage(Activity activity) {
        String caller = activity.getCallingPackage();
        if (caller == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Uri referrer = activity.getReferrer();
            caller = referrer == null ? null : referrer.getHost();
        }
        return caller;
    }
}
