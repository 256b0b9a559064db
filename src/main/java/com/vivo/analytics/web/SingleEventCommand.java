/*
 * Turns a page's singleEvent parameters into a SingleEvent. doParser reads the fields and copies
 * the params map, and doExcute must run after it. doExcute rejects a missing or empty eventId
 * through the callback; otherwise it hands the event to VivoDataReport's immediate or delayed
 * single-event path.
 */
package com.vivo.analytics.web;

import android.content.Context;

import com.vivo.analytics.VivoDataReport;
import com.vivo.analytics.device.JsonUtils;
import com.vivo.analytics.single.SingleEvent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * "singleEvent" from a page: {eventId, startTime, duration, params: {..}, immediate: true|false}.
 * The event goes the way the app's own single events go, at once or delayed.
 */
final class SingleEventCommand extends BaseReportCommand {
    private String mEventId;
    private String mStartTime;
    private String mDuration;
    private final Map<String, String> mParams = new HashMap<>();
    private boolean mImmediate;

    SingleEventCommand(Context context, OnCommandExcuteCallback callback) {
        super(context, callback);
    }

    @Override
    protected final void doParser(JSONObject params) {
        mEventId = JsonUtils.getString("eventId", params);
        mStartTime = JsonUtils.getString("startTime", params);
        // Without a startTime the event is stamped with the moment of parsing, e.g. parsing at
        // 1500 ms gives "1500".
        if (mStartTime == null) {
            mStartTime = String.valueOf(System.currentTimeMillis());
        }
        mDuration = JsonUtils.getString("duration", params);
        mImmediate = JsonUtils.getBoolean("immediate", params);
        readParams(params, mParams);
    }

    /**
     * Copies the page's "params" object as strings.
     */
    static void readParams(JSONObject params, Map<String, String> into) {
        // optJSONObject gives null when "params" is absent or not an object, and then nothing is
        // copied. TraceEventCommand reuses this copy.
        JSONObject values = params.optJSONObject("params");
        if (values != null) {
            Iterator<String> keys = values.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns non-string values into text, e.g. 3 becomes "3".
                into.put(key, values.optString(key));
            }
        }
    }

    @Override
    protected final void doExcute() {
        // No event is built or reported here, only the callback's local error.
        if (mEventId == null || mEventId.isEmpty()) {
            mOnCommandExcuteCallback.catchErrorByLocal();
            return;
        }
        SingleEvent event = new SingleEvent(mEventId, mStartTime, mDuration, mParams);
        if (mImmediate) {
            VivoDataReport.getInstance(mContext).onSingleImmediateEvent(event);
        } else {
            VivoDataReport.getInstance(mContext).onSingleDelayEvent(event);
        }
    }
}
