/*
 * Event that carries one detail page item, in its item field, as playback information from the
 * detail page.
 */
package com.vivo.video.online.shortvideo.detail.event;

import com.vivo.video.online.shortvideo.detail.model.ShortVideoDetailPageItem;

/**
 * 小视频详情页播放信息事件
 *
 */

public class ShortVideoDetailPlayInfoEvent {
    public ShortVideoDetailPageItem item;

    public ShortVideoDetailPlayInfoEvent(ShortVideoDetailPageItem item) {
        this.item = item;
    }
}
