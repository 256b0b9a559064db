/*
 * Logging helper under the tag EasyNet; i and e write to the Android log only after init(true),
 * and printing is off until then.
 */
package com.vivo.video.netlibrary.internal;

import android.util.Log;

/**
 * 类介绍:日志
 */


public class NetLog {

    private static final String TAG = "EasyNet";

    private static boolean IS_PRINTABLE = false;

    public static void init(boolean isPrintable) {
        IS_PRINTABLE = isPrintable;
    }

    public static void i(String msger) {
        if (IS_PRINTABLE) {
            Log.i(TAG, msger);
        }
    }

    public static void e(String msger) {
        if (IS_PRINTABLE) {
            Log.e(TAG, msger);

        }

    }

}
