/*
 * Holds a click report for one item, made of its position, a type code and the content id written
 * by Gson as content_id; @Keep stops shrinking from removing or renaming the class and fields.
 */
package com.vivo.video.sdk.report.inhouse.smallvideo;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Description : 点击一拍上报类
 */
@Keep
public class ReportSmallVideoItemClickBean {
    public int pos;
    public int type;
    @SerializedName("content_id")
    public String contentId;

    public ReportSmallVideoItemClickBean(int pos, int type, String contentId) {
        this.pos = pos;
        this.type = type;
        this.contentId = contentId;
    }
}
