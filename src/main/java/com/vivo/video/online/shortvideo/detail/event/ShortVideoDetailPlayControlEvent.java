/*
 * Carries a feeds playback direction, PREV or NEXT, posted from the short video detail page.
 */
package com.vivo.video.online.shortvideo.detail.event;

/**
 * 小视频详情页播放Feeds流控制事件
 */

public class ShortVideoDetailPlayControlEvent {
    public static final int PREV = 1;
    public static final int NEXT = 2;

    public int control;

    public ShortVideoDetailPlayControlEvent(int control) {
        this.control = control;
    }
}
