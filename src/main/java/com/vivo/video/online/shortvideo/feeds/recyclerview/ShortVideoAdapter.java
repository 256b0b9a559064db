/*
 * Builds the short-video feed adapter by registering one item-view delegate per view-type key, so
 * each delegate's isForViewType decides which rows it draws. Key -1 goes to UnSupportDelegate, and
 * every delegate receives the same context and category id.
 */
package com.vivo.video.online.shortvideo.feeds.recyclerview;

import android.content.Context;

import com.vivo.video.baselibrary.ui.view.recyclerview.UnSupportDelegate;

/**
 * @Desc 短视频适配器
 */
public class ShortVideoAdapter extends CommonExposeAdapter {

    /**
     * categoryId must not be null here: the two video ad delegates take an int, so a null Integer
     * would fail when it is unboxed.
     */
    public ShortVideoAdapter(Context context, Integer categoryId) {
        super(context);
        addItemViewDelegate(56, new BannerViewDelegate(context, categoryId));
        addItemViewDelegate(1, new ShortVideoItemViewDelegate(context, categoryId));
        addItemViewDelegate(2, new ShortVideoOperateViewDelegate(context, categoryId));
        addItemViewDelegate(57, new ShortVideoOperateVideoDelegate(context, categoryId));
        //广告
        addItemViewDelegate(100, new ShortVideoAdsVideoDelegate(context, categoryId));
        addItemViewDelegate(102, new ShortVideoAdsDownloadVideoDelegate(context, categoryId));
        addItemViewDelegate(101, new ShortVideoAdsPictureDelegate(context, categoryId));
        addItemViewDelegate(103, new ShortVideoAdsDownloadPictureDelegate(context, categoryId));
        addItemViewDelegate(-1, new UnSupportDelegate(context));
    }
}
