/*
 * Forwards each level to android.util.Log with the tag prefixed, so tag "ReportSender" logs as
 * "VivoAdSdk.ReportSender".
 */
package com.vivo.adsdk.common.util;

import android.util.Log;

/**
 * The SDK's log, every tag prefixed so its lines can be told apart.
 */
public class VADLog {

    private static final String PREFIX = "VivoAdSdk.";

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    /**
     * The exception's stack trace is logged with the message.
     */
    public static void d(String tag, String msg, Exception e) {
        Log.d(PREFIX + tag, msg, e);
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg, Exception e) {
        Log.e(PREFIX + tag, msg, e);
    }
}
