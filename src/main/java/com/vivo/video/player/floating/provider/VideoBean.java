/*
 * Mutable holder for one video row; VideoProvider.extractData sets every field, using -1 for
 * absent numeric columns and null for absent text columns, and toString prints all ten fields.
 */
package com.vivo.video.player.floating.provider;

public class VideoBean {
    /**
     * From the _id column, read with getInt; -1 when the cursor lacks that column.
     */
    private int mVideoId;
    /**
     * From the _size column; -1 when absent.
     */
    private long mVideoSize;
    /**
     * From the duration column; extractData reads it with getInt, widens it to long, and stores -1
     * when the column is absent.
     */
    private long mDuration;
    /**
     * From the _data column; findSingleVideoByPathSyn matches a path against this same column.
     */
    private String mData;
    private String mMimeType;
    private String mResolution;
    private String mDiaplayName;
    private String mQuanPin;
    /**
     * From the live_photo column, kept as the raw string; null when absent.
     */
    private String mLivePhoto;
    /**
     * From the orientation column; -1 marks an absent column, as distinct from a stored 0.
     */
    private int mOrientation;

    public String getQuanPin() {
        return mQuanPin;
    }

    public void setQuanPin(String quanPin) {
        mQuanPin = quanPin;
    }

    public String getLivePhoto() {
        return mLivePhoto;
    }

    public void setLivePhoto(String livePhoto) {
        mLivePhoto = livePhoto;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    public int getVideoId() {
        return mVideoId;
    }

    public void setVideoId(int videoId) {
        mVideoId = videoId;
    }

    public long getVideoSize() {
        return mVideoSize;
    }

    public void setVideoSize(long videoSize) {
        mVideoSize = videoSize;
    }

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        mData = data;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public void setMimeType(String mimeType) {
        mMimeType = mimeType;
    }

    public String getResolution() {
        return mResolution;
    }

    public void setResolution(String resolution) {
        mResolution = resolution;
    }

    public String getDiaplayName() {
        return mDiaplayName;
    }

    public void setDiaplayName(String diaplayName) {
        mDiaplayName = diaplayName;
    }

    @Override
    public String toString() {
        return "VideoBean [videoId="
                + mVideoId + ", videoSize="
                + mVideoSize + ", duration="
                + mDuration + ", data="
                + mData + ", mimeType="
                + mMimeType + ", resolution="
                + mResolution + ", diaplayName="
                + mDiaplayName + ", quanPin="
                + mQuanPin + ", livePhoto="
                + mLivePhoto + ", orientation="
                + mOrientation + "]";
    }
}
