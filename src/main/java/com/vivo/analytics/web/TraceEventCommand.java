/*
 * Turns a page's traceEvent parameters into a TraceEvent. doParser reads eventId, type, immediate
 * and the params map, and doExcute, which runs after it, rejects a missing or empty eventId
 * through the callback. Otherwise it passes the event to VivoDataReport's immediate or delayed
 * trace path.
 */
package com.vivo.analytics.web;

import android.content.Context;

import com.vivo.analytics.VivoDataReport;
import com.vivo.analytics.device.JsonUtils;
import com.vivo.analytics.trace.TraceEvent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * "traceEvent" from a page: {eventId, type: 1 plain | 2 jump, params: {..}, immediate: true|false}.
 */
final class TraceEventCommand extends BaseReportCommand {
    private String mEventId;
    private int mType;
    private final Map<String, String> mParams = new HashMap<>();
    private boolean mImmediate;

    TraceEventCommand(Context context, OnCommandExcuteCallback callback) {
        super(context, callback);
    }

    @Override
    protected final void doParser(JSONObject params) {
        mEventId = JsonUtils.getString("eventId", params);
        // A missing or non-numeric type falls back to TYPE_COMMON; any other number passes through
        // unchecked.
        mType = params.optInt("type", TraceEvent.TYPE_COMMON);
        mImmediate = JsonUtils.getBoolean("immediate", params);
        SingleEventCommand.readParams(params, mParams);
    }

    @Override
    protected final void doExcute() {
        // Without an eventId, no TraceEvent is created or reported.
        if (mEventId == null || mEventId.isEmpty()) {
            mOnCommandExcuteCallback.catchErrorByLocal();
            return;
        }
        TraceEvent event = new TraceEvent(mEventId, mType, mParams);
        if (mImmediate) {
            VivoDataReport.getInstance(mContext).onTraceImediateEvent(event);
        } else {
            VivoDataReport.getInstance(mContext).onTraceDelayEvent(event);
        }
    }
}
