/*
 * Holds the reporting configuration sent by a server in a private SharedPreferences file shared by
 * one process-wide instance. saveConfig unwraps the "data" object, copies the "event" fields and
 * the "conf" fields into preferences, and removes each key whose incoming value is absent (-1 for
 * numbers, empty for strings). It then always writes "forbid". syncConfig later reads every stored
 * entry back as a string and passes the map to Config.syncLocal. The time of the last config
 * request is kept in the same file.
 */
package com.vivo.analytics.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class DataReportConfig {
    private static final String TAG = "ConfigSharedPrefs";

    private static final String PREFS_NAME = "VivoDataReportConfig";

    private static final String KEY_LAST_REQUEST_TIME = "last_request_config_time";

    private static final String FIELD_DATA = "data";
    private static final String FIELD_EVENT = "event";
    private static final String EVENT_KEY_CHANGE = "change";
    private static final String EVENT_KEY_BLACKLIST = "blacklist";
    private static final String FIELD_CONF = "conf";
    private static final String CONF_KEY_DELAY = "delay";
    private static final String CONF_KEY_POST_SIZE = "postSize";
    private static final String CONF_KEY_UP_SIZE = "upSize";
    private static final String CONF_KEY_MAX_SIZE = "maxSize";
    private static final String CONF_KEY_NET_TYPE = "netType";

    /**
     * These public names are the preference keys. The stored key "blackList" differs in case from
     * the JSON field "blacklist" that saveConfig reads.
     */
    public static final String KEY_CHANGE = EVENT_KEY_CHANGE;
    public static final String KEY_BLACK_LIST = "blackList";
    public static final String KEY_DELAY = CONF_KEY_DELAY;
    public static final String KEY_POST_SIZE = CONF_KEY_POST_SIZE;
    public static final String KEY_UP_SIZE = CONF_KEY_UP_SIZE;
    public static final String KEY_MAX_SIZE = CONF_KEY_MAX_SIZE;
    public static final String KEY_NET_TYPE = CONF_KEY_NET_TYPE;
    public static final String KEY_DELAY_NET_TYPE = "delayNetType";
    public static final String KEY_SINGLE_IMD = "singleImd";
    public static final String KEY_SINGLE_DELAY = "singleDelay";
    public static final String KEY_TRACE_IMD = "traceImd";
    public static final String KEY_FORBID = "forbid";
    public static final String KEY_TRACE_DELAY = "traceDelay";

    private static final String DELAY_NET_TYPE_NAME = KEY_DELAY_NET_TYPE;


    /**
     * Created lazily in getInstance, under the class lock.
     */
    private static DataReportConfig sInstance;

    private final Context appContext;
    private final SharedPreferences prefs;

    private DataReportConfig(Context context) {
        // The application context is kept, so the singleton holds the application-wide context
        // rather than whichever context was passed to it first.
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call creates the instance; the context passed on later calls is ignored.
     */
    public static synchronized DataReportConfig getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DataReportConfig(context);
        }
        return sInstance;
    }

    /**
     * Expects a wrapper object whose "data" member holds the config. For example,
     * {"data":{"conf":{"delay":30}}} stores delay=30, removes every other conf key whose value
     * reads as -1 or empty, and sets forbid to false.
     */
    public final void saveConfig(JSONObject data) {
        EventLogger.info(TAG, "saveConfig");
        // data is rebound to the inner object, so every later lookup reads from inside "data".
        data = JsonUtils.getJSONObject(FIELD_DATA, data);
        if (data == null) {
            EventLogger.info(TAG, "save config data is null");
            return;
        }
        // When "event" is absent, the stored change and blackList values are left as they were;
        // when it is present but not readable as an object, only a log line is written.
        if (data.has("event")) {
            JSONObject event = JsonUtils.getJSONObject("event", data);
            if (event == null) {
                EventLogger.info(TAG, "save config eventJson is null");
            } else {
                String change = JsonUtils.getString("change", event);
                if (TextUtils.isEmpty(change)) {
                    removeKey("change");
                } else {
                    putValue("change", change);
                }
                String blacklist = JsonUtils.getString("blacklist", event);
                if (TextUtils.isEmpty(blacklist)) {
                    removeKey("blackList");
                } else {
                    putValue("blackList", blacklist);
                }
            }
        }
        if (data.has(FIELD_CONF)) {
            JSONObject conf = JsonUtils.getJSONObject(FIELD_CONF, data);
            // A -1 result removes the key rather than storing -1, so getters then fall back to
            // their default of 0.
            int confDelay = JsonUtils.getInt(CONF_KEY_DELAY, conf);
            if (confDelay == -1) {
                removeKey("delay");
            } else {
                putValue("delay", confDelay);
            }
            int confPostSize = JsonUtils.getInt(CONF_KEY_POST_SIZE, conf);
            if (confPostSize == -1) {
                removeKey("postSize");
            } else {
                putValue("postSize", confPostSize);
            }
            int confUpSize = JsonUtils.getInt(CONF_KEY_UP_SIZE, conf);
            if (confUpSize == -1) {
                removeKey("upSize");
            } else {
                putValue("upSize", confUpSize);
            }
            int confMaxSize = JsonUtils.getInt(CONF_KEY_MAX_SIZE, conf);
            if (confMaxSize == -1) {
                removeKey("maxSize");
            } else {
                putValue("maxSize", confMaxSize);
            }
            int confNetType = JsonUtils.getInt(CONF_KEY_NET_TYPE, conf);
            if (confNetType == -1) {
                removeKey("netType");
            } else {
                putValue("netType", confNetType);
            }
            // Stored under the key "delayNetType", which is the same string as the JSON field.
            int confDelayNetType = JsonUtils.getInt(DELAY_NET_TYPE_NAME, conf);
            if (confDelayNetType == -1) {
                removeKey(DELAY_NET_TYPE_NAME);
            } else {
                putValue(DELAY_NET_TYPE_NAME, confDelayNetType);
            }
            // Each string field follows the same rule: an empty value removes the stored key, and
            // anything else overwrites it.
            String singleImd = JsonUtils.getString("singleImd", conf);
            if (TextUtils.isEmpty(singleImd)) {
                removeKey("singleImd");
            } else {
                putValue("singleImd", singleImd);
            }
            String singleDelay = JsonUtils.getString("singleDelay", conf);
            if (TextUtils.isEmpty(singleDelay)) {
                removeKey("singleDelay");
            } else {
                putValue("singleDelay", singleDelay);
            }
            String traceDelay = JsonUtils.getString("traceDelay", conf);
            if (TextUtils.isEmpty(traceDelay)) {
                removeKey("traceDelay");
            } else {
                putValue("traceDelay", traceDelay);
            }
            String traceImd = JsonUtils.getString("traceImd", conf);
            if (TextUtils.isEmpty(traceImd)) {
                removeKey("traceImd");
            } else {
                putValue("traceImd", traceImd);
            }
        }
        // forbid is rewritten on every save, so a payload without it resets the flag to false.
        if (data.has("forbid")) {
            setForbid(JsonUtils.getBoolean("forbid", data).booleanValue());
        } else {
            setForbid(false);
        }
    }

    public final long getLastRequestConfigTime() {
        // Returns 0 when no request time has been stored yet.
        return prefs.getLong("last_request_config_time", 0);
    }

    public final void setLastRequestConfigTime(long time) {
        // -1 clears the stored time, so the next read returns 0.
        if (time == -1) {
            removeKey("last_request_config_time");
        } else {
            putValue("last_request_config_time", time);
        }
    }

    /**
     * Uses the same empty-means-remove rule that saveConfig applies to "change".
     */
    private void setChange(String change) {
        if (TextUtils.isEmpty(change)) {
            removeKey("change");
        } else {
            putValue("change", change);
        }
    }

    private void setBlackList(String blackList) {
        if (TextUtils.isEmpty(blackList)) {
            removeKey("blackList");
        } else {
            putValue("blackList", blackList);
        }
    }

    /**
     * Reads 0 when the key is absent, whether it was never set or was removed.
     */
    private int getDelay() {
        return getInt("delay");
    }

    private void setDelay(int delay) {
        if (delay == -1) {
            removeKey("delay");
        } else {
            putValue("delay", delay);
        }
    }

    private int getPostSize() {
        return getInt("postSize");
    }

    private void setPostSize(int postSize) {
        if (postSize == -1) {
            removeKey("postSize");
        } else {
            putValue("postSize", postSize);
        }
    }

    private int getUpSize() {
        return getInt("upSize");
    }

    private void setUpSize(int upSize) {
        if (upSize == -1) {
            removeKey("upSize");
        } else {
            putValue("upSize", upSize);
        }
    }

    private int getMaxSize() {
        return getInt("maxSize");
    }

    private void setMaxSize(int maxSize) {
        if (maxSize == -1) {
            removeKey("maxSize");
        } else {
            putValue("maxSize", maxSize);
        }
    }

    private int getNetType() {
        return getInt("netType");
    }

    private void setNetType(int netType) {
        if (netType == -1) {
            removeKey("netType");
        } else {
            putValue("netType", netType);
        }
    }

    private int getDelayNetType() {
        return getInt(DELAY_NET_TYPE_NAME);
    }

    private void setDelayNetType(int netType) {
        if (netType == -1) {
            removeKey(DELAY_NET_TYPE_NAME);
        } else {
            putValue(DELAY_NET_TYPE_NAME, netType);
        }
    }

    private void setSingleImd(String singleImd) {
        if (TextUtils.isEmpty(singleImd)) {
            removeKey("singleImd");
        } else {
            putValue("singleImd", singleImd);
        }
    }

    private void setSingleDelay(String singleDelay) {
        if (TextUtils.isEmpty(singleDelay)) {
            removeKey("singleDelay");
        } else {
            putValue("singleDelay", singleDelay);
        }
    }

    private void setTraceDelay(String tradeDelay) {
        if (TextUtils.isEmpty(tradeDelay)) {
            removeKey("traceDelay");
        } else {
            putValue("traceDelay", tradeDelay);
        }
    }

    private void setTraceImd(String tradeImd) {
        if (TextUtils.isEmpty(tradeImd)) {
            removeKey("traceImd");
        } else {
            putValue("traceImd", tradeImd);
        }
    }

    /**
     * Unlike the other keys, forbid is only ever overwritten, never removed.
     */
    private void setForbid(boolean forbid) {
        putValue("forbid", forbid);
    }


    private void removeKey(String key) {
        // Each change builds its own editor and calls apply, which updates the in-memory map at
        // once and writes to disk asynchronously.
        prefs.edit().remove(key).apply();
    }

    /**
     * Only Integer, Long, String, Boolean and Float are accepted; any other type, and null, fails
     * instanceof every time and ends in the exception.
     */
    private void putValue(String key, Object value) {
        if (value instanceof Integer) {
            prefs.edit().putInt(key, ((Integer) value).intValue()).apply();
        } else if (value instanceof Long) {
            prefs.edit().putLong(key, ((Long) value).longValue()).apply();
        } else if (value instanceof String) {
            prefs.edit().putString(key, (String) value).apply();
        } else if (value instanceof Boolean) {
            prefs.edit().putBoolean(key, ((Boolean) value).booleanValue()).apply();
        } else if (value instanceof Float) {
            prefs.edit().putFloat(key, ((Float) value).floatValue()).apply();
        } else {
            throw new IllegalArgumentException("Unknown type! value = " + value);
        }
    }

    private String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    private int getInt(String key) {
        // Absent keys read as 0, so a removed key and a stored 0 look the same to every int getter
        // here.
        return prefs.getInt(key, 0);
    }

    private long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    private boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /**
     * Every stored value is turned into text with toString. For example, an int 30 becomes "30"
     * and a boolean false becomes "false".
     */
    public final void syncConfig() {
        HashMap<String, String> configMap = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            configMap.put((String) entry.getKey(), entry.getValue().toString());
        }
        // When the preferences file is empty, Config is not called at all; the method only logs.
        if (configMap.size() <= 0) {
            EventLogger.info(TAG, "synConfig() ,mConfigMap is null ...");
        } else {
            Config.getInstance(appContext).syncLocal(configMap);
        }
    }
}
