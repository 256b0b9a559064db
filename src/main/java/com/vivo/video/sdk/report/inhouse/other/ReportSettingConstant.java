/*
 * Event id strings for the settings page: the clear cache click, the confirm button in its dialog,
 * and the check update click.
 */
package com.vivo.video.sdk.report.inhouse.other;

public class ReportSettingConstant {

    //点击设置页清理缓存
    public static final String EVENT_SETTING_CLEAR_CACHE_CLICK = "014|004|01|051";
    //清理缓存弹框中确定按钮
    public static final String EVENT_SETTING_CLEAR_CACHE_CONFIRM = "014|005|01|051";
    //设置页检查更新点击
    public static final String EVENT_SETTING_CHECK_VERSION = "014|006|01|051";
}
