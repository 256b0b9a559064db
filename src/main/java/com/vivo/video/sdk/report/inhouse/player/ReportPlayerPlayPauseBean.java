/*
 * Carries a play or pause report for one video: content id, type, current time and status, with
 * channel and pos added by the longer constructor. All int arguments become strings.
 */
package com.vivo.video.sdk.report.inhouse.player;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ReportPlayerPlayPauseBean {

    @SerializedName("content_id")
    public String contentId;

    public String type;

    @SerializedName("cur_time")
    public String curTime;

    public String pos;

    public String channel;

    public String status;

    /**
     * Here channel and pos stay null, so with Gson's default settings they are left out of the
     * JSON.
     */
    public ReportPlayerPlayPauseBean(String contentId, int type, int curtime, int status) {
        this.contentId = contentId;
        this.type = String.valueOf(type);
        this.curTime = String.valueOf(curtime);
        this.status = String.valueOf(status);
    }

    /**
     * The argument order is status, then channel, then pos; all are plain ints, so swapping the
     * trailing two would silently swap their keys.
     */
    public ReportPlayerPlayPauseBean(String contentId, int type, int curtime, int status, int channel, int pos) {
        this.contentId = contentId;
        this.type = String.valueOf(type);
        this.curTime = String.valueOf(curtime);
        this.status = String.valueOf(status);
        this.channel = String.valueOf(channel);
        this.pos = String.valueOf(pos);
    }

}
