package com.vivo.video.online.shortvideo.detail.view;

/**
 * 通知 Feeds 流，在详情页中评论信息发生了变化
 */

public interface ICommentChangeListner {
    /**
     *
     * @param commentCount 评论数
     * @param longId 本地的id
     */
    void onCommentChange(long onlineVideoId, int commentCount, String longId);
}
