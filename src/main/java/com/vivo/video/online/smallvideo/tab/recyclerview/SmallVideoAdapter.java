/*
 * Multi-type list adapter for the small-video tab. It registers one delegate per item type, and
 * each delegate picks its items through getType().
 */
package com.vivo.video.online.smallvideo.tab.recyclerview;

import android.content.Context;

import com.vivo.video.baselibrary.ui.view.recyclerview.ItemViewDelegate;
import com.vivo.video.baselibrary.ui.view.recyclerview.UnSupportDelegate;
import com.vivo.video.online.shortvideo.feeds.recyclerview.CommonExposeAdapter;
import com.vivo.video.online.storage.OnlineVideo;

/**
 * 推荐列表
 */
public class SmallVideoAdapter extends CommonExposeAdapter {

    public SmallVideoAdapter(Context context) {
        super(context);
        ItemViewDelegate<OnlineVideo> itemViewDelegate;
        itemViewDelegate = new SmallVideoItemViewDelegate(context);
        // The keys 1, 2 and 3 match the getType values that each delegate's isForViewType accepts:
        // plain video, operate slot and ad.
        addItemViewDelegate(1, itemViewDelegate);
        itemViewDelegate = new SmallVideoOperateViewDelegate(context);
        addItemViewDelegate(2, itemViewDelegate);
        itemViewDelegate = new SmallVideoAdsViewDelegate(context);
        addItemViewDelegate(3, itemViewDelegate);
        itemViewDelegate = (ItemViewDelegate) new UnSupportDelegate(context);
        // UnSupportDelegate is registered under key -1, next to the three typed delegates.
        addItemViewDelegate(-1, itemViewDelegate);
    }
}
