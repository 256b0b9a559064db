package com.vivo.security.identity.utils;

import android.content.ContentResolver;
import android.provider.Settings;

import com.vivo.security.MobileAgentManager;
import com.vivo.security.ic.VLog;

/**
 * Values in the system settings, which outlive the app's own data. Writing needs WRITE_SETTINGS;
 * without it the value is not kept.
 */
public class SystemSettingUtils {

    /** The value, or null when there is none or it can't be read. */
    public static String getString(ContentResolver resolver, String key) {
        try {
            return Settings.System.getString(resolver, key);
        } catch (Exception e) {
            VLog.e(MobileAgentManager.TAG, "SystemSettingUtils getString", e);
            return null;
        }
    }

    public static boolean putString(ContentResolver resolver, String key, String value) {
        try {
            return Settings.System.putString(resolver, key, value);
        } catch (Exception e) {
            VLog.e(MobileAgentManager.TAG, "SystemSettingUtils putString", e);
            return false;
        }
    }
}
