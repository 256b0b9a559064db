/*
 * Carries a content id, plus an optional channel and position, as report parameters.
 */
package com.vivo.video.sdk.report.inhouse.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ReportContentBean {
    /**
     * Serialized under the key content_id.
     */
    @SerializedName("content_id")
    public String contentId;
    /**
     * 播放渠道
     */
    public String channel;
    /**
     * 播放来源
     */
    public String pos;

    public ReportContentBean(String content_id) {
        contentId = content_id;
    }

    /**
     * Both ints become decimal strings, e.g. pro 3 gives channel "3"; the one-argument constructor
     * leaves channel and pos null.
     */
    public ReportContentBean(String content_id, int pro, int whichResource) {
        contentId = content_id;
        channel = String.valueOf(pro);
        pos = String.valueOf(whichResource);
    }
}
