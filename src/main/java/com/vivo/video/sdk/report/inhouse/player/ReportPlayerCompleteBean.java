/*
 * Carries a play completion report: content id, video type and three time values, plus channel and
 * position when the longer constructor is used. Every number is converted to a string, and
 * @SerializedName maps the Java names to snake_case JSON keys.
 */
package com.vivo.video.sdk.report.inhouse.player;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ReportPlayerCompleteBean {

    @SerializedName("content_id")
    public String contentId;

    public String type;

    @SerializedName("cur_time")
    public String curTime;

    @SerializedName("mv_time")
    public String mvTime;

    @SerializedName("rplay_time")
    public String rPlayTime;

    public String channel;
    public String pos;

    /**
     * Leaves channel and pos null; Gson skips null fields by default, so this report has no
     * channel or pos keys.
     */
    public ReportPlayerCompleteBean(String contentId, int type, int curTime, int mvTime, int rPlayTime) {
        this.contentId = contentId;
        this.type = String.valueOf(type);
        this.curTime = String.valueOf(curTime);
        this.mvTime = String.valueOf(mvTime);
        this.rPlayTime = String.valueOf(rPlayTime);
    }

    /**
     * channelPos fills the channel key; for example, channelPos 2 and pos 5 give channel "2" and
     * pos "5".
     */
    public ReportPlayerCompleteBean(String contentId, int type, int curTime, int mvTime, int rPlayTime, int channelPos, int pos) {
        this.contentId = contentId;
        this.type = String.valueOf(type);
        this.curTime = String.valueOf(curTime);
        this.mvTime = String.valueOf(mvTime);
        this.rPlayTime = String.valueOf(rPlayTime);
        this.channel = String.valueOf(channelPos);
        this.pos = String.valueOf(pos);
    }
}
