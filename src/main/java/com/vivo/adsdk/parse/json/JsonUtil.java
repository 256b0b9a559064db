package com.vivo.adsdk.parse.json;

import org.json.JSONObject;

public class JsonUtil {

    /**
     * The value as text (a nested object or array as its JSON); null when missing or null.
     */
    public static String getString(String key, JSONObject json) {
        return json.isNull(key) ? null : json.optString(key);
    }

    public static int getInt(String key, JSONObject json) {
        return json.optInt(key);
    }

    public static long getLong(String key, JSONObject json, long def) {
        return json.optLong(key, def);
    }
}
