package com.vivo.analytics.single;

/**
 * One stored row of the single and monitor event tables: its id, the event JSON and the time it
 * was stored, in millis as text.
 */
public final class MonitorTask {
    private int mId;
    private String mTask;
    private String mTime;

    public final int getId() {
        return mId;
    }

    public final void setId(int id) {
        this.mId = id;
    }

    public final String getTaskString() {
        return mTask;
    }

    public final void setTask(String task) {
        this.mTask = task;
    }

    public final String getTimestamp() {
        return mTime;
    }

    public final void setTime(String time) {
        this.mTime = time;
    }
}
