package com.vivo.video.sdk.report.inhouse.smallvideo;

/**
 * Description : 一拍上报常量
 */
public class SmallVideoConstant {
    // tab页资源暴露
    public static final String EVENT_TAB_RESOURCE_EXPOSURE = "004|003|02|051";
    // 一拍页资源暴露
    public static final String EVENT_DETAIL_PAGE_EXPOSURE = "011|001|02|051";
    // 下拉刷新
    public static final String EVENT_DETAIL_PAGE_REFRESH = "011|002|29|051";
    // 上翻页
    public static final String EVENT_DETAIL_PAGE_PREV = "011|006|50|051";
    // 下翻页
    public static final String EVENT_DETAIL_PAGE_NEXT = "011|005|50|051";
    // 一拍页点赞
    public static final String EVENT_DETAIL_PAGE_LIKED = "011|007|01|051";
    // 一拍页评论
    public static final String EVENT_DETAIL_PAGE_COMMENT = "011|008|01|051";
    // 一拍页分享
    public static final String EVENT_DETAIL_PAGE_SHARE = "011|009|01|051";
    // 一拍页发送评论
    public static final String EVENT_DETAIL_PAGE_SEND_COMMENT = "011|010|01|051";
    // 一拍页删除自己的评论
    public static final String EVENT_DETAIL_PAGE_DELETE_COMMENT = "011|011|65|051";
    // 一拍页二层全面评论
    public static final String EVENT_DETAIL_PAGE_COMMENT_FULL = "011|012|01|051";
    // 一拍播放全量
    public static final String EVENT_DETAIL_PAGE_PLAY_VIDEO_COMPLETE = "011|013|05|051";
    // 一拍详情被点击
    public static final String EVENT_TAB_RESOURCE_CLICK = "011|004|01|051";


    // 资源位刷新
    public static final String EVENT_TAB_PAGE_REFRESH = "004|002|29|051";
    // tab页资源暴露
    public static final String EVENT_TAB_PAGE_EXPOSURE = "004|001|02|051";

}
