/*
 * Returns the device's model name as reported by Build.MODEL.
 */
package com.vivo.security.identity.utils;

import android.os.Build;

public class DeviceUtils {

    public static String getPhoneModel() {
        return Build.MODEL;
    }
}
