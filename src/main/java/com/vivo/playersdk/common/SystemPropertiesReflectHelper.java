/*
 * Reads Android system properties by reflection on the hidden android.os.SystemProperties class,
 * with the device model lookup falling back to Build.MODEL as its default. Failures in the
 * reflective lookup are printed and yield an empty string rather than propagating.
 */
package com.vivo.playersdk.common;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemPropertiesReflectHelper {

    public static final String PROP_VERSION = "ro.build.version.bbk";
    public static final String PROP_BRANCH_VERSION = "ro.hardware.bbk";
    public static final String KEY_VIVO_LOG_CTRL = "persist.sys.log.ctrl";
    public static final String PROP_MODEL = "ro.product.model";

    public static String getModelNum() {
        return getValue(PROP_MODEL, Build.MODEL);
    }

    /**
     * The default is passed to SystemProperties.get, so it applies only when the class loads and
     * the call succeeds; if the class is absent or the call fails, the result is "" rather than
     * defaultValue.
     */
    public static String getValue(String key, String defaultValue) {
        String ret = "";
        Class<?> sys = null;
        try {
            sys = Class.forName("android.os.SystemProperties");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (sys == null) {
                ret = "";
            } else {
                Method m = sys.getDeclaredMethod("get", String.class, String.class);
                ret = (String) m.invoke(null, key, defaultValue);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
