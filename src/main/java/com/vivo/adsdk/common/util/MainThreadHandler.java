/*
 * Each call returns a new Handler on the main thread's Looper.
 */
package com.vivo.adsdk.common.util;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler {

    public static Handler getHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
