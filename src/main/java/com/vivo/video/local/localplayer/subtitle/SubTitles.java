package com.vivo.video.local.localplayer.subtitle;

/**
 * One subtitle cue: its text, shown from the begin to the end time (ms).
 */
public class SubTitles {
    private long mBeginTime;
    private long mEndTime;
    private String mTextBody;

    public long getBeginTime() {
        return mBeginTime;
    }

    public void setBeginTime(long beginTime) {
        mBeginTime = beginTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public String getTextBody() {
        return mTextBody;
    }

    public void setTextBody(String textBody) {
        mTextBody = textBody;
    }
}
