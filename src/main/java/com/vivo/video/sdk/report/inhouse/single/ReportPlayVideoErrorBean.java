/*
 * Carries one failed-playback report: Gson writes contentId, falseCode and cpId under the
 * snake_case keys from their annotations and type under its own name, and the constructor stores
 * its arguments as given.
 */
package com.vivo.video.sdk.report.inhouse.single;

import com.google.gson.annotations.SerializedName;

/**
 * Description : 播放/一拍上报播放视频失败bean
 */
public class ReportPlayVideoErrorBean {
    @SerializedName("content_id")
    public String contentId;
    @SerializedName("false_code")
    public String falseCode;
    @SerializedName("cp_id")
    public String cpId;

    public int type;

    public static final String DEFAULT_CP_ID = "-1";

    /**
     * Candidate values for type; the constructor accepts any int without checking it against
     * these.
     */
    public static final int TYPE_SHORT_VIDEO = 1;
    public static final int TYPE_SMALL_VIDEO = 2;

    public ReportPlayVideoErrorBean(String contentId, String falseCode, String cpId, int type) {
        this.contentId = contentId;
        this.falseCode = falseCode;
        this.cpId = cpId;
        this.type = type;
    }
}
