/*
 * Collects player report values: play and pause status codes, three video type codes, and event
 * ids for lock, screenshot, progress drag, brightness, volume, replay and play completion.
 */
package com.vivo.video.sdk.report.inhouse.player;

import android.support.annotation.Keep;

@Keep
public class ReportPlayerConstant {

    public static final int STATUS_PLAY = 0;

    /**
     * Video type codes run from 1 to 3, so VIDEO_ADS shares the value 1 with STATUS_PAUSE; which
     * one a number means depends on the field it fills.
     */
    public static final int VIDEO_ADS = 1;
    public static final int VIDEO_OPERATE = 2;
    public static final int VIDEO_NORMAL = 3;

    public static final int STATUS_PAUSE = 1;

    //锁屏 0锁屏 1 解锁
    public static final String EVENT_ONLINE_LOCK_CLICK = "024|001|01|051";
    //截屏
    public static final String EVENT_ONLINE_SCREENSHOT_CLICK = "024|002|01|051";
    //拖动进度条
    public static final String EVENT_ONLINE_ADJUST_PROGRESS = "024|003|01|051";
    //拖动亮度
    public static final String EVENT_ONLINE_ADJUST_BRIGHTNESSS = "024|005|50|051";
    //调节音量
    public static final String EVENT_ONLINE_ADJUST_VOLUME = "024|006|50|051";
    //点击重播
    public static final String EVENT_ONLINE_REPLAY_CLICK = "024|007|01|051";
    //视频播放结束
    public static final String EVENT_ONLINE_PLAY_COMPLETED = "024|008|05|051";

}
