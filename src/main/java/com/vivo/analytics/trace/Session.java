/*
 * Represents one analytics session as a trace of type 1 whose time stamp doubles as its session_id
 * and whose params hold the common request fields. getData and setData carry only the common
 * block, shaped as {"common":{...params, "session_id": time}}. toJsonString also appends the
 * attached events under "session". setEvents stores the event list both here and as the base
 * class's child traces.
 */
package com.vivo.analytics.trace;

import android.content.Context;

import com.vivo.analytics.device.JsonUtils;
import com.vivo.analytics.request.UrlHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Session extends Trace {
    private Map<String, String> mParams = new HashMap();
    private List<TraceEvent> mEvents;

    /**
     * Package-private blank instance, filled later through setData and setTime; the parent id of
     * -1 marks it as a root trace.
     */
    Session() {
        this.setParentId(-1);
    }

    /**
     * Stamps the creation time and fills the params map with the shared request fields before any
     * event is attached.
     */
    public Session(Context context) {
        this();
        this.mTime = System.currentTimeMillis();
        UrlHelper.fillCommonParams(context, this.mParams);
    }

    public final Map<String, String> getParams() {
        return this.mParams;
    }

    private void setParams(Map<String, String> params) {
        this.mParams = params;
    }

    public final List<TraceEvent> getEvents() {
        return this.mEvents;
    }

    /**
     * The same list object becomes the child traces, so getEvents and getChildTrace always return
     * one list.
     */
    public final void setEvents(List<TraceEvent> events) {
        this.mEvents = events;
        this.setChildTrace(events);
    }

    public final void setTime(long time) {
        this.mTime = time;
    }

    public final String toJsonString() {
        return this.toSessionJson().toString();
    }

    public final String getData() {
        return this.toCommonJson().toString();
    }

    /**
     * Merges into the existing params instead of replacing them, so matching keys are overwritten
     * and others kept. session_id is read as a long into the time. On malformed JSON the stack
     * trace is printed and any keys already read stay applied.
     */
    public final void setData(String data) {
        try {
            JSONObject dataJson = new JSONObject(data);
            if (dataJson.has("common")) {
                JSONObject commonJson = JsonUtils.getJSONObject("common", dataJson);
                JSONArray keysJson = commonJson.names();
                int keysLength = keysJson == null ? 0 : keysJson.length();

                for (int i = 0; i < keysLength; ++i) {
                    String key = keysJson.getString(i);
                    if (key.equals("session_id")) {
                        this.mTime = JsonUtils.getLong(key, commonJson);
                    } else {
                        String value = JsonUtils.getString(key, commonJson);
                        this.mParams.put(key, value);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public final int getType() {
        return 1;
    }

    /**
     * Events are serialized in list order; the "session" key is left out when the list is null or
     * empty, leaving only the common block.
     */
    private JSONObject toSessionJson() {
        JSONObject commonJson = this.toCommonJson();
        JSONArray sessionJson = null;
        if (this.mEvents != null) {
            sessionJson = new JSONArray();

            for (TraceEvent event : this.mEvents) {
                sessionJson.put(event.toJson());
            }
        }

        try {
            if (sessionJson != null && sessionJson.length() > 0) {
                commonJson.put("session", sessionJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return commonJson;
    }

    /**
     * session_id is written after the params, so a param named session_id is replaced by the time:
     * params {a:1, session_id:x} with time 500 give common {a:1, session_id:500}.
     */
    private JSONObject toCommonJson() {
        JSONObject result = new JSONObject();
        JSONObject commonJson = new JSONObject();

        for (String key : this.mParams.keySet()) {
            try {
                commonJson.put(key, this.mParams.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            commonJson.put("session_id", this.mTime);
            result.put("common", commonJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public final String toString() {
        final StringBuilder sb = new StringBuilder("Session{");
        sb.append("mParams size =").append(this.mParams == null ? 0 : this.mParams.size());
        sb.append(", mEvents size =").append(this.mEvents != null ? this.mEvents.size() : 0);
        sb.append('}');
        return sb.toString();
    }
}
