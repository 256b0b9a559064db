/*
 * Holds one analytics event as the caller gave it: event id, start time and duration as strings,
 * plus an optional String-to-String parameter map. Everything except the report type is fixed at
 * construction. The report type starts at -1, and both managers' buildEventJson write it only when
 * Config.isDebug is set.
 */
package com.vivo.analytics.single;

import com.vivo.analytics.NoPorGuard;

import java.util.Map;

/**
 * Java Bean Class, Store one event info.
 */
@NoPorGuard
public class SingleEvent {

    private final String mEventId;
    private final String mStartTime;
    private final String mDuration;
    /**
     * Kept by reference, not copied, so changes the caller makes before the JSON is built show up
     * in it.
     */
    private final Map<String, String> mParams;
    private int mReportType = -1;

    public SingleEvent(String eventId, String startTime, String durTime, Map<String, String> params) {
        this.mEventId = eventId;
        this.mStartTime = startTime;
        this.mDuration = durTime;
        this.mParams = params;
    }

    public int getReportType() {
        return mReportType;
    }

    public void setReportType(int type) {
        mReportType = type;
    }

    public String getDuration() {
        return mDuration;
    }

    public String getEventId() {
        return mEventId;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public String getStartTime() {
        return mStartTime;
    }

    @Override
    public String toString() {
        // Prints the number of parameters rather than their values, or null when there is no map.
        return new StringBuilder().append(" mEventId:").append(mEventId)
               .append(" mStartTime:").append(mStartTime)
               .append(" mDuration:").append(mDuration)
               .append(" mParams:").append(mParams != null ? mParams.size() : null).toString();
    }
}
