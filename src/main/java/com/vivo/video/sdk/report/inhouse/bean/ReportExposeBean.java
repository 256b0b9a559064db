package com.vivo.video.sdk.report.inhouse.bean;

import android.support.annotation.Keep;

@Keep
public class ReportExposeBean {

    String pos; //对应接口的 position
    String content_id; // 对应的内容ID
    String exp_time;   // 曝光时间/开始曝光时间
    String duration;     // 曝光时长
    String rqcontent_id;


    /**
     * @param pos           曝光位置 下标
     * @param content_id    对应的ID
     * @param expose_time   曝光的时间
     * @param expose_during 曝光的时长
     * @param rqcontent_id  rqcontent_id
     */
    public ReportExposeBean(int pos, String content_id, long expose_time, long expose_during, String rqcontent_id) {
        // Numbers become decimal strings, so pos 2 becomes "2". content_id and rqcontent_id are
        // stored as given, null included.
        this.pos = String.valueOf(pos);
        this.content_id = content_id;
        this.exp_time = String.valueOf(expose_time);
        this.duration = String.valueOf(expose_during);
        this.rqcontent_id = rqcontent_id;
    }
}
