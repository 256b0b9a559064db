package com.vivo.video.sdk.report.inhouse.single;

/**
 * Description : 一拍上报常量
 */
public class SingleReportConstant {
    // 启动应用
    public static final String EVENT_START_APPLICATION = "00001|051";
    // 应用暴露
    public static final String EVENT_APPLICATION_EXPOSURE = "00002|051";
    // 启动参数信息
    public static final String EVENT_START_INFO = "00003|051";
    // 播放一拍视频失败
    public static final String EVENT_PLAY_VIDEO_FAILED = "00004|051";
    // 请求网络失败上报
    public static final String EVENT_REQUIRE_NET_FAILED = "00005|051";
}
