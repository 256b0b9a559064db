/*
 * Stand-in for the push SDK's client (com.vivo.push, which can't be had). It records in its own
 * setting, the shared preferences "vivo_push", whether the app started it ("started") and is bound
 * to the push service ("bound"). clickNotification is the push service's side, for the host (the
 * start, a test): while bound, it delivers a click on a notification with that link to the app's
 * PushMessageReceiver as the service would.
 */
package com.vivo.push.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.vivo.push.sdk.service.PushMessageReceiver;

import java.nio.charset.StandardCharsets;

public class PushManager {
    private static final String TAG = "PushManager";

    private static PushManager sInstance;

    private final Context mContext;
    private boolean mDebug;

    private PushManager(Context context) {
        mContext = context;
    }

    /** One per application. */
    public static synchronized PushManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new PushManager(app);
        }
        return sInstance;
    }

    private SharedPreferences setting() {
        return mContext.getSharedPreferences("vivo_push", Context.MODE_PRIVATE);
    }

    private void record(String key, boolean value) {
        setting().edit().putBoolean(key, value).apply();
        if (mDebug) {
            Log.d(TAG, key + ": " + value);
        }
    }

    public void setDebugMode(boolean debug) {
        mDebug = debug;
    }

    public void startWork() {
        record("started", true);
    }

    public void bind() {
        record("bound", true);
    }

    public void unbind() {
        record("bound", false);
    }

    /** Delivers a click on a notification linking skipContent; false when unbound (none was shown). */
    public boolean clickNotification(long msgId, String skipContent) {
        if (!setting().getBoolean("bound", false)) {
            return false;
        }
        mContext.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(mContext.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MSG_ID, msgId)
                .putExtra(PushMessageReceiver.EXTRA_SKIP_CONTENT, skipContent.getBytes(StandardCharsets.UTF_8)));
        return true;
    }
}
