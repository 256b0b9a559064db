/*
 * Mutable static defaults; each Viewability copies intervalTime, viewabilityArea and
 * trackerTimeout when constructed, so later changes affect only trackers created afterwards.
 */
package com.vivo.reportsdk;

public class ExposureConfig {

    public static int videoThreshold = 2;

    public static int displayThreshold = 1;
    /**
     * 曝光监测的时间间隔ms
     */
    public static int intervalTime = 100;
    /**
     * 控件可见面积百分比50%
     */
    public static int viewabilityArea = 50;
    /**
     * 曝光倒计时结束后停止监测
     */
    public static int trackerTimeout = 300;
}
