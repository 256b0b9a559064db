package com.vivo.video.online.shortvideo.detail.event;

/**
 * 进入详情页的动画已结束
 *
 */

public class ShortEnterDetailEvent {
}
