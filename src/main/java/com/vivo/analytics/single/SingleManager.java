/*
 * Single shared instance that sends events either at once or through a SingleDbAdapter cache, and
 * fetches report config at most once a day. reportEvent checks the forbid flag and blacklist, then
 * posts a one-task batch immediately or passes the event to ReportManager for caching.
 * reportCachedData reads stored rows, filters them and uploads them, and SingleUploadCallback
 * passes the outcome to ReportManager. Every payload has the same shape: a "tasks" array and a
 * "common" object built from commonParams.
 */
package com.vivo.analytics.single;

import android.content.Context;

import com.vivo.analytics.db.SingleDbAdapter;
import com.vivo.analytics.device.Config;
import com.vivo.analytics.device.DataReportConfig;
import com.vivo.analytics.device.EventLogger;
import com.vivo.analytics.device.JsonUtils;
import com.vivo.analytics.device.NetworkUtils;
import com.vivo.analytics.device.TimeUtils;
import com.vivo.analytics.request.DataRequest;
import com.vivo.analytics.request.UrlHelper;
import com.vivo.analytics.worker.ReportManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SingleManager {
    private static final long ONE_DAY_MILLIS = 86400000L;
    private static final String TAG = "SingleManager";
    private static final Object LOCK = new Object();
    private static SingleManager instance;
    /**
     * Package-private; SingleConfigCallback reads it to reach DataReportConfig.
     */
    final Context context;
    private final HashMap<String, String> commonParams = new HashMap<>();
    private final Config config;
    private String userId;

    private SingleManager(Context context) {
        this.context = context;
        config = Config.getInstance(this.context);

        UrlHelper.fillCommonParams(context, commonParams);
    }

    /**
     * Lazily creates the instance under LOCK; the context from the first call is kept, and
     * contexts passed later are ignored.
     */
    public static SingleManager getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                SingleManager singleManager = new SingleManager(context);
                instance = singleManager;
            }
        }
        return instance;
    }

    public final HashMap<String, String> getCommonParams() {
        return this.commonParams;
    }

    public final void trimCache() {
        SingleDbAdapter.getInstance(this.context).deleteExpired();
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final void requestConfig() {
        DataReportConfig.getInstance(this.context).syncConfig();

        Long lastRequestTime = DataReportConfig.getInstance(this.context).getLastRequestConfigTime();
        EventLogger.info(TAG, "lastTIme: " + TimeUtils.formatTime(lastRequestTime.longValue()));
        EventLogger.info(TAG, "curtime: " + TimeUtils.formatTime(System.currentTimeMillis()));
        // Because abs is used, a last time in the future also counts as recent. Example: a request
        // 10 hours ago gives 36,000,000 ms, within 86,400,000, so nothing is sent; after 25 hours
        // the gap is 90,000,000 and the config is fetched.
        if (Math.abs(System.currentTimeMillis() - lastRequestTime.longValue()) <= 86400000) {
            EventLogger.info(TAG, "get config info less than one day !!!!");
        } else {
            String configUrl = this.config.getConfigUrl();
            // The commonParams map itself is the request body here, not a JSON string;
            // SingleConfigCallback stores the answer.
            DataRequest.sendRequest(this.context, configUrl, this.commonParams, new SingleConfigCallback(this), 3);
        }
    }

    public final void reportEvent(SingleEvent singleEvent) {
        int eventConfigType;
        if (singleEvent == null) {
            EventLogger.error(TAG, "SingleEvent is null....");
        } else if (this.config.isForbidden()) {
            EventLogger.info(TAG, "report data is forbid");
        } else if (this.config.isBlacklisted(singleEvent.getEventId())) {
            EventLogger.error(TAG, "eventID is black eventID......");
        } else {
            eventConfigType = this.config.getEventConfigType(singleEvent.getEventId(), 0);
            EventLogger.info(TAG, "reportSingleImmeData eventID : " + singleEvent.getEventId() + " eventType: " + eventConfigType);
            // A configured type of 0 sends now; any other value hands the event to ReportManager
            // for the cached path.
            if (eventConfigType == 0) {
                String imdUrl = this.config.getSingleImdUrl();
                JSONObject data = new JSONObject();
                JSONArray info = new JSONArray();
                // Same tasks/common shape as a cached batch, but with exactly one task.
                info.put(buildEventJson(singleEvent));
                try {
                    data.put("tasks", info);
                    data.put("common", mapToJson(this.commonParams));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // SingleEventCallback caches the event if this send fails.
                DataRequest.sendRequest(this.context, imdUrl, data.toString(), new SingleEventCallback(this, singleEvent, imdUrl), 3);

            } else {
                ReportManager.getInstance().cacheEvent(singleEvent);
            }
        }
    }

    /**
     * Applies no forbid or blacklist check; reportCachedData clears the table when forbidden and
     * drops blacklisted rows when reading them back.
     */
    public final void saveEvent(SingleEvent singleEvent) {
        SingleDbAdapter singleDbAdapter = SingleDbAdapter.getInstance(this.context);
        JSONObject eventJson = buildEventJson(singleEvent);
        EventLogger.info(TAG, "addEvent() enter , event:" + singleEvent.getEventId());
        singleDbAdapter.insertReportTask(eventJson.toString());
    }

    /**
     * Same fields as the monitor event JSON except the carrier name; a JSONException leaves a
     * partial object that is still used.
     */
    private JSONObject buildEventJson(SingleEvent singleEvent) {
        JSONObject jSONObject = new JSONObject();
        JSONObject jSONObject2;
        try {
            jSONObject.put("userid", this.userId);
            jSONObject.put("nt", NetworkUtils.getNetworkType(this.context));
            jSONObject.put("event_time", String.valueOf(System.currentTimeMillis()));
            jSONObject.put("duration", singleEvent.getDuration());
            jSONObject.put("start_time", singleEvent.getStartTime());
            jSONObject.put("event_id", singleEvent.getEventId());
            if (singleEvent.getParams() != null) {
                jSONObject2 = mapToJson(singleEvent.getParams());
                EventLogger.info(TAG, "paramsObject is not null");
                jSONObject.put("params", jSONObject2);
            }
            if (Config.isDebug) {
                jSONObject.put("report_type", singleEvent.getReportType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jSONObject;
    }

    //hashmap to jsonObject.
    private static JSONObject mapToJson(Map<String, String> hashMap) {
        if (hashMap == null) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            Iterator it = hashMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                jsonObject.put((String) entry.getKey(), (String) entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    public final void reportCachedData() {
        // Each early exit calls ReportManager.reportDone instead of sending anything.
        if (this.config.isForbidden()) {
            EventLogger.info(TAG, "reportSingleDataFromDB() is forbid");
            SingleDbAdapter.getInstance(this.context).clearAll();
            ReportManager.getInstance().reportDone();
            return;
        }

        // When getNetLimitDelayType returns 1, the upload goes ahead only if getNetworkState
        // returns 1; otherwise the rows stay cached.
        if (this.config.getNetLimitDelayType() == 1) {
            if (NetworkUtils.getNetworkState(this.context) != 1) {
                EventLogger.info(TAG, "reportSingleDataFromDB() is forbid by delaytype-- ");
                ReportManager.getInstance().reportDone();
                return;
            }
        }

        final String requestUrl = this.config.getSingleDelayUrl();
        SingleDbAdapter singleDbAdapter = SingleDbAdapter.getInstance(this.context);
        // No size is passed here, so SingleDbAdapter alone decides how many rows make up a batch.
        ArrayList<MonitorTask> singleTasks = singleDbAdapter.querySingleTasks3();

        if (singleTasks == null || singleTasks.size() <= 0) {
            EventLogger.info(TAG, "reportSingleDataFromDB(), mInfoList is null.... ");
            ReportManager.getInstance().reportDone();
            return;
        } else {
            EventLogger.info(TAG, "mInfoList size: " + singleTasks.size());
            JSONArray mInfoList = new JSONArray();
            // Blacklisted rows and rows that no longer parse are deleted now and left out, but the
            // full singleTasks list still goes to SingleUploadCallback.
            for (int i = 0; i < singleTasks.size(); i++) {
                MonitorTask cachedEvent = singleTasks.get(i);
                String taskString = cachedEvent.getTaskString();
                EventLogger.info(TAG, "i: " + i + " taskString: " + taskString);
                try {
                    JSONObject taskJson = new JSONObject(taskString);
                    String eventId = JsonUtils.getString("event_id", taskJson);
                    if (this.config.isBlacklisted(eventId)) {
                        EventLogger.error(TAG, "eventID: " + eventId + " is black eventID.....");
                        singleDbAdapter.deleteTask(cachedEvent.getId());
                    } else {
                        mInfoList.put(taskJson);
                    }
                } catch (JSONException e) {
                    EventLogger.errorWithThrowable(TAG, "eventID: " + taskString, e);
                    singleDbAdapter.deleteTask(cachedEvent.getId());
                    e.printStackTrace();
                }
            }
            EventLogger.info(TAG, "info: " + mInfoList);
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("tasks", mInfoList);
                JSONObject commonParamsObject = mapToJson(this.commonParams);
                EventLogger.info(TAG, "common: " + commonParamsObject);
                jSONObject.put("common", commonParamsObject);
            } catch (JSONException e) {
                EventLogger.errorWithThrowable(TAG, "put json error", e);
                ReportManager.getInstance().reportDone();
                e.printStackTrace();
            }

            EventLogger.info(TAG, "data: " + jSONObject.toString());
            DataRequest.sendRequest(this.context, requestUrl, jSONObject.toString(), new SingleUploadCallback(this, singleTasks), 3);
        }
    }

    /**
     * One task is deleted by id. For more, the timestamps of the first and last entries as listed
     * become the bounds of deleteTasksBetween, e.g. "1000" then "5000" pass 1000 and 5000. An
     * empty list throws at get(0), and a non-numeric timestamp makes Long.parseLong throw
     * NumberFormatException.
     */
    public final void removeEvents(ArrayList<MonitorTask> eventList) {
        if (eventList.size() == 1) {
            SingleDbAdapter singleDbAdapter = SingleDbAdapter.getInstance(this.context);
            singleDbAdapter.deleteTask(eventList.get(0).getId());
        } else {
            long firstTime = Long.parseLong(eventList.get(0).getTimestamp());
            long lastTime = Long.parseLong(eventList.get(eventList.size() - 1).getTimestamp());
            SingleDbAdapter.getInstance(this.context).deleteTasksBetween(firstTime, lastTime);
        }
    }
}
