package com.vivo.adsdk.common.model;

/**
 * One monitor url of an ad: fired on its event type (1 load, 2 show, 3 click, 5 video start,
 * 9 video end); level 1 is the ad platform, 2 a third-party monitor.
 */
public class ADReportUrl {

    private String mUrl;
    private int mType;
    private int mLevel;
    private int mReportFlag;
    private int mReportUrlRowID;
    private int mRetryTime;
    private long mTimestamp;
    private float mTouchX;
    private float mTouchY;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    /**
     * 0 to send, 1 sent, 2 given up.
     */
    public int getReportFlag() {
        return mReportFlag;
    }

    public void setReportFlag(int reportFlag) {
        mReportFlag = reportFlag;
    }

    /**
     * Its row in vivo_report_url; 0 until stored.
     */
    public int getReportUrlRowID() {
        return mReportUrlRowID;
    }

    public void setReportUrlRowID(int reportUrlRowID) {
        mReportUrlRowID = reportUrlRowID;
    }

    public int getRetryTime() {
        return mRetryTime;
    }

    public void setRetryTime(int retryTime) {
        mRetryTime = retryTime;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public float getTouchX() {
        return mTouchX;
    }

    public float getTouchY() {
        return mTouchY;
    }
}
