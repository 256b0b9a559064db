package com.vivo.upgradelibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A record of this install's storages, made once: for the internal (1) and the external (2)
 * storage, the time it was first seen and a serial made for it; "ms" counts the storages seen.
 */
public final class StorageUtils {
    private static final String PREFS = "vivo_upgrade_storage";

    public static boolean hasStorageRecord(Context context) {
        return prefs(context).contains("sn1");
    }

    public static void createStorageRecord(Context context) {
        long now = System.currentTimeMillis();
        boolean external = FileUtils.isStorageAvailable();
        prefs(context).edit()
                .putLong("st1", now).putString("sn1", UUID.randomUUID().toString())
                .putLong("st2", external ? now : 0L)
                .putString("sn2", external ? UUID.randomUUID().toString() : "")
                .putInt("ms", external ? 2 : 1)
                .commit();
    }

    public static long getStorageTime1(Context context) {
        return prefs(context).getLong("st1", 0L);
    }

    public static long getStorageTime2(Context context) {
        return prefs(context).getLong("st2", 0L);
    }

    public static String getStorageSerial1(Context context) {
        return prefs(context).getString("sn1", "");
    }

    public static String getStorageSerial2(Context context) {
        return prefs(context).getString("sn2", "");
    }

    public static int getStorageMs(Context context) {
        return prefs(context).getInt("ms", 0);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
