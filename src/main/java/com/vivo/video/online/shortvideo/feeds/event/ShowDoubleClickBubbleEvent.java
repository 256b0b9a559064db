package com.vivo.video.online.shortvideo.feeds.event;

/**
 * 显示双击点赞的气泡显示
 */
public class ShowDoubleClickBubbleEvent {
}
