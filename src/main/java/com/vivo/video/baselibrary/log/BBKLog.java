/*
 * Wraps android.util.Log so every tag gets one prefix and a null message logs as "null"; one error
 * overload fills "{}" placeholders from its arguments.
 */
package com.vivo.video.baselibrary.log;

import android.util.Log;

/**
 * The app's log: android.util.Log under one tag prefix.
 */
public class BBKLog {
    private static final String PREFIX = "VideoApp.";

    public static void v(String tag, String msg) {
        Log.v(PREFIX + tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    /**
     * A Throwable as third argument selects this overload rather than the placeholder one, so it
     * is logged with its stack trace.
     */
    public static void e(String tag, String msg, Throwable tr) {
        Log.e(PREFIX + tag, String.valueOf(msg), tr);
    }

    /**
     * Each "{}" in msg is replaced by the next argument, in order.
     */
    public static void e(String tag, String msg, Object... args) {
        StringBuilder builder = new StringBuilder();
        int start = 0;
        int arg = 0;
        int at;
        // Stops when arguments or placeholders run out: "a {} b {}" with the one argument 1 gives
        // "a 1 b {}", and extra arguments are dropped.
        while (arg < args.length && (at = msg.indexOf("{}", start)) >= 0) {
            builder.append(msg, start, at).append(args[arg++]);
            start = at + 2;
        }
        builder.append(msg.substring(start));
        e(tag, builder.toString());
    }
}
