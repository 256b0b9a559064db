/*
 * Fills a caller-supplied map with the shared request parameters: device and app identity, screen
 * size, SDK and OS versions, uptime and the configured appId. After these, CommonParams adds its
 * own entries, and the "cm" key is set last.
 */
package com.vivo.analytics.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.vivo.analytics.device.CommonParams;
import com.vivo.analytics.device.Config;
import com.vivo.analytics.device.Constants;
import com.vivo.analytics.device.DeviceId;
import com.vivo.analytics.device.DeviceInfo;
import com.vivo.analytics.device.EventLogger;

import java.util.HashMap;
import java.util.Map;

public final class UrlHelper {
    private static final String TAG = "UrlHelper";

    private UrlHelper() {
    }

    public static void fillCommonParams(Context context, Map<String, String> map) {
        if (map == null) {
            map = new HashMap();
        }
        map.put("imei", DeviceId.getImei(context));
        // A null Build.MODEL is sent as "UNKNOWN" rather than left out.
        map.put("model", Build.MODEL == null ? "UNKNOWN" : Build.MODEL);
        map.put("app_package", context.getPackageName());
        try {
            // If the package cannot be found, the failure is logged and only the two version keys
            // are missing; the remaining keys are still filled.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            map.put("app_version_code", Integer.toString(packageInfo.versionCode));
            map.put("app_version_name", packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            EventLogger.errorWithThrowable(TAG, "Exception getting app version name", e);
        }
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Width then height in pixels of the default display, e.g. "1080*2340".
        map.put("pixel", displayMetrics.widthPixels + "*" + displayMetrics.heightPixels);
        String eid = DeviceId.getEid(context);
        // This key and the next two are added only when their value is non-empty, so they are
        // absent rather than blank.
        if (!TextUtils.isEmpty(eid)) {
            map.put("e", eid);
        }
        if (!TextUtils.isEmpty(DeviceInfo.model)) {
            map.put("product", DeviceInfo.model);
        }
        if (!TextUtils.isEmpty(DeviceInfo.version)) {
            map.put("sysversion", DeviceInfo.version);
        }
        map.put("sdkversion", "1030");
        // Milliseconds since boot, counting time spent asleep.
        map.put("elapsedtime", String.valueOf(SystemClock.elapsedRealtime()));
        map.put("appId", String.valueOf(Config.getInstance(context).getAppId()));
        CommonParams.fill(context, map);
        // Written last, so it replaces any "cm" entry that CommonParams put into the map. A null
        // mode is sent as the text "null".
        map.put("cm", Constants.commonMode == null ? "null" : Constants.commonMode);
    }
}
