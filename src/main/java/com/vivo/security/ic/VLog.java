/*
 * Thin wrappers over android.util.Log, one per level, passing tag, message and throwable straight
 * through with no filtering or formatting.
 */
package com.vivo.security.ic;

import android.util.Log;

/**
 * Log of the SDKs, over android.util.Log.
 */
public class VLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * Only warning has no throwable overload, so a caller with an exception must put it in the
     * message text.
     */
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
