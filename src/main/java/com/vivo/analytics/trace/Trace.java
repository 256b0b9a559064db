/*
 * Base record for anything kept in trace storage: an optional raw data string, a time, a storage
 * id, a parent id and an optional list of child traces. Time, parent id and id start at -1,
 * meaning not yet set. Subclasses report their kind by overriding getType, with 1 for a session
 * and 2 for an event.
 */
package com.vivo.analytics.trace;

import android.text.TextUtils;

import java.util.List;

public class Trace {
    private String mData;
    long mTime;
    private int mParentId;
    private static final int DB_TYPE_TRACE_UNKNOW = 0;
    public static final int DB_TYPE_TRACE_SESSION = 1;
    public static final int DB_TYPE_TRACE_EVENT = 2;
    private int mId;
    private List<? extends Trace> mChildTrace;

    Trace() {
        this.mTime = -1L;
        this.mParentId = -1;
        this.mId = -1;
    }

    Trace(String data, long time) {
        this.mTime = -1L;
        this.mParentId = -1;
        this.mId = -1;
        this.mData = data;
        this.mTime = time;
    }

    public String getData() {
        return this.mData;
    }

    public void setData(String data) {
        this.mData = data;
    }

    public long getTime() {
        return this.mTime;
    }

    public void setTime(long time) {
        this.mTime = time;
    }

    public int getParentId() {
        return this.mParentId;
    }

    public void setParentId(int parentId) {
        this.mParentId = parentId;
    }

    /**
     * 0 is the unknown kind; Session and TraceEvent override this with 1 and 2.
     */
    public int getType() {
        return 0;
    }

    public int getId() {
        return this.mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public List<? extends Trace> getChildTrace() {
        return this.mChildTrace;
    }

    void setChildTrace(List<? extends Trace> childTrace) {
        this.mChildTrace = childTrace;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The value printed here is TextUtils.isEmpty of the data, so true means no data is
        // present.
        sb.append("TraceTable{mData is Exist :'").append(TextUtils.isEmpty(this.mData));
        sb.append("', mTime=").append(this.mTime);
        sb.append(", mParentId=").append(this.mParentId);
        sb.append(", mType=").append(this.getType());
        sb.append(", _id=").append(this.mId);
        sb.append(", mChildTrace=").append(this.mChildTrace);
        sb.append('}');
        return sb.toString();
    }
}
