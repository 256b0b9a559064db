/*
 * Wraps one shared Gson instance for JSON conversion. The decode, encode and toMap helpers return
 * null when conversion fails, so callers must check the result. Connector relies on toMap to turn
 * an arbitrary params object into the flat string map behind query strings and form bodies.
 */
package com.vivo.video.netlibrary;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Json处理类
 */
public class JsonUtils {
    private static final Gson sGson = new Gson();

    public static <T> T decode(String jsonString, Class<T> classOfT) {
        T object = null;
        try {
            object = sGson.fromJson(jsonString, classOfT);
        } catch (Exception e) {
        }
        return object;
    }

    public static <T> T decode(String jsonString, Type type) {
        T object = null;
        try {
            object = sGson.fromJson(jsonString, type);
        } catch (Exception e) {
        }
        return object;
    }

    /**
     * Converts between types by round-tripping through a JSON string, for example a map into a
     * bean whose field names match its keys.
     */
    public static <T> T decode(Object object, Type type) {
        T decodeObject = null;
        try {
            String jsonString = sGson.toJson(object);
            decodeObject = sGson.fromJson(jsonString, type);
        } catch (Exception e) {

        }
        return decodeObject;
    }

    public static String encode(Object object) {
        String jsonString = null;
        try {
            jsonString = sGson.toJson(object);
        } catch (Exception e) {
        }
        return jsonString;
    }

    /**
     * Null input gives null. Numbers and booleans are read back as their text, so a field 3
     * becomes "3". A nested object or array value cannot be read as a string, so the whole map
     * comes back null.
     */
    public static Map<String, String> toMap(Object object) {
        if (object == null) {
            return null;
        }

        String jsonString = sGson.toJson(object);
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> mapData = null;
        try {
            mapData = sGson.fromJson(jsonString, type);
        } catch (Exception e) {
        }
        return mapData;
    }

    /**
     * Each array element is parsed separately with the given class, so the element type survives
     * erasure. Empty or null text gives null, not an empty list.
     */
    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        List<T> list = new ArrayList<T>();
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (final JsonElement elem : array) {
            list.add(gson.fromJson(elem, cls));
        }
        return list;
    }
}
