package com.vivo.adsdk.common.model;

import com.vivo.adsdk.common.impl.VivoADSDKImpl;
import com.vivo.adsdk.common.util.AdDataManager;
import com.vivo.adsdk.common.util.AdHelper;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.core.AppContext;
import com.vivo.adsdk.core.NetworkUtils;

import java.util.HashMap;

/**
 * Sends one monitor url of an ad and keeps its state in vivo_report_url: sent, or failed with
 * its retry count, to be sent again by VivoADSDKImpl.retryReport. Platform-level requests come
 * first.
 */
public class ReportRequest implements Runnable, Comparable<ReportRequest> {

    private static final String TAG = "ReportRequest";

    /**
     * Told when the request has been sent.
     */
    public interface ReportListener {
        void onAdReported();
    }

    private final int mLevel;
    private final int mType;
    private final String mUrl;
    private final int mRowId;
    private final long mTimestamp;
    private int mEventType;
    private int mRetryTime;
    private int mClickArea = -1;
    private float mTouchX;
    private float mTouchY;
    private int mProgress;
    private int mDuration;
    private int mPlayMode;
    private ReportListener mListener;

    public ReportRequest(int level, int type, String url, int rowId) {
        this(level, type, url, rowId, 0L);
    }

    /**
     * timestamp: when it was last tried, for a request loaded to be retried.
     */
    public ReportRequest(int level, int type, String url, int rowId, long timestamp) {
        mLevel = level;
        mType = type;
        mUrl = url;
        mRowId = rowId;
        mTimestamp = timestamp;
        mEventType = level;
    }

    public int getLevel() {
        return mLevel;
    }

    public int getType() {
        return mType;
    }

    /**
     * The level (1 for the ad platform) until a video event type is set.
     */
    public int getEventType() {
        return mEventType;
    }

    public void setEventType(int eventType) {
        mEventType = eventType;
    }

    public void setReportType(int reportType) {
        mEventType = reportType;
    }

    public void setListener(ReportListener listener) {
        mListener = listener;
    }

    public void setRetryTime(int retryTime) {
        mRetryTime = retryTime;
    }

    public void setTouchX(float touchX) {
        mTouchX = touchX;
    }

    public void setTouchY(float touchY) {
        mTouchY = touchY;
    }

    public void setDownX(float downX) {
        mTouchX = downX;
    }

    public void setDownY(float downY) {
        mTouchY = downY;
    }

    public void setClickArea(int clickArea) {
        mClickArea = clickArea;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }

    public void setPlayProgress(int playProgress) {
        mProgress = playProgress;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setPlayDuration(int playDuration) {
        mDuration = playDuration;
    }

    public void setPlayMode(int playMode) {
        mPlayMode = playMode;
    }

    /**
     * The url with what this event adds: the touch point and click area of a click, the play
     * progress of a video.
     */
    private String buildUrl() {
        HashMap<String, String> params = new HashMap<>();
        if (mTouchX > 0 || mTouchY > 0) {
            params.put("coords", mTouchX + "*" + mTouchY);
        }
        if (mClickArea >= 0) {
            params.put("clickarea", String.valueOf(mClickArea));
        }
        if (mDuration > 0) {
            params.put("progress", String.valueOf(mProgress));
            params.put("duration", String.valueOf(mDuration));
            params.put("playmode", String.valueOf(mPlayMode));
        }
        return AdHelper.withParams(mUrl, params);
    }

    @Override
    public void run() {
        boolean sent = NetworkUtils.get(buildUrl()) != null;
        long now = System.currentTimeMillis();
        AdDataManager db = VivoADSDKImpl.getInstance().getDbHelper();
        VADLog.d(TAG, "report " + mUrl + (sent ? " sent" : " failed, retry " + mRetryTime));
        if (sent) {
            db.markReportSent(mRowId, mLevel, mType, now);
            if (mListener != null) {
                mListener.onAdReported();
            }
        } else {
            db.recordReportRetry(mRowId, mLevel, mType, mRetryTime, now, mTouchX, mTouchY,
                    mPlayMode, mProgress, mDuration);
            // Without a network the failed reports are sent again once it is back.
            if (NetworkUtils.getNetworkType(AppContext.getContext()) == NetworkUtils.NETWORK_NONE) {
                VivoADSDKImpl.getInstance().retryReport();
            }
        }
    }

    @Override
    public int compareTo(ReportRequest other) {
        if (mLevel != other.mLevel) {
            return Integer.compare(mLevel, other.mLevel);
        }
        return Long.compare(mTimestamp, other.mTimestamp);
    }
}
