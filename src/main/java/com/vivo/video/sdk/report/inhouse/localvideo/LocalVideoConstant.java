/*
 * Collects event id strings for local video screens: home tabs, the record and download lists, tab
 * pop-up menus and full-screen playback. Each value is four pipe-separated fields, and every one
 * ends in 051. Some pairs differ only in their third field, such as EVENT_RECORD_ITEM_CLICK and
 * EVENT_RECORD_ITEM_LONG_PRESS (01 against 13). Every value is non-empty, so passing one as
 * eventId to ReportFacade gets past its empty-id check.
 */
package com.vivo.video.sdk.report.inhouse.localvideo;

/**
 * Every field is a public static final String initialized with a literal, so Java treats it as a
 * compile-time constant and inlines the value into calling classes. After changing a value, every
 * class that uses it must be recompiled, or it keeps sending the old id. No two constants here
 * share a value; a new one should stay distinct too, since the string is what ReportFacade passes
 * on as the event id.
 */
public class LocalVideoConstant {

    /**
     * 首页标签tab点击
     */
    public static final String EVENT_TAB_ITEM_CLICK = "005|002|01|051";
    /**
     * 首页标签tab离开曝光
     */
    public static final String EVENT_TAB_LEAVE_EXPOSE = "005|001|02|051";
    /**
     * 编辑按钮点击
     */
    public static final String EVENT_EDIT_CLICK = "005|004|01|051";
    /**
     * 搜索按钮点击
     */
    public static final String EVENT_SEARCH_CLICK = "005|003|01|051";
    /**
     * 首页标签滑动删除点击
     */
    public static final String EVENT_TAB_SLIDE_DELETE_CLICK = "005|005|01|051";
    /**
     * 首页标签tab长按
     */
    public static final String EVENT_TAB_ITEM_LONG_PRESS = "005|002|13|051";
    /**
     * 记录tab点击
     */
    public static final String EVENT_RECORD_CLICK = "005|023|01|051";
    /**
     * 下载tab点击
     */
    public static final String EVENT_DOWN_CLICK = "005|024|01|051";


    /**
     * 记录编辑按钮点击
     */
    public static final String EVENT_RECORD_EDIT_CLICK = "025|002|01|051";
    /**
     * 记录曝光
     */
    public static final String EVENT_RECORD_EXPOSE = "025|001|02|051";
    /**
     * 记录item点击
     */
    public static final String EVENT_RECORD_ITEM_CLICK = "025|003|01|051";
    /**
     * 记录item长按
     */
    public static final String EVENT_RECORD_ITEM_LONG_PRESS = "025|003|13|051";
    /**
     * 记录滑动删除
     */
    public static final String EVENT_RECORD_SLIDE_DELETE_CLICK = "025|004|01|051";


    /**
     * 记录编辑删除按钮点击
     */
    public static final String EVENT_RECORD_EDIT_DELETE_CLICK = "029|001|01|051";

    /**
     * 下载曝光
     */
    public static final String EVENT_DOWN_EXPOSE = "026|001|02|051";
    /**
     * 下载编辑按钮点击
     */
    public static final String EVENT_DOWN_EDIT_CLICK = "026|002|01|051";
    /**
     * 下载编辑删除按钮点击
     */
    public static final String EVENT_DOWN_EDIT_DELETE_CLICK = "030|001|01|051";
    /**
     * 下载item点击
     */
    public static final String EVENT_DOWN_ITEM_CLICK = "026|003|01|051";
    /**
     * 下载item长按
     */
    public static final String EVENT_DOWN_ITEM_LONG_PRESS = "026|003|13|051";
    /**
     * 下载滑动删除
     */
    public static final String EVENT_DOWN_SLIDE_DELETE_CLICK = "031|001|01|051";


    /**
     * tab编辑框删除点击
     */
    public static final String EVENT_TAB_EDIT_DELETE_CLICK = "028|001|01|051";
    /**
     * 搜索结果点击
     */
    public static final String EVENT_SEARCH_ITEM_CLICK = "027|001|01|051";


    /**
     * 标签右键删除点击
     */
    public static final String EVENT_TAB_MENU_DELETE_CLICK = "032|001|01|051";

