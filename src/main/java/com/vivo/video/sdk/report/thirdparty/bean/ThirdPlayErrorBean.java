/*
 * Holds one playback error for reportPlayError: video type, id, URL and error type come from the
 * constructor, while urlType starts at 1 unless set afterwards.
 */
package com.vivo.video.sdk.report.thirdparty.bean;

/**
 * Description : 第三方上报视频播放出错类型类
 */
public class ThirdPlayErrorBean {
    // 视频类型
    public int videoType;
    // 视频id
    public String videoId;
    // 视频链接地址
    public String url;
    // 视频错误类型
    public int errorType;
    // 视频链接地址类型
    public int urlType = 1;

    public ThirdPlayErrorBean(int videoType, String videoId, String url, int errorType) {
        this.videoType = videoType;
        this.videoId = videoId;
        this.url = url;
        this.errorType = errorType;
    }
}
