/*
 * Callback that receives an item and its adapter position once that item's exposure has qualified
 * for reporting.
 */
package com.vivo.video.online.shortvideo.feeds.recyclerview;

import com.vivo.video.online.storage.BaseVideo;

public interface IExposeListener<T extends BaseVideo> {
    void onExpose(T video, int position);
}
