/*
 * Holds the device and app params that every ad server request carries, and builds query strings.
 * init fills a shared static map. getCommonParams hands out a copy that callers extend with their
 * own keys, and withParams appends those params to a url.
 */
package com.vivo.adsdk.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.vivo.adsdk.common.constants.VivoADConstants;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The params every ad server request carries, and the query string builder.
 */
public class AdHelper {

    private static final String TAG = "AdHelper";
    private static final Map<String, String> sCommonParams = new HashMap<>();

    public static void init(Context context) {
        sCommonParams.put("pkg", context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The version key is left out of the map when the package info lookup fails.
            sCommonParams.put("av", String.valueOf(info.versionCode));
        } catch (Exception e) {
            VADLog.w(TAG, "no package info: " + e);
        }
        sCommonParams.put("sdkVersion", String.valueOf(VivoADConstants.SDK_VERSION));
        sCommonParams.put("model", Build.MODEL);
        sCommonParams.put("os", String.valueOf(Build.VERSION.SDK_INT));
    }

    public static Map<String, String> getCommonParams() {
        // Callers get a copy, so the request params they add never leak into the shared map.
        // Before init runs, the copy is empty.
        return new HashMap<>(sCommonParams);
    }

    /**
     * The url with the params appended, url-encoded; null values are left out.
     */
    public static String withParams(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() == null) {
                    continue;
                }
                sb.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                separator = '&';
            }
        } catch (java.io.UnsupportedEncodingException e) {
            VADLog.e(TAG, "encode params failed", e);
        }
        return sb.toString();
    }
}
