/*
 * Reads Android system properties by reflectively calling the hidden
 * android.os.SystemProperties.get(key, def). If the class or method cannot be found or invoked, it
 * prints the stack trace and returns the supplied default. The public constants are property keys
 * for callers.
 */
package com.vivo.utils;

import java.lang.reflect.Method;

public class SystemPropertiesReflectHelper {

    /**
     * Properties
     */
    public static final String PROP_MODEL = "ro.product.model";
    public static final String PROP_VERSION = "ro.build.version.bbk";
    public static final String KEY_VIVO_LOG_CTRL = "persist.sys.log.ctrl";

    public static String getValue(final String key, final String def) {
        Class<?> c = null;
        try {
            c = Class.forName("android.os.SystemProperties");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (c != null) {
            try {
                Method getMethod = c.getDeclaredMethod("get", new Class<?>[] {
                        String.class, String.class
                });
                return (String) getMethod.invoke(null, new Object[] {
                        key, def
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Any failure in the lookup or call ends here, so callers get def instead of an exception;
        // e.g. getValue(PROP_MODEL, "") returns "" where the class is absent.
        return def;
    }
}
