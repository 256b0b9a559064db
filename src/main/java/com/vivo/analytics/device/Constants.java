/*
 * Resolves device-wide flags once, at class load, from Android system properties read through
 * reflection. The region string is derived first, and the Russia and India flags are derived from
 * it. Any failure to read a property falls back to a default instead of throwing.
 */
package com.vivo.analytics.device;

import android.os.Build;

public final class Constants {
    /**
     * True only when the property is exactly "yes"; a property that is unset or unreadable yields
     * "no" and so false.
     */
    public static final boolean IS_OVERSEAS = getSystemProperty("ro.vivo.product.overseas", "no").equals("yes");
    /**
     * API 26 and later read one property and older releases read another; "N" is the fallback when
     * the value is empty or cannot be read.
     */
    public static final String REGION = Build.VERSION.SDK_INT >= 26
            ? getSystemProperty("ro.product.country.region", "N")
            : getSystemProperty("ro.product.customize.bbk", "N");

    /**
     * The comparison is exact and case-sensitive, so the fallback "N" matches neither country.
     */
    public static final boolean IS_RUSSIA = "RU".equals(REGION);

    public static final boolean IS_INDIA = "IN".equals(REGION);

    /**
     * Sent as "cm" with the common params; this app sets no mode.
     */
    public static String commonMode;

    private Constants() {
    }

    /**
     * Derives the same answer as the matching static field from REGION, with no fresh property
     * read.
     */
    private static boolean isRussia() {
        return "RU".equals(REGION);
    }

    private static boolean isIndia() {
        return "IN".equals(REGION);
    }

    // Reads a system property through the hidden android.os.SystemProperties class.
    private static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            // The target method is static, so it is invoked with a null receiver.
            value = (String) clazz.getMethod("get", new Class[]{String.class}).invoke(null, new Object[]{key});
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty result is treated the same as a missing one, so callers always get the default
        // instead of "".
        return (value == null || value.length() == 0) ? defaultValue : value;
    }

    /**
     * Unlike IS_OVERSEAS, this reads the property again on every call.
     */
    private static boolean isOverseas() {
        return getSystemProperty("ro.vivo.product.overseas", "no").equals("yes");
    }

    private static String getRegion() {
        return Build.VERSION.SDK_INT >= 26 ? getSystemProperty("ro.product.country.region", "N") : getSystemProperty("ro.product.customize.bbk", "N");
    }
}
