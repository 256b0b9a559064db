package com.vivo.upgradelibrary.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vivo.upgradelibrary.AppUpgradeConfig;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class DeviceUtils {

    public static String getModel() {
        return Build.MODEL;
    }

    /** The eMMC card id, else the UFS id; "" when neither can be read. */
    public static String getEmmcId() {
        String id = readLine(AppUpgradeConfig.getInstance().emmcCidPath);
        if (TextUtils.isEmpty(id)) {
            id = readLine(AppUpgradeConfig.getInstance().ufsIdPath);
        }
        return id == null ? "" : id;
    }

    /** "" without the phone-state permission or a phone. */
    public static String getImei(Context context) {
        try {
            TelephonyManager manager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** An IMEI that was read: not empty and not all zeros. */
    public static boolean isValidImei(String imei) {
        return !TextUtils.isEmpty(imei) && !imei.matches("0+");
    }

    private static String readLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (IOException e) {
            return null;
        }
    }
}
