package com.vivo.security.ic;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device facts the SDK sends with its reports.
 */
public class SystemUtils {
    private static final String TAG = "SystemUtils";

    /**
     * The device IMEI, or "" when it can't be read (no phone, or no READ_PHONE_STATE).
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            VLog.w(TAG, "getImei: " + e);
            return "";
        }
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }
}
