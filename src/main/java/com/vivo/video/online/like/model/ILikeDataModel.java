package com.vivo.video.online.like.model;

import com.vivo.video.online.storage.MineDbVideo;

/**
 * Sets or clears a video's like, including a forced cancel.
 */
public interface ILikeDataModel {

    /**
     * 喜欢接口
     *
     * @param isSet    是否为点亮
     * @param likeItem 数据库item
     */
    void setLikeState(boolean isSet, MineDbVideo likeItem);

    /**
     * 一些异常情况下的取消喜欢操作
     */
    void forceCancelLike(String videoId, int videoType);
}
