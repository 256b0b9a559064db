/*
 * Buffers monitoring events in a local MonitorDbAdapter table and uploads them in batches, with
 * every storage and upload step run as a message on a MonitorWorker. The public send methods only
 * build a Message and dispatch it; the worker's onMessage then calls back into storeEvent,
 * trimStorage, reportCachedData or removeEvents. An upload posts the cached rows together with the
 * commonParams map, and MonitorUploadCallback turns the server's answer into a DELETE_REPORTED or
 * REPORT_DONE message. The constructor sets up config and storage before it creates the worker,
 * because the worker's init reads getDelayReportTime from this object.
 */
package com.vivo.analytics.monitor;

import android.content.Context;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.vivo.analytics.db.MonitorDbAdapter;
import com.vivo.analytics.device.Config;
import com.vivo.analytics.device.EventLogger;
import com.vivo.analytics.device.JsonUtils;
import com.vivo.analytics.device.NetworkUtils;
import com.vivo.analytics.request.DataRequest;
import com.vivo.analytics.request.UrlHelper;
import com.vivo.analytics.single.MonitorTask;
import com.vivo.analytics.single.SingleEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MonitorManager {

    private static final String TAG = "MonitorManager";
    private final Context context;
    private final MonitorConfig config;
    /**
     * Filled once in the constructor by UrlHelper and sent as the "common" object of every upload
     * batch.
     */
    private final HashMap<String, String> commonParams = new HashMap<>();
    private MonitorDbAdapter storage;
    private String userId;
    /**
     * Package-private; MonitorUploadCallback reads it to dispatch DELETE_REPORTED.
     */
    MonitorWorker worker;

    public MonitorManager(Context context) {
        this.context = context;
        this.config = new MonitorConfig(context);
        this.storage = new MonitorDbAdapter(context);

        UrlHelper.fillCommonParams(context, commonParams);

        worker = new MonitorWorker();
        worker.init(context, this);

        // The INIT message makes the worker run trimStorage, so stored rows are pruned before any
        // report.
        sendInitMessage();
    }

    private void sendInitMessage() {
        Message msg = Message.obtain();
        msg.what = MonitorWorker.INIT;
        worker.dispatch(msg);
    }

    /**
     * MonitorWorker.isHandlerReleased only calls stop on its ReportScheduler, so this ends timed
     * reports.
     */
    public final void stop() {
        worker.isHandlerReleased();
    }

    private HashMap<String, String> getCommonParams() {
        return commonParams;
    }

    public final void setUserId(String str) {
        this.userId = str;
    }

    /**
     * Passes the configured size cap and expiration to the adapter; it runs on INIT and after each
     * stored event.
     */
    public final void trimStorage() {
        storage.trimExpired(config.getMaxSize(), config.getDataExpiration());
    }

    public final void sendEvent(SingleEvent singleEvent) {
        // Routes by configured event type: a result of 0 goes to SAVE_EVENT and any other value to
        // SAVE_AND_REPORT. sendImmediateEvent differs only in passing 1 instead of 0 as the second
        // argument.
        if (config.getEventType(singleEvent.getEventId(), 0) == 0) {
            Message message = Message.obtain();
            message.what = MonitorWorker.SAVE_EVENT;
            message.obj = singleEvent;
            this.worker.dispatch(message);
            return;
        }
        Message message2 = Message.obtain();
        message2.what = MonitorWorker.SAVE_AND_REPORT;
        message2.obj = singleEvent;
        this.worker.dispatch(message2);
    }

    /**
     * Called from the worker; returns true only when the event was written, and the worker uses
     * that to decide whether to trigger a report. Null events, a forbidden config and blacklisted
     * ids are logged and dropped with false.
     */
    public final boolean storeEvent(SingleEvent event) {
        boolean success = false;
        if (event == null) {
            EventLogger.error(TAG, "SingleEvent is null....");
        } else if (this.config.isForbid()) {
            EventLogger.info(TAG, "report data is forbid");
        } else if (this.config.isBlackEventId(event.getEventId())) {
            EventLogger.error(TAG, "eventID is black eventID......");
        } else {
            JSONObject eventJson = buildEventJson(event);
            EventLogger.info(TAG, "addEvent() enter , event:" + event.getEventId());
            // Rows are stored as JSON text; reportCachedData parses them back and deletes any that
            // no longer parse.
            this.storage.addReportTask(eventJson.toString());
            trimStorage();
            success = true;
        }
        return success;
    }

    /**
     * A JSONException stops filling at the failing key, but the partly filled object is still
     * returned and stored.
     */
    private JSONObject buildEventJson(SingleEvent event) {
        JSONObject js = new JSONObject();
        JSONObject paramsObject;
        try {
            js.put("userid", this.userId);
            js.put("nt", NetworkUtils.getNetworkType(context));
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // When the telephony service is missing, put with a null value leaves no "non" key in
            // the object.
            js.put("non", telephonyManager != null ? telephonyManager.getNetworkOperatorName() : null);
            // event_time is the moment of storing in milliseconds, separate from the
            // caller-supplied start_time and duration.
            js.put("event_time", String.valueOf(System.currentTimeMillis()));
            js.put("duration", event.getDuration());
            js.put("start_time", event.getStartTime());
            js.put("event_id", event.getEventId());
            if (event.getParams() != null) {
                paramsObject = mapToJson(event.getParams());
                EventLogger.info(TAG, "paramsObject is not null");
                js.put("params", paramsObject);
            }
            if (Config.isDebug) {
                js.put("report_type", event.getReportType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return js;
    }

    //hashmap to jsonObject.
    private static JSONObject mapToJson(Map<String, String> hashMap) {
        // Returns null for a null map and also when a put fails, so callers may end up putting a
        // null "common" value. Keys and values are cast to String, e.g. {"a":"1"} becomes
        // {"a":"1"}.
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

    /**
     * Runs on the worker after REQUEST_REPORT has set isOnRequest. Each path ends in
     * sendReportDone or in the upload callback; if neither happened, the flag would stay set and
     * later REQUEST_REPORT messages would be dropped.
     */
    protected final void reportCachedData() {
        EventLogger.info(TAG, "reportMonitorDataFromDB() enter -- ");

        // When reporting is forbidden, the whole cache is discarded rather than kept for later.
        if (this.config.isForbid()) {
            this.storage.clearAll();
            sendReportDone();
            return;
        }

        final String requestUrl = this.config.getMonitorUrl();
        JSONArray mInfoList = new JSONArray();

        // The size passed is getUpSize, the same threshold isCacheFull compares against.
        ArrayList<MonitorTask> singleTasks = this.storage.querySingleTasks(config.getUpSize());
        if (singleTasks == null || singleTasks.size() <= 0) {
            EventLogger.info(TAG, "reportMonitorDataFromDB(), mInfoList is null.... ");
            sendReportDone();
            return;
        }

        EventLogger.info(TAG, "mInfoList size: " + singleTasks.size());
        // Blacklisted rows and rows that no longer parse are deleted here and left out of the
        // batch. Example: three rows with one blacklisted give a two-task batch, while singleTasks
        // still holds all three.
        for (int i = 0; i < singleTasks.size(); i++) {
            MonitorTask cachedEvent = singleTasks.get(i);
            String taskString = cachedEvent.getTaskString();
            EventLogger.info(TAG, "i: " + i + " taskString: " + taskString);
            try {
                JSONObject taskJson = new JSONObject(taskString);
                String eventId = JsonUtils.getString("event_id", taskJson);
                if (this.config.isBlackEventId(eventId)) {
                    EventLogger.error(TAG, "eventID: " + eventId + " is black eventID.....");
                    this.storage.deleteById(cachedEvent.getId());
                } else {
                    mInfoList.put(taskJson);
                }
            } catch (JSONException e) {
                EventLogger.errorWithThrowable(TAG, "eventID: " + taskString, e);
                this.storage.deleteById(cachedEvent.getId());
                e.printStackTrace();
            }
        }

        // If every row was filtered out, nothing is sent and the worker's flag is released.
        if (mInfoList.length() <= 0) {
            EventLogger.info(TAG, "reportMonitorDataFromDB(), mInfoList is null.... ");
            sendReportDone();
            return;
        }

        EventLogger.info(TAG, "info: " + mInfoList);
        JSONObject data = new JSONObject();
        try {
            data.put("tasks", mInfoList);
            JSONObject commonParamsObject = mapToJson(this.commonParams);
            EventLogger.info(TAG, "common: " + commonParamsObject);
            data.put("common", commonParamsObject);
        } catch (JSONException e2) {
            EventLogger.errorWithThrowable(TAG, "put json error", e2);
            sendReportDone();
            e2.printStackTrace();
        }

        EventLogger.info(TAG, "data: " + data.toString());
        // The callback receives the unfiltered task list, so on success rows already deleted above
        // are passed to removeEvents again.
        DataRequest.sendRequest(context, requestUrl, data.toString(), new MonitorUploadCallback(this, singleTasks), 1);
    }

    private void sendDeleteMessage(ArrayList<MonitorTask> taskList) {
        Message message = Message.obtain();
        message.what = MonitorWorker.DELETE_REPORTED;
        message.obj = taskList;
        this.worker.dispatch(message);
    }

    /**
     * Also called from MonitorUploadCallback.onFailure; REPORT_DONE only clears the worker's
     * isOnRequest flag and leaves cached rows for the next attempt.
     */
    public final void sendReportDone() {
        Message message = Message.obtain();
        message.what = MonitorWorker.REPORT_DONE;
        this.worker.dispatch(message);
    }

    public final void sendImmediateEvent(SingleEvent singleEvent) {
        if (config.getEventType(singleEvent.getEventId(), 1) == 0) {
            Message message = Message.obtain();
            message.what = MonitorWorker.SAVE_EVENT;
            message.obj = singleEvent;
            this.worker.dispatch(message);
            return;
        }
        Message message2 = Message.obtain();
        message2.what = MonitorWorker.SAVE_AND_REPORT;
        message2.obj = singleEvent;
        this.worker.dispatch(message2);
    }

    public final void sendReportRequest() {
        Message msg = Message.obtain();
        msg.what = MonitorWorker.REQUEST_REPORT;
        this.worker.dispatch(msg);
    }

    /**
     * True once the stored row count reaches getUpSize; SAVE_AND_REPORT uses it to choose an
     * immediate report over a delayed one.
     */
    final boolean isCacheFull() {
        return this.storage.getCachedCount() >= this.config.getUpSize();
    }

    /**
     * One task is deleted by id, more through deleteByIds; the worker's DELETE_REPORTED case
     * filters out null and empty lists before calling this.
     */
    public final void removeEvents(ArrayList<MonitorTask> eventList) {
        if (eventList.size() == 1) {
            this.storage.deleteById(eventList.get(0).getId());
        } else {
            this.storage.deleteByIds(eventList);
        }
    }

    public final long getDelayReportTime() {
        return config.getDelayReportTime();
    }

    /**
     * Calls the no-argument start on the worker's ReportScheduler, in addition to the start made
     * during init.
     */
    public final void start() {
        this.worker.createHandler();
    }

}
