package com.vivo.security.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Url and parameter text helpers of the ciphers.
 */
public class CommonUtils {
    private static final String DEFAULT_CHARSET = "UTF-8";

    /** The url before its "?", or the whole url. */
    public static String getBaseUrl(String url) {
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    /**
     * The query of the url with each value url-encoded in the charset (UTF-8 when null); values
     * that are already encoded are decoded first, so nothing is encoded twice. "" without query.
     */
    public static String encodeParameters(String url, String charset)
            throws UnsupportedEncodingException {
        String enc = charset == null ? DEFAULT_CHARSET : charset;
        int index = url.indexOf('?');
        if (index < 0 || index == url.length() - 1) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String pair : url.substring(index + 1).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(URLEncoder.encode(decode(value, enc), enc));
        }
        return sb.toString();
    }

    /**
     * "k1=v1&k2=v2" from the map, null values as "", keys sorted when isSort, values url-encoded
     * (UTF-8) when isEncode.
     */
    public static String joinMapString(Map<String, String> params, boolean isSort, boolean isEncode)
            throws UnsupportedEncodingException {
        List<String> keys = new ArrayList<String>(params.keySet());
        if (isSort) {
            Collections.sort(keys);
        }
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            if (value == null) {
                value = "";
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(isEncode ? URLEncoder.encode(value, DEFAULT_CHARSET) : value);
        }
        return sb.toString();
    }

    /**
     * The map of "k1=v1&k2=v2" as written, split at each pair's first "=" so Base64 padding stays
     * in the value; values are not url-decoded.
     */
    public static Map<String, String> parseRequestParams(String params) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (params == null) {
            return map;
        }
        for (String pair : params.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            map.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        return map;
    }

    private static String decode(String value, String charset) {
        try {
            return URLDecoder.decode(value, charset);
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return value;
        }
    }
}
