package com.vivo.video.online.shortvideo.detail.view;

/**
 *
 * 通知 Feeds 流，在详情页中点赞信息发生了变化
 */

public interface ILikedChangeListner {
    /**
     *
     * @param liked 点赞数
     * @param longId 本地的id
     */
    void onLikedChange(long onlineVideoId, int liked, String longId);
}
