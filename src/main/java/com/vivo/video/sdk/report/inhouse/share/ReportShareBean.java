/*
 * Carries a share report with the content id under content_id and the share type kept as an int,
 * so type serializes as a JSON number rather than a string.
 */
package com.vivo.video.sdk.report.inhouse.share;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ReportShareBean {

    @SerializedName("content_id")
    public String contentId;

    public int type;

    public ReportShareBean(String contentId, int type) {
        this.contentId = contentId;
        this.type = type;
    }
}
