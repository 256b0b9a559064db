/*
 * Holds one detail page item in memory; getFrom reads the from value of that item, so the item
 * must be set before getFrom is called.
 */
package com.vivo.video.online.shortvideo.detail.model;

/**
 * 小视频详情页模型组件
 */

public class ShortVideoDetailPageDataManager implements IShortVideoDetailPageModel {
    private ShortVideoDetailPageItem mDetailPageItem;

    @Override
    public void setDetailPageItem(ShortVideoDetailPageItem item) {
        mDetailPageItem = item;
    }

    @Override
    public ShortVideoDetailPageItem getDetailPageItem() {
        return mDetailPageItem;
    }

    @Override
    public int getFrom() {
        return mDetailPageItem.getFrom();
    }
}
