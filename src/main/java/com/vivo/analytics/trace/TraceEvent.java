/*
 * Holds one analytics event: its id, params, time, network type, account name, task type (2 marks
 * a jump event) and a trace id built from earlier cached events. toJson writes these under the
 * keys event_time, nt, event_id, trace_id, userid, params and preparams. setData parses the same
 * layout, so getData and setData carry an event into and out of storage. Events chain as parent
 * and child pages through setChildEvent. Pierce params are accepted only on jump events, and the
 * prefixed copy that is serialized is set from outside through setCommitPierceParams.
 */
package com.vivo.analytics.trace;

import android.text.TextUtils;

import com.vivo.analytics.NoPorGuard;
import com.vivo.analytics.device.Config;
import com.vivo.analytics.device.DataUtils;
import com.vivo.analytics.device.JsonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NoPorGuard
public class TraceEvent extends Trace {
    private TraceEvent mChildEvent;
    private TraceEvent mParentEvent;
    private String mEventId;
    private Map<String, String> mParams;
    private String mTraceId;
    /**
     * Separate from the time kept in Trace; getTime and setTime here use this field. -1 means no
     * time yet, and toJson then logs instead of writing event_time.
     */
    private long mTime = -1L;
    private String mNetType;
    private String mAccountName;
    /**
     * Task type: -1 unknown, 1 common, 2 jump, as in TYPE_UNKNOW, TYPE_COMMON and TYPE_JUMP;
     * getEventType returns it.
     */
    private int mTaskType = -1;
    private int mReportType = -1;
    private Map<String, String> mPierceParams;
    private boolean mIsInterceptPierce;
    /**
     * Committed pierce params with their '@' prefixes; this is the only pierce map toJson writes,
     * under preparams.
     */
    private Map<String, String> mCommitPierceParams;
    public static final int TYPE_UNKNOW = -1;
    public static final int TYPE_COMMON = 1;
    public static final int TYPE_JUMP = 2;

    TraceEvent() {
    }

    TraceEvent(String eventId) {
        this();
        this.mEventId = eventId;
    }

    TraceEvent(String eventId, Map<String, String> params, String traceId) {
        this();
        this.mEventId = eventId;
        this.mParams = params;
        this.mTraceId = traceId;
    }

    /**
     * The event type given here decides whether TraceManager caches the event as a jump event.
     */
    public TraceEvent(String eventId, int eventType, Map<String, String> params) {
        this();
        this.mEventId = eventId;
        this.mParams = params;
        this.mTaskType = eventType;
    }

    public int getReportType() {
        return this.mReportType;
    }

    public void setReportType(int mReportType) {
        this.mReportType = mReportType;
    }

    public Map<String, String> getPierceParams() {
        return this.mPierceParams;
    }

    /**
     * Call setTaskType(2) first: on any other task type the map is ignored and a message is
     * logged.
     */
    public void setPierceParams(Map<String, String> mPierceParams) {
        if (this.mTaskType != 2) {
            DataUtils.log("透传参数只能在跳转事件中使用");
        } else {
            this.mPierceParams = mPierceParams;
        }

    }

    public boolean isInterceptPierce() {
        return this.mIsInterceptPierce;
    }

    public void setInterceptPierce(boolean mIsInterceptPierce) {
        this.mIsInterceptPierce = mIsInterceptPierce;
    }

    protected void setCommitPierceParams(Map<String, String> mCommitPierceParams) {
        this.mCommitPierceParams = mCommitPierceParams;
    }

    public String getAccountName() {
        return this.mAccountName;
    }

    public void setAccountName(String accountName) {
        this.mAccountName = accountName;
    }

    public int getEventType() {
        return this.mTaskType;
    }

    public void setTaskType(int taskType) {
        this.mTaskType = taskType;
    }

    public void setNetType(String netType) {
        this.mNetType = netType;
    }

    public long getTime() {
        return this.mTime;
    }

    public void setTime(long time) {
        this.mTime = time;
    }

    public String getEventId() {
        return this.mEventId;
    }

    public Map<String, String> getParams() {
        return this.mParams;
    }

    public void setParams(Map<String, String> mParams) {
        this.mParams = mParams;
    }

