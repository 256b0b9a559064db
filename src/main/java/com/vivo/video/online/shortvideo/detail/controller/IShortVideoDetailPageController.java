/*
 * Declares what a detail-page controller handles: initData hands it the page item and start builds
 * the view. It then reacts to button and edit-area clicks, the end of the entry animation and
 * onResume, with a flag for auto-opening the comment editor.
 */
package com.vivo.video.online.shortvideo.detail.controller;

import com.vivo.video.online.shortvideo.detail.model.ShortVideoDetailPageItem;

public interface IShortVideoDetailPageController {

    /**
     * 初始化View
     */
    void start();

    /**
     * 初始化Data
     * @param item
     */
    void initData(ShortVideoDetailPageItem item);

    /**
     * 设置是否自动弹出评论
     * @param isAutoPop
     */
    void setAutoPopCommentEditView(boolean isAutoPop);

    /**
     * 点击评论按钮
     */
    void onCommentBtnClick();

    /**
     * 点击分享按钮
     */
    void onShareBtnClick();

    /**
     * 点击评论输入区域
     */
    void onCommentEditAreaClick();

    /**
     * DetailPageView进入动画结束
     */
    void onGoInAnimateEnd();

    /**
     * onResume
     */
    void onResume();
}
