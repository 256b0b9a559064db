package com.vivo.security.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences file. Android keeps one SharedPreferences per name, so a wrapper is
 * made per call and no context is held past it.
 */
public class SettingSp {
    private static final String SP_NAME = "security_settings";
    private final SharedPreferences mSp;

    private SettingSp(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static SettingSp getInstance(Context context) {
        return new SettingSp(context);
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        mSp.edit().remove(key).apply();
    }
}
