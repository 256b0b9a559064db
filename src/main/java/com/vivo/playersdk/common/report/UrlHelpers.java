/*
 * Builds and parses URL query strings for the report requests. addParams appends each map entry as
 * an encoded key=value pair and, when the URL has no "?" yet, turns the first "&" into "?".
 * addParam splits a value that itself carries "&" into further pairs. appendGreneralInfomation
 * fills a map with the device and app fields every report carries, and getUriQueryMap reads a
 * query string back into a map without decoding it.
 */
package com.vivo.playersdk.common.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.playersdk.common.PlaySDKConfig;
import com.vivo.playersdk.common.SystemUtils;
import com.vivo.video.baselibrary.utils.ImeiUtils;
import com.vivo.video.baselibrary.utils.NetworkUtils;
import com.vivo.video.baselibrary.utils.ResourceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * URL Helpers for reporter
 */
public class UrlHelpers {

    /**
     * 将URI中的参数解析到HashMap
     *
     * @param queryUrl URL或查询字符串
     *
     * @return 参数表
     */
    public static HashMap<String, String> getUriQueryMap(String queryUrl) {
        HashMap<String, String> result = new HashMap<String, String>();
        if (!TextUtils.isEmpty(queryUrl)) {
            // When a "?" is present, only the text between the first and second "?" is parsed; a
            // string without "?" is treated as a bare query.
            String[] querys = queryUrl.split("[?]");
            String curQuery = "";
            if (querys.length > 1) {
                curQuery = querys[1];
            } else {
                curQuery = querys[0];
            }
            String[] params = curQuery.split("[&]");
            for (String item : params) {
                // For "a=b=c" the key a gets b and the rest is dropped; an item without "=" maps
                // to an empty string, and an empty item yields the key "".
                String[] kv = item.split("[=]");
                if (kv.length > 1) {
                    result.put(kv[0], kv[1]);
                } else {
                    result.put(kv[0], "");
                }
            }
        }
        return result;
    }

    public static String addParams(String url, Map<String, String> params) {
        if (url != null && params != null) {
            String result = url;
            Set<Map.Entry<String, String>> entrys = params.entrySet();
            // Entries come out in HashMap order, so the order of parameters in the URL is not
            // fixed.
            for (Map.Entry<String, String> item : entrys) {
                String param = item.getKey();
                String value = item.getValue();
                if (param != null) {
                    result = addParam(result, param, value);
                }
            }
            if (!result.contains("?")) {
                result = result.replaceFirst("&", "?");
            }
            return result;
        }
        return url;
    }

    public static String addParam(String url, String key, String value) {
        String result = url;
        if (!TextUtils.isEmpty(key)) {
            String[] regexs = new String[] {};
            if (value != null && value.trim().length() > 0) {
                regexs = value.split("&");
            }
            // A value such as "x&b=2&c=3" gives key=x plus b=2 and c=3 as separate parameters;
            // "x&" splits to one piece, because trailing empty strings are dropped, and is encoded
            // whole.
            if (regexs != null && regexs.length > 1) {
                result = addParamImpl(result, key, regexs[0]);
                String restStr = value.substring(regexs[0].length() + 1);
                Map<String, String> traceMap = parseParams(restStr);
                result = addParams(result, traceMap);
            } else {
                result = addParamImpl(result, key, value);
            }
        }
        return result;
    }

    private static String addParamImpl(String url, String key, String value) {
        String result = url;
        if (key != null) {
            String k = key;
            try {
                k = URLEncoder.encode(k, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String urlParam = k;
            String v = value;
            if (value != null) {
                try {
                    // URLEncoder in UTF-8 leaves letters, digits and ". - * _" unchanged and turns
                    // spaces into "+"; a null value is appended as the text "null".
                    v = URLEncoder.encode(v, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            urlParam += "=" + v;
            result += "&" + urlParam;
        }
        return result;
    }

    private static Map<String, String> parseParams(String params) {
        Map<String, String> result = new HashMap<String, String>();
        if (params != null && params.trim().length() > 0) {
            // Only pieces that hold "=" become entries, so "a=1&b&c=2" yields a=1 and c=2; keys
            // and values are not decoded.
            Pattern p = Pattern.compile("([^&]*)[=]([^&]*)");
            Matcher m = p.matcher(params);
            while (m.find()) {
                result.put(m.group(1), m.group(2));
            }
        }
        return result;
    }

    /**
     * 添加公共的信息到HashMap
     *
     * @param params 参数表
     */
    public static void appendGreneralInfomation(Map<String, String> params) {
        if (params != null) {
            Context context = PlaySDKConfig.getInstance().getContext();
            String imei = ImeiUtils.getImei(context);
            String model = Build.MODEL;
            // A null, blank or "0" identifier is replaced by a fixed constant string, so the field
            // is never empty.
            if (TextUtils.isEmpty(imei) || imei.trim().length() == 0 || "0".equals(imei)) {
                params.put("imei", "012345678987654");
            } else {
                params.put("imei", imei);
            }
            params.put("version", String.valueOf(com.vivo.video.baselibrary.utils.SystemUtils.getAppVersionCode()));
            params.put("av", String.valueOf(Build.VERSION.SDK_INT));
            params.put("sv", SystemUtils.getSoftVersion());
            params.put("sdkversion", "1.2.20");
            params.put("model", model);
            params.put("package", context.getPackageName());
            params.put("timestamp", String.valueOf(System.currentTimeMillis()));
            params.put("nettype", String.valueOf(NetworkUtils.getConnectionType(context)));
            String screenWidth = String.valueOf(ResourceUtils.getScreenWidth());
            String screenHeight = String.valueOf(ResourceUtils.getScreenHeight());
            // Sent as width*height, for example 1080*2340, which URL encoding leaves unchanged.
            params.put("screensize", screenWidth + "*" + screenHeight);
        }
    }
}
