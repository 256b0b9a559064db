/*
 * Holds one in-memory, process-wide flag that says whether playback over mobile data is allowed;
 * it starts false in each process.
 */
package com.vivo.video.player;

/**
 * 播放的网络配置
 */

public class PlayerNetworkPreference {

    //是否允许移动流量播放
    private static boolean sIsAllowMobileNetworkPlay = false;

    public static void setAllowMobileNetworkPlay(boolean can) {
        sIsAllowMobileNetworkPlay = can;
    }

    public static boolean isAllowMobileNetworkPlay() {
        return sIsAllowMobileNetworkPlay;
    }
}