    void setTraceId(String traceId) {
        this.mTraceId = traceId;
    }

    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("TraceEvent [mEventId=").append(this.mEventId);
        result.append(", mParams size is ").append(this.mParams == null ? 0 : this.mParams.size());
        result.append(", mTraceId=").append(this.mTraceId);
        result.append(", mTime=").append(this.mTime);
        result.append("]");
        return result.toString();
    }

    public TraceEvent getChildEvent() {
        return this.mChildEvent;
    }

    /**
     * Also links the child back to this event, so following getParentEvent from the deepest page
     * leads back to the first. A null child throws NullPointerException.
     */
    public void setChildEvent(TraceEvent childEvent) {
        this.mChildEvent = childEvent;
        this.mChildEvent.setParentEvent(this);
    }

    public TraceEvent getParentEvent() {
        return this.mParentEvent;
    }

    private void setParentEvent(TraceEvent parentEvent) {
        this.mParentEvent = parentEvent;
    }

    /**
     * Serialized afresh from the fields on each call, so the data string held by Trace is not used
     * for events.
     */
    public String getData() {
        return this.toJson().toString();
    }

    /**
     * report_type is read back only in debug builds, and intercept_pierce is never read. A params
     * or preparams object without keys leaves the matching map as it was, because a new map is
     * created only when there is at least one key. On malformed JSON, fields read before the
     * failure keep their new values.
     */
    public void setData(String data) {
        try {
            JSONObject dataJson = new JSONObject(data);
            this.mTime = JsonUtils.getLong("event_time", dataJson);
            this.mNetType = JsonUtils.getString("nt", dataJson);
            this.mEventId = JsonUtils.getString("event_id", dataJson);
            this.mTraceId = JsonUtils.getString("trace_id", dataJson);
            this.mAccountName = JsonUtils.getString("userid", dataJson);
            if (Config.isDebug) {
                this.mReportType = JsonUtils.getInt("report_type", dataJson);
            }

            if (dataJson.has("params")) {
                JSONObject paramsJson = JsonUtils.getJSONObject("params", dataJson);
                JSONArray keysJson = paramsJson.names();
                int keysLength = keysJson == null ? 0 : keysJson.length();
                if (keysLength > 0) {
                    this.mParams = new HashMap<>();
                }

                for (int j = 0; j < keysLength; ++j) {
                    String key = keysJson.getString(j);
                    String value = JsonUtils.getString(key, paramsJson);
                    this.mParams.put(key, value);
                }
            }

            if (dataJson.has("preparams")) {
                JSONObject paramsJson = JsonUtils.getJSONObject("preparams", dataJson);
                JSONArray keysJson = paramsJson.names();
                int keysLength = keysJson == null ? 0 : keysJson.length();
                if (keysLength > 0) {
                    this.mCommitPierceParams = new HashMap<>();
                }

                for (int j = 0; j < keysLength; ++j) {
                    String key = keysJson.getString(j);
                    String value = JsonUtils.getString(key, paramsJson);
                    this.mCommitPierceParams.put(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Empty strings are left out, and so are params and preparams maps with no entries. A null map
     * value drops its key, since JSONObject.put with null removes the name. In debug builds
     * report_type and intercept_pierce ("1" or "0") are added.
     */
    public JSONObject toJson() {
        JSONObject result = new JSONObject();

        try {
            if (this.mTime != -1L) {
                result.put("event_time", this.mTime);
            } else {
                DataUtils.log("获取时间异常");
            }

            if (!TextUtils.isEmpty(this.mNetType)) {
                result.put("nt", this.mNetType);
            }

            if (!TextUtils.isEmpty(this.mEventId)) {
                result.put("event_id", this.mEventId);
            }

            if (!TextUtils.isEmpty(this.mTraceId)) {
                result.put("trace_id", this.mTraceId);
            }

            if (!TextUtils.isEmpty(this.mAccountName)) {
                result.put("userid", this.mAccountName);
            }

            if (Config.isDebug) {
                result.put("report_type", this.mReportType);
                result.put("intercept_pierce", this.mIsInterceptPierce ? "1" : "0");
            }

            JSONObject paramsJson;
            if (this.mParams != null) {
                Set<String> keys = this.mParams.keySet();
                paramsJson = new JSONObject();
                if (keys.size() > 0) {
                    for (String key : keys) {
                        paramsJson.put(key, this.mParams.get(key));
                    }

                    result.put("params", paramsJson);
                }
            }

            if (this.mCommitPierceParams != null) {
                Set<String> keys = this.mCommitPierceParams.keySet();
                if (keys.size() > 0) {
                    paramsJson = new JSONObject();

                    for (String key : keys) {
                        paramsJson.put(key, this.mCommitPierceParams.get(key));
                    }

                    result.put("preparams", paramsJson);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public int getType() {
        return 2;
    }
}
