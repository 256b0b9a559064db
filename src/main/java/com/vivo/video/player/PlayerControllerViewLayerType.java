/*
 * Lists the overlay layers a player control view can show: playback controls, loading, gesture
 * hints, error and mobile-network prompts, replay and lock.
 */
package com.vivo.video.player;

/**
 * 播放器控制视图的各个图层类型
 */
public enum PlayerControllerViewLayerType {
    /**
     * 播放控制图层，播放暂停等操作界面
     */
    LAYER_PLAY_CONTROL,


    /**
     * 加载进度图层
     */
    LAYER_LOADING_PROGRESS,

    /**
     * 手势状态提示图层
     */
    LAYER_GESTURE_STATE,

    /**
     * 错误提示图层,网络问题,播放失败问题
     */
    LAYER_NETWORK_ERROR,

    /**
     * 移动网络提示图层，是否允许播放
     */
    LAYER_MOBILE_NETWORK,

    /**
     * 重播图层
     */
    LAYER_REPLAY,

    /**
     * 锁定屏幕图层
     */
    LAYER_LOCK,
    LAYER_NONE
}
