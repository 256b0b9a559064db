/*
 * Carries a progress drag report: content id, current time, the mv_time and jp_time values and the
 * drag type, with an optional position. The ints are stringified, and @SerializedName supplies the
 * snake_case keys.
 */
package com.vivo.video.sdk.report.inhouse.player;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ReportPlayerProgressBean {

    /**
     * These are the intended values for the type argument, although the constructors accept any
     * int.
     */
    public static final int TYPE_GESTURE = 0;
    public static final int TYPE_SEEKBAR = 1;

    @SerializedName("content_id")
    public String contentId;

    @SerializedName("cur_time")
    public String curTime;

    @SerializedName("mv_time")
    public String mvTime;

    @SerializedName("jp_time")
    public String jpTime;

    public String type;


    /**
     * With this constructor pos stays null, so Gson's default serialization omits it.
     */
    public ReportPlayerProgressBean(String contentId, int curTime, int mvTime, int jpTime, int type) {
        this.contentId = contentId;
        this.curTime = String.valueOf(curTime);
        this.mvTime = String.valueOf(mvTime);
        this.jpTime = String.valueOf(jpTime);
        this.type = String.valueOf(type);
    }

    public ReportPlayerProgressBean(String contentId, int curTime, int mvTime, int jpTime, int type, int pos) {
        this.contentId = contentId;
        this.curTime = String.valueOf(curTime);
        this.mvTime = String.valueOf(mvTime);
        this.jpTime = String.valueOf(jpTime);
        this.type = String.valueOf(type);
        this.pos = String.valueOf(pos);
    }

    public String pos;
}
