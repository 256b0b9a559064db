/*
 * Holds a video's id, its total like count and the like button state after a change, as a plain
 * data object filled by the constructor whose fields setters can later change.
 */
package com.vivo.video.online.like.event;

public class LikeCountChangeEvent {
    //视频的id
    private String mVideoId;
    //点赞总数
    private int mCount;
    //点赞后的按钮状态
    private int mState;

    public LikeCountChangeEvent(String videoId, int count, int state) {
        mVideoId = videoId;
        mCount = count;
        mState = state;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public void setVideoId(String videoId) {
        mVideoId = videoId;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }
}
