/*
 * Event id strings for app-level actions: splash exposure, home tab clicks, local and user tab
 * exposure, and the guide page exposure and skip button.
 */
package com.vivo.video.sdk.report.inhouse.other;

/**
 * EVENT_EXPOSURE_MINE_TAB is the same string as MineConstant.EVENT_TAB_LEAVE_EXPOSE, so events
 * sent under either name cannot be told apart by id.
 */
public class ReportAppConstant {

    //开屏页面曝光
    public static final String EVENT_SPLASH_EXPOSURE = "001|001|02|051";
    //点击首页短视频tab
    public static final String EVENT_HOME_TAB_SHORT_CLICK = "002|002|01|051";
    //点击首页小视频tab
    public static final String EVENT_HOME_TAB_SMALL_CLICK = "002|003|01|051";
    //点击首页本地tab
    public static final String EVENT_HOME_TAB_LOCAL_CLICK = "002|004|01|051";
    //点击首页用户tab
    public static final String EVENT_HOME_TAB_MINE_CLICK = "002|005|01|051";

    //本地tab曝光
    public static final String EVENT_EXPOSURE_LOCAL_TAB = "005|001|02|051";
    //用户tab曝光
    public static final String EVENT_EXPOSURE_MINE_TAB = "006|001|02|051";

    //引导页上报
    //引导页曝光
    public static final String EVENT_GUIDE_EXPOSURE = "020|001|02|051";
    //引导页跳过按钮
    public static final String EVENT_GUIDE_SKIP_CLICK = "020|002|01|051";
}
