/*
 * Contract between the detail page view and its controller: startup and data hand-off, visibility
 * and resume changes, and the button and error-retry taps the view forwards.
 */
package com.vivo.video.online.smallvideo.detail.detailpage.controller;

import com.vivo.video.online.smallvideo.detail.detailpage.model.SmallVideoDetailPageItem;

/**
 * 短视频详情页Controller的接口类
 */

public interface ISmallVideoDetailPageController {

    void start();

    void initData(SmallVideoDetailPageItem item);

    void onUserVisibleHintChange(boolean isVisible);

    void onResume();

    void onCommentBtnClick();

    void onShareBtnClick();

    void onFollowBtnClick();

    void onCommentEditAreaClick();

    void onLikeBtnClick();

    void onErrorRefreshClick();
}
