package com.vivo.reportsdk;

/**
 * What one poll saw of an ad view: sizes as "w*h", the point as "x*y", the visible share in %.
 */
public class ViewStatus {

    private long mCurrentTime;
    private int mShown;
    private float mAlpha;
    private int mPercentage;
    private String mOriginPoint;
    private String mOriginSize;
    private String mVisibleSize;

    public void setCurrentTime(long currentTime) {
        mCurrentTime = currentTime;
    }

    /**
     * 1 when the view and its parents are visible.
     */
    public int getShown() {
        return mShown;
    }

    public void setShown(int shown) {
        mShown = shown;
    }

    public float getAlpha() {
        return mAlpha;
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    public int getPercentage() {
        return mPercentage;
    }

    public void setPercentage(int percentage) {
        mPercentage = percentage;
    }

    public void setOriginPoint(String originPoint) {
        mOriginPoint = originPoint;
    }

    public void setOriginSize(String originSize) {
        mOriginSize = originSize;
    }

    public void setVisibleSize(String visibleSize) {
        mVisibleSize = visibleSize;
    }
}
