/*
 * Carries one failed-network-request report, shaped like the playback error bean plus an action
 * field; Gson uses snake_case keys for the three annotated fields and plain field names for action
 * and type.
 */
package com.vivo.video.sdk.report.inhouse.single;

import com.google.gson.annotations.SerializedName;

/**
 * Description : 播放/一拍请求网络失败bean
 */
public class ReportRequestNetErrorBean {
    @SerializedName("content_id")
    public String contentId;
    @SerializedName("false_code")
    public String falseCode;
    @SerializedName("cp_id")
    public String cpId;

    public String action;
    public int type;

    /**
     * Candidate values for type; nothing here restricts type to them.
     */
    public static final int TYPE_SHORT_VIDEO = 1;
    public static final int TYPE_SMALL_VIDEO = 2;
    public static final String DEFAULT_CP_ID = "-1";

    public ReportRequestNetErrorBean(String contentId, String action, String falseCode, String cpId, int type) {
        this.contentId = contentId;
        this.action = action;
        this.falseCode = falseCode;
        this.cpId = cpId;
        this.type = type;
    }
}
