/*
 * Reads and writes longs and strings in one private preferences file, looked up again through the
 * stored application context on every call.
 */
package com.vivo.adsdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.adsdk.core.AppContext;

/**
 * The SDK's own preferences file.
 */
public class SharedPreferencesHelper {

    private static final String NAME = "vivo_adsdk_prefs";
    private static final SharedPreferencesHelper sInstance = new SharedPreferencesHelper();

    public static SharedPreferencesHelper getInstance() {
        return sInstance;
    }

    /**
     * AppContext.init must have run first, since a null context here throws.
     */
    private SharedPreferences getPrefs() {
        return AppContext.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public long getLong(String key, long def) {
        return getPrefs().getLong(key, def);
    }

    /**
     * apply saves in the background, so a later read in this process sees the value at once, but
     * the disk write can lag.
     */
    public void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    public String getString(String key, String def) {
        return getPrefs().getString(key, def);
    }

    public void putString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }
}
