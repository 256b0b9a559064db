/*
 * Reads named build and baseband values from system properties by reflection, plus int entries of
 * the system settings table through the content resolver.
 */
package com.vivo.upgradelibrary.utils;

import android.content.Context;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * System properties read through the hidden android.os.SystemProperties; "" when unreadable.
 */
public final class SystemProperties {

    public static String getProductName() {
        return get("ro.product.name");
    }

    public static String getBoardName() {
        return get("ro.product.board");
    }

    public static String getBuildId() {
        return get("ro.build.id");
    }

    public static String getBuildType() {
        return get("ro.build.type");
    }

    public static String getRadioType() {
        return get("gsm.version.baseband");
    }

    /** A system setting as an int, 0 when unset. */
    public static int getIntProperty(Context context, String name) {
        return Settings.System.getInt(context.getContentResolver(), name, 0);
    }

    private static String get(String key) {
        try {
            // The hidden class and its get(String) method are looked up again on every call; any
            // reflection failure lands in the catch below.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            Object value = get.invoke(null, key);
            // A null result maps to "", so callers always get a non-null string.
            return value == null ? "" : (String) value;
        } catch (Exception e) {
            return "";
        }
    }
}
