/*
 * Reports success, with a like count, or failure of setting and cancelling likes.
 */
package com.vivo.video.online.like;

/**
 * 点赞的结果回调接口
 */

public interface OnLikeStateChangeListener {
    void onSet(int likeNum);

    void onSetFailed();

    void onCancel(int likeNum);

    void onCancelFailed();
}
