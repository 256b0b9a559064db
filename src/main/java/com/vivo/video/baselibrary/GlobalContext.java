/*
 * Keeps the application Context in a static weak reference so code can reach it without being
 * passed a Context. set() accepts only an Application, and get() throws until set() has run.
 */
package com.vivo.video.baselibrary;

import android.app.Application;
import android.content.Context;
import android.support.annotation.MainThread;

import java.lang.ref.WeakReference;

/**
 * 用于获取Application Context
 *
 */
public class GlobalContext {

    private static WeakReference<Context> sWeakContext;

    private static boolean isSet = false;

    public static Context get() {
        if (!isSet) {
            throw new IllegalStateException("null context, call GlobalContext.set() in Application");
        }
        // The flag only records that set() ran; the value returned is whatever the weak reference
        // still holds.
        return sWeakContext.get();
    }

    @MainThread
    public static void set(Context context) {
        if (!(context instanceof Application)) {
            throw new IllegalArgumentException("please set application context");
        }

        // avoid memory leak by using weak reference.
        isSet = true;
        sWeakContext = new WeakReference<>(context);
    }
}
