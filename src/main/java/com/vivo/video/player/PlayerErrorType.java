package com.vivo.video.player;

/**
 * ERROR_NETWORK_UNAVAILABLE is also sent when fetching the play URL fails.
 */
public enum PlayerErrorType {
    ERROR_NETWORK_UNAVAILABLE, //网络不可用
    ERROR_MOBILE_NETWORK_CONFIRM,//是否允许用户移动网络播放
    ERROR_URL_INVALID,//播放数据地址无效
    ERROR_PLAY,//播放错误，播放器
    ERROR_UNKNOWN//未知
}
