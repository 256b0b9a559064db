/*
 * Reads typed values from org.json objects without throwing. A missing or JSON-null key, or a
 * value that cannot be converted, yields a default of null, false, 0 or an empty list. Numeric
 * getters read the value through getString and parse the text, so numbers stored as strings are
 * accepted too. mapToJson goes the other way, turning nested maps into a JSONObject by recursion.
 */
package com.vivo.analytics.device;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * JSON 对象的工具类
 */
public final class JsonUtils {
    
    private static final String NULL_STRING = "null";
    
    private JsonUtils(){
        
    }

    /**
     * A missing key also counts as null through isNull, and a null obj gives null. Any
     * JSONException is swallowed and also gives null.
     */
    public static String getString(String key, JSONObject obj) {
        String result = null;
        try {
            if(obj != null && !obj.isNull(key)){
                result = obj.getString(key);
            }
        } catch (JSONException e) {
        }
        return result;
    }

    private static JSONArray getJSONArray(String key, JSONObject obj) {
        JSONArray result = null;
        try {
            if(key != null && obj != null && !obj.isNull(key)){
                result = obj.getJSONArray(key);
            }
        } catch (JSONException e) {
        }
        return result;
    }
    
    /**
     * Primitive false is boxed, so the result is never null; missing keys and values that cannot
     * be read as a boolean give false.
     */
    public static Boolean getBoolean(String key, JSONObject obj) {
        boolean result = false;
        try {
            if(obj != null && !obj.isNull(key)){
                result = obj.getBoolean(key);
            }
        } catch (JSONException e) {
        }
        return result;
    }
    
    public static JSONObject getJSONObject(String key, JSONObject obj) {
        JSONObject result = null;
        try {
            // Unlike the other getters, obj is not null-checked here, so callers must pass a
            // non-null object. A missing key or a non-object value gives null.
            if(!obj.isNull(key)){
                result = obj.getJSONObject(key);
            }
        } catch (JSONException e) {
        }
        return result;
    }
    
    /**
     * Goes through the text form: 42 or "42" give 42, while "12.5" fails Integer.parseInt and,
     * like a missing key, gives 0.
     */
    public static int getInt(String key, JSONObject obj) {
        String value = getString(key, obj);
        return parseInt(value);
    }

    private static int parseInt(String value) {
        int result = 0;
        // The literal text null is treated like an absent value rather than parsed.
        if(!TextUtils.isEmpty(value) && !NULL_STRING.equals(value)){
            try {
                result = Integer.parseInt(value);
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }
    
    private static List<String> getStringList(String key, JSONObject obj) {
        List<String> result = new ArrayList<String>();
        try {
            // A missing key makes getJSONArray throw, so the caller gets an empty list, never
            // null. An element that cannot be read as a string stops the loop and keeps the
            // elements read so far.
            JSONArray jsonArray = obj.getJSONArray(key);
            for (int i = 0; i < jsonArray.length(); i++) {
                result.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();;
        }
        return result;
    }

    public static long getLong(String key, JSONObject obj) {
        String value = getString(key, obj);
        return parseLong(value);
    }

    private static long parseLong(String value) {
        long result = 0;
        if(!TextUtils.isEmpty(value) && !NULL_STRING.equals(value)){
            try {
                result = Long.parseLong(value);
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }
    
    private static float getFloat(String key, JSONObject obj) {
        String value = getString(key, obj);
        return parseFloat(value);
    }

    private static float parseFloat(String value) {
        float result = 0;
        if(!TextUtils.isEmpty(value) && !NULL_STRING.equals(value)){
            try {
                result = Float.valueOf(value);
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }
    
    private static ArrayList<String> getStringArray(String key, JSONObject root) {
        ArrayList<String> packnamesList = null;
        // The key itself must not be empty or the text null.
        if(!TextUtils.isEmpty(key) && !NULL_STRING.equals(key)){
            String packnames = getString(key, root);
            if(!TextUtils.isEmpty(packnames)){
                // The stored string holds entries joined by ###, so "a###b" gives [a, b]. A value
                // of just "###" splits into an empty array, so null is returned.
                String[] arr = packnames.split("###");
                if(arr.length > 0){
                    packnamesList = new ArrayList<String>();
                    Collections.addAll(packnamesList, arr);
                }
            }
        }
        return packnamesList;
    }
    
    /**
     * Entries with a null or empty key are dropped. Map values recurse into nested objects, and
     * List values are read as lists of maps that become arrays of objects. Any other value is
     * stored as its toString text, with null stored as an empty string. A JSONException from a put
     * makes this call return null.
     */
    private static JSONObject mapToJson(Map<String, Object> map) {
        
        JSONObject json = null;
        if(map != null){
            json = new JSONObject();
            Set<Entry<String, Object>> entrySet = map.entrySet();
            for(Entry<String, Object> e : entrySet){
                String key = e.getKey();
                //必须保证KEY不为空
                if(!TextUtils.isEmpty(key)){
                    Object val = e.getValue();
                    if(val instanceof Map){
                        //递归
                        JSONObject mapToJson = mapToJson((Map<String, Object>)val);
                        try {
                            json.put(key, mapToJson);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            return null;
                        }
                        continue;
                    }
                    if(val instanceof List){
                        List<Map<String, Object>> list = (List<Map<String, Object>>)val;
                        JSONArray array = new JSONArray();
                        // The key is put again after each element, always with the same array; an
                        // empty list therefore leaves the key out entirely.
                        for(Map<String, Object> m : list){
                            //递归
                            array.put(mapToJson(m));
                            try {
                                json.put(key, array);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                return null;
                            }
                        }
                        continue;
                    }
                    
                    try {
                        String vs = val == null ? "" : val.toString();
                        json.put(key, vs);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        return null;
                    }
                }
            }
        }
        return json;
    }

}
