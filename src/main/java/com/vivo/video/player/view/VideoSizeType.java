package com.vivo.video.player.view;

/**
 * How the video fills the player view; PlayerView turns each into a resize mode of the SDK view.
 */
public enum VideoSizeType {
    /**
     * 按比例完整显示
     */
    FIT_DEFAULT,
    /**
     * 拉伸铺满
     */
    FIT_XY,
    /**
     * 宽度占满
     */
    FIX_WIDTH,
    /**
     * 高度占满
     */
    FIT_HEIGHT
}