    /**
     * 标签悬浮框分享点击
     */
    public static final String EVENT_TAB_MENU_SHARE_CLICK = "032|002|01|051";

    /**
     * 标签悬浮框重命名点击
     */
    public static final String EVENT_TAB_MENU_RENAME_CLICK = "032|003|01|051";
    /**
     * 标签悬浮框详情点击
     */
    public static final String EVENT_TAB_MENU_DETAIL_CLICK = "032|004|01|051";


    /**
     * 全屏播放返回按钮 LOCAL_FULL_PLAY_EVENT
     */
    public static final String EVENT_LOCAL_FULL_PLAY_BACK_CLICK = "033|007|01|051";

    /**
     * 全屏播放状态 STATUS
     */
    public static final String EVENT_LOCAL_FULL_PLAY_STATUS = "033|001|01|051";

    /**
     * 全屏播放推荐按钮 SAME_TITLE
     */
    public static final String EVENT_LOCAL_FULL_PLAY_LIST_BTN = "033|002|01|051";

    /**
     * 全屏播放点击推荐播放 SAME_TITLE_CLICK
     */
    public static final String EVENT_LOCAL_FULL_PLAY_LIST_CLICK_BTN = "033|003|01|051";

    /**
     * 全屏播放推荐曝光 COMMEND
     */
    public static final String EVENT_LOCAL_FULL_PLAY_COMMEND = "033|004|02|051";

    /**
     * 全屏播放点击推荐播放 COMMEND_CLICK
     */
    public static final String EVENT_LOCAL_FULL_PLAY_COMMEND_CLICK = "033|004|01|051";

    /**
     * 全屏播放锁屏 LOCK
     */
    public static final String EVENT_LOCAL_FULL_PLAY_LOCK_CLICK = "033|005|01|051";

    /**
     * 全屏播放截屏 SCREENSHOT
     */
    public static final String EVENT_LOCAL_FULL_PLAY_SCREENSHOT_CLICK = "033|006|01|051";

    /**
     * 全屏播放更多 MORE
     */
    public static final String EVENT_LOCAL_FULL_PLAY_MORE_CLICK = "033|008|01|051";

    /**
     * 全屏播放悬浮 FLOAT
     */
    public static final String EVENT_LOCAL_FULL_PLAY_FLOAT_CLICK = "033|010|01|051";

    /**
     * 全屏播放字幕 SUBTITLE
     */
    public static final String EVENT_LOCAL_FULL_PLAY_MORE_SUBTITLE_CLICK = "033|009|01|051";

    /**
     * 全屏播放字幕自动识别 SUBTITLE_AUTO
     */
    public static final String EVENT_LOCAL_FULL_PLAY_MORE_SUBTITLE_AUTO_CLICK = "034|001|01|051";

    /**
     * 全屏播放字幕选择文件 SUBTITLE_CHECK_FILE
     */
    public static final String EVENT_LOCAL_FULL_PLAY_MORE_SUBTITLE_CHECK_FILE_CLICK = "034|002|01|051";
    /**
     * 全屏播放字幕大小调节 SIZE
     */
    public static final String EVENT_LOCAL_FULL_PLAY_MORE_SIZE_CLICK = "035|002|01|051";

    /**
     * 全屏播放调节进度 PROGRESS
     */
    public static final String EVENT_LOCAL_FULL_PLAY_PROGRESS_CLICK = "033|011|01|051";

    /**
     * 全屏播放重播 REPLAY
     */
    public static final String EVENT_LOCAL_FULL_PLAY_REPLAY_CLICK = "033|014|01|051";


    /**
     * 全屏播放加减亮度 BRIGHTNESS
     */
    public static final String EVENT_LOCAL_FULL_PLAY_BRIGHTNESSS_CLICK = "033|012|50|051";

    /**
     * 全屏播放更多加减亮度 MORE_BRIGHTNESS
     */

    public static final String EVENT_LOCAL_FULL_PLAY_MORE_BRIGHTNESSS_CLICK = "035|001|50|051";

    /**
     * 全屏播放加减音量 VOLUME
     */
    public static final String EVENT_LOCAL_FULL_PLAY_VOLUME_CLICK = "033|013|50|051";



}
