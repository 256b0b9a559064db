/*
 * Checks that the host package is granted the permissions and has the manifest meta-data the
 * analytics code relies on, throwing a ConfigurationException whose message names the first
 * missing item. The checks run in a fixed order. A usable PackageManager and package name come
 * first, then INTERNET, then a phone-state permission, then ACCESS_NETWORK_STATE, and last the
 * AppId meta-data.
 */
package com.vivo.analytics.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

public final class ConfigurationChecker {
    private static final String TAG = "ConfigurationChecker";

    private ConfigurationChecker() {
    }

    /**
     * Returns normally only when every check passes; each failing branch throws at once, so later
     * checks never run after an earlier one fails.
     */
    private static void checkConfiguration(Context context) throws ConfigurationException {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        if (packageManager == null || packageName == null) {
            throw new ConfigurationException(
                    "Can't check configuration when using a Context with null packageManager or packageName");
        } else if (packageManager.checkPermission("android.permission.INTERNET", packageName) != 0) {
            // checkPermission returns 0 (PERMISSION_GRANTED) when granted, so any other value
            // counts as missing.
            throw new ConfigurationException("Package does not have permission android.permission.INTERNET");
        } else if (packageManager.checkPermission("android.permission.READ_PHONE_STATE", packageName) == 0
                || packageManager.checkPermission("android.permission.READ_PRIVILEGED_PHONE_STATE", packageName) == 0) {
            // Reached when either the ordinary or the privileged phone-state permission is
            // granted; network-state access is then required as well.
            if (packageManager.checkPermission("android.permission.ACCESS_NETWORK_STATE", packageName) != 0) {
                throw new ConfigurationException(
                        "Package does not have permission android.permission.ACCESS_NETWORK_STATE");
            }
            try {
                Bundle metaDataBundle = packageManager
                        .getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
                // A manifest with no meta-data at all yields a null bundle, which is treated the
                // same as a missing AppId entry.
                String vivoAppId = metaDataBundle != null ?
                        metaDataBundle.getString("com.vivo.analytics.AppId", null) : null;
                if (TextUtils.isEmpty(vivoAppId)) {
                    // The hint is logged before throwing, so the log shows the exact manifest
                    // entry that satisfies this check.
                    EventLogger.info(TAG,
                            "You can fix this by adding the following to " + "your AndroidManifest.xml file:\n"
                                    + "<meta-data\n            android:name=\"com.vivo.analytics.AppId\"\n"
                                    + "            android:value=\"@string/appId\" />");
                    throw new ConfigurationException("Package does not have config com.vivo.analytics.AppId");
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Converts the lookup failure into ConfigurationException so callers deal with a
                // single exception type.
                throw new ConfigurationException(
                        "Can't read configure  with package name " + packageName + ":NameNotFoundException");
            }
        } else {
            // Reached when neither phone-state permission is granted.
            throw new ConfigurationException("Package does not have permission android.permission.READ_PHONE_STATE");
        }
    }
}
