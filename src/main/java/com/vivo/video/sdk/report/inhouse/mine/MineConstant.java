/*
 * Holds the event id strings for the user tab, the shared history page and the history delete
 * flow. It has no methods and no state, so callers read a constant and attach it to one report.
 */
package com.vivo.video.sdk.report.inhouse.mine;

/**
 * EVENT_TAB_LEAVE_EXPOSE has the same string as ReportAppConstant.EVENT_EXPOSURE_MINE_TAB, so both
 * names report under one id; changing only one of them splits them.
 */
public class MineConstant {

    //用户tab的事件
    //用户tab页面曝光
    public static final String EVENT_TAB_LEAVE_EXPOSE = "006|001|02|051";
    //用户tab播放记录的查看更多
    public static final String EVENT_TAB_HISTORY_MORE_CLICK = "006|004|01|051";
    //用户tab的设置点击
    public static final String EVENT_TAB_SETTING_CLICK = "006|003|01|051";
    //用户tab的个人信息点击
    public static final String EVENT_TAB_ACCOUNT_CLICK = "006|002|01|051";
    //用户tab收藏列表中item点击
    public static final String EVENT_FAVOURITE_ITEM_CLICK = "006|007|01|051";
    //用户tab播放记录列表中item点击
    public static final String EVENT_TAB_HISTORY_ITEM_CLICK = "006|008|01|051";

    //通用历史页事件
    //历史页面曝光
    public static final String EVENT_HISTORY_EXPOSE = "013|001|02|051";
    //历史页item点击
    public static final String EVENT_HISTORY_ITEM_CLICK = "013|002|01|051";
    //历史页面编辑点击
    public static final String EVENT_HISTORY_EDIT_CLICK = "013|003|01|051";

    //历史页事件
    //历史页删除全部点击
    public static final String EVENT_HISTORY_DELETE_CLICK= "036|001|01|051";
    //历史页删除成功
    public static final String EVENT_HISTORY_DELETE_SUCCEED= "036|001|27|051";

}
