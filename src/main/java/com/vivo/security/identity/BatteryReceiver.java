package com.vivo.security.identity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the last battery state; sent with an identity upload.
 */
public class BatteryReceiver extends BroadcastReceiver {
    private volatile int mLevel = -1;
    private volatile int mPlugged = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            mLevel = level < 0 || scale <= 0 ? -1 : level * 100 / scale;
            mPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        }
    }

    /** Percent, or -1 while unknown. */
    public int getLevel() {
        return mLevel;
    }

    /** BatteryManager.BATTERY_PLUGGED_* (0 on battery), or -1 while unknown. */
    public int getPlugged() {
        return mPlugged;
    }
}
