/*
 * Reports facts about the app and the device as strings or ints: the app's package, version name
 * and code, the Android release and model, hardware ids and uptime. App lookups use
 * GlobalContext.get() as their Context, and both version lookups share getPackageInfo, which turns
 * a missing package into null so callers fall back to "" or -1. The file read and the reflective
 * property read also catch their failures and return a default instead of throwing.
 */
package com.vivo.video.baselibrary.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import com.vivo.video.baselibrary.GlobalContext;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * What the app tells of itself and of the device.
 */
public class SystemUtils {

    private static final String UFSID_PATH = "/sys/ufs/ufsid";

    public static String getAndroidName() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppPackageName() {
        return GlobalContext.get().getPackageName();
    }

    public static String getAppVersionName() {
        PackageInfo info = getPackageInfo(getAppPackageName());
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode() {
        return getAppVersionCode(getAppPackageName());
    }

    /**
     * The version code of an installed package, or -1 when it is not installed.
     */
    public static int getAppVersionCode(String packageName) {
        PackageInfo info = getPackageInfo(packageName);
        return info == null ? -1 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(String packageName) {
        try {
            // Flags 0 ask only for the basic PackageInfo, which already carries versionName and
            // versionCode.
            return GlobalContext.get().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddress() {
        WifiManager wifi = (WifiManager) GlobalContext.get().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // A missing WifiManager and missing connection info both end in "".
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null ? "" : info.getMacAddress();
    }

    public static String getImei() {
        return ImeiUtils.getImei(GlobalContext.get());
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        return Settings.Secure.getString(GlobalContext.get().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getModelName() {
        return Build.MODEL;
    }

    /**
     * The storage chip's id, or "" where the device has none.
     */
    public static String getUfsid() {
        BufferedReader reader = null;
        try {
            // Only the first line is used, trimmed; a missing file throws FileNotFoundException,
            // an IOException, so the result is "".
            reader = new BufferedReader(new FileReader(UFSID_PATH));
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (IOException e) {
            return "";
        } finally {
            // reader is still null if opening the file failed, and FileUtils.close skips null.
            FileUtils.close(reader);
        }
    }

    public static String getElapsedTime() {
        // Milliseconds since boot, counting deep sleep, as decimal text: 123456 ms gives "123456".
        return String.valueOf(SystemClock.elapsedRealtime());
    }

    /**
     * A system property, or def when it is unset or cannot be read.
     */
    @SuppressLint("PrivateApi")
    public static String getSystemProperties(String key, String def) {
        try {
            // SystemProperties is not in the public SDK, so it is reached by reflection; its
            // get(key, def) is static, hence the null receiver, and any lookup, access or cast
            // failure returns def.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class, String.class)
                    .invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
