/*
 * Contract for holding the single detail page item and reporting its from value.
 */
package com.vivo.video.online.shortvideo.detail.model;

/**
 * 小视频详情页模型组件
 * 管理详情页数据
 */
public interface IShortVideoDetailPageModel {
    void setDetailPageItem(ShortVideoDetailPageItem item);

    ShortVideoDetailPageItem getDetailPageItem();

    int getFrom();
}
