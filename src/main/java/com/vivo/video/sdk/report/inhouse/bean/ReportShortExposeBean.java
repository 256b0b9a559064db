package com.vivo.video.sdk.report.inhouse.bean;

import android.support.annotation.Keep;

@Keep
public class ReportShortExposeBean {
    String rqcontent_id;
    String pos; //对应接口的 position 下标
    String content_id; // 对应的内容ID
    String exp_time;   // 曝光时间/开始曝光时间
    String duration;     // 曝光时长
    String channel;   // 上报channel的类型
    String type;  // 上报type的类型

    /**
     * @param pos 曝光位置 下标
     * @param content_id 对应的ID
     * @param expose_time 曝光的时间
     * @param expose_during 曝光的时长
     * @param channel 上报channel的类型
     * @param type 上报type的类型
     */
    public ReportShortExposeBean(int pos, String content_id, long expose_time,
                                 long expose_during, int channel, int type) {
        // Numeric arguments are stored as decimal strings, so expose_during 3000 becomes "3000";
        // content_id is stored as given.
        this.pos = String.valueOf(pos);
        this.content_id = content_id;
        this.exp_time = String.valueOf(expose_time);
        this.duration = String.valueOf(expose_during);
        this.channel = String.valueOf(channel);
        this.type = String.valueOf(type);
    }

    /**
     * @param pos 曝光位置 下标
     * @param content_id 对应的ID
     * @param expose_time 曝光的时间
     * @param expose_during 曝光的时长
     */
    public ReportShortExposeBean(int pos, String content_id, long expose_time,
                                 long expose_during) {
        // With this constructor, channel and type stay null; the six-argument one always fills
        // them.
        this.pos = String.valueOf(pos);
        this.content_id = content_id;
        this.exp_time = String.valueOf(expose_time);
        this.duration = String.valueOf(expose_during);
    }
}
