/*
 * Counts SDK start failures in shared preferences, blocks ads after too many within a day, and
 * opens landing pages. report and isBlocked share two keys: the failure count and the time of the
 * last failure. Without an app context report does nothing and isBlocked answers false.
 */
package com.vivo.adsdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vivo.adsdk.common.constants.VivoADConstants;
import com.vivo.adsdk.core.AppContext;

/**
 * Counts failed starts of the SDK. After MAX_FAILURES of them within a day the SDK stops showing
 * ads (isBlocked) until a day has passed since the last one.
 */
public class CrashReporter {

    private static final String TAG = "CrashReporter";
    private static final String KEY_COUNT = "com.vivo.adsdk.spkey.CRASH_COUNT";
    private static final String KEY_TIME = "com.vivo.adsdk.spkey.LAST_CRASH_TIME";
    private static final int MAX_FAILURES = 3;

    public static void report() {
        if (AppContext.getContext() == null) {
            return;
        }
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance();
        long now = System.currentTimeMillis();
        // A failure within a day of the previous one extends the run; otherwise the count
        // restarts. For example, a stored 2 from ten hours ago becomes 3, and one from two days
        // ago becomes 1.
        long count = now - prefs.getLong(KEY_TIME, 0L) < VivoADConstants.ONE_DAY_MILISECONDS
                ? prefs.getLong(KEY_COUNT, 0L) : 0L;
        prefs.putLong(KEY_COUNT, count + 1);
        prefs.putLong(KEY_TIME, now);
        VADLog.w(TAG, "sdk start failed, count = " + (count + 1));
    }

    public static boolean isBlocked() {
        if (AppContext.getContext() == null) {
            return false;
        }
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance();
        // Both conditions must hold. With a count of 3, the block lifts one day after the last
        // failure, and the next report then restarts the count at 1.
        return prefs.getLong(KEY_COUNT, 0L) >= MAX_FAILURES
                && System.currentTimeMillis() - prefs.getLong(KEY_TIME, 0L) < VivoADConstants.ONE_DAY_MILISECONDS;
    }

    /**
     * Opens the ad's landing page in a browser.
     */
    public static void openWebView(Context context, String url, String adUuid, String token,
                                   String positionId, String muuid) {
        VADLog.d(TAG, "open " + url + " for ad " + adUuid + " at " + positionId + ", material " + muuid);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            // Failures such as having no browser to open the page are logged, not thrown.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            VADLog.e(TAG, "open web view failed", e);
        }
    }
}
