/*
 * Event id strings for the short video detail page and the short video tab. They cover exposures,
 * play start and end, next, previous, retry, full screen, progress drags, likes, comments, shares,
 * recommendations, channel switches and pull refresh. Nothing here is computed: each constant is a
 * fixed string that a caller attaches to one report. Detail page ids begin with 008 and tab ids
 * with 003, except the share dialog item (023) and the channel content loaded event (022).
 */
package com.vivo.video.sdk.report.inhouse.shortvideo;

import android.support.annotation.Keep;

/**
 * Several pairs share their first two groups and differ only in the third, such as the two
 * RECOMMEND detail ids or EVENT_SHORT_VIDEO_PLAY_CLICK and EVENT_SHORT_VIDEO_PLAY_COMPLETE, so a
 * careless edit to one group can make two events collide. EVENT_SHORT_DETAIL_PLAY_COMPLETE and
 * EVENT_SHORT_DETAIL_FINISH hold different strings, so they are reported as separate events.
 */
@Keep
public class ShortVideoConstant {

    //短视频播放页曝光
    public static final String EVENT_SHORT_DETAIL_EXPOSE = "008|001|02|051";
    //点播放按钮，开始上报
    public static final String EVENT_SHORT_DETAIL_PLAY_CLICK = "008|006|01|051";
    //播放结束, 结束上报
    public static final String EVENT_SHORT_DETAIL_PLAY_COMPLETE = "008|007|05|051";
    //点切换下一个按钮
    public static final String EVENT_SHORT_DETAIL_NEXT_CLICK = "008|009|01|051";
    //点切换上一个按钮
    public static final String EVENT_SHORT_DETAIL_PRE_CLICK = "008|010|01|051";
    //点重试按钮
    public static final String EVENT_SHORT_DETAIL_RETRY_CLICK = "008|011|01|051";
    //点点屏幕切换全屏模式
    public static final String EVENT_SHORT_DETAIL_FULL_CLICK = "008|012|01|051";
    //拖动进度条
    public static final String EVENT_SHORT_DETAIL_PROGRESS_HAND = "008|013|01|051";
    //点赞按钮都点击喜欢或取消
    public static final String EVENT_SHORT_DETAIL_LIKE_CLICK = "008|014|01|051";
    //点底部关联的视频
    public static final String EVENT_SHORT_DETAIL_RECOMMEND_CLICK = "008|015|01|051";
    //看到底部关联的视频
    public static final String EVENT_SHORT_DETAIL_RECOMMEND_EXPOSE = "008|015|02|051";
    //点评论按钮
    public static final String EVENT_SHORT_DETAIL_COMMENT_CLICK = "008|017|01|051";
    //点发送按钮
    public static final String EVENT_SHORT_DETAIL_COMMENT_SEND = "008|018|01|051";
    //删除评论
    public static final String EVENT_SHORT_DETAIL_COMMENT_DELETE = "008|019|65|051";
    //点更多按钮
    public static final String EVENT_SHORT_DETAIL_EXTEND_CLICK = "008|020|01|051";
    //点分享按钮
    public static final String EVENT_SHORT_DETAIL_SHARE_CLICK = "008|016|01|051";
    //短视频播放结束
    public static final String EVENT_SHORT_DETAIL_FINISH = "008|008|58|051";

    //短视频tab曝光
    public static final String EVENT_SHORT_TAB_EXPOSE = "003|001|02|051";
    //短视频tab频道切换点击
    public static final String EVENT_SHORT_VIDEO_CATEGORY_CLICK = "003|002|01|051";
    //短视频tab刷新(下拉手势)
    public static final String EVENT_SHORT_VIDEO_REFRESH_PULL = "003|003|29|051";
    //短视频tab tab按钮点击
    public static final String EVENT_SHORT_VIDEO_TAB_CLICK = "003|004|01|051";
    //短视频tab点赞按钮被点击
    public static final String EVENT_SHORT_VIDEO_LIKE_CLICK = "003|006|01|051";
    //短视频tab点评论
    public static final String EVENT_SHORT_VIDEO_COMMENT_CLICK = "003|007|01|051";
    //短视频tab点分享
    public static final String EVENT_SHORT_VIDEO_SHARE_CLICK = "003|008|01|051";
    //短视频tab分享弹框item点击
    public static final String EVENT_SHORT_VIDEO_SHARE_DIALOG_ITEM_CLICK = "023|001|01|051";
    //短视频tab拖动进度条
    public static final String EVENT_SHORT_VIDEO_PROGRESS_HAND = "003|012|01|051";
    //短视频tab播放开始
    public static final String EVENT_SHORT_VIDEO_PLAY_CLICK = "003|013|01|051";
    //短视频tab播放结束
    public static final String EVENT_SHORT_VIDEO_PLAY_COMPLETE = "003|013|05|051";
    //短视频tab点击进入全屏
    public static final String EVENT_SHORT_VIDEO_FULL_CLICK = "003|015|01|051";

    //推荐feed流尾部视频推荐曝光
    public static final String EVENT_SHORT_FEEDS_RECOMMEND_EXPOSE = "003|005|02|051";

    //短视频频道内容加载完毕
    public static final String EVENT_SHORT_VIDEO_CATEGORY_EXPOSE = "022|001|02|051";
}
