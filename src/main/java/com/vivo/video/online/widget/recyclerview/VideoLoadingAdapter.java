/*
 * Shows loading placeholders. Each LoadingVideo in the data selects the short-video or small-video
 * placeholder through its type.
 */
package com.vivo.video.online.widget.recyclerview;

import android.content.Context;

import com.vivo.video.baselibrary.ui.view.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public class VideoLoadingAdapter extends MultiItemTypeAdapter {
    /**
     * Negative view-type values, registered below under the same numbers that the delegates
     * compare with each item's type.
     */
    public static final int ITEM_TYPE_SHORT_VIDEO_LOADING = -1;
    public static final int ITEM_TYPE_SMALL_VIDEO_LOADING = -2;

    public VideoLoadingAdapter(Context context, List data) {
        super(context, data);
        addItemViewDelegate(ITEM_TYPE_SHORT_VIDEO_LOADING, new ShortVideoLoadingDelegate(context));
        addItemViewDelegate(ITEM_TYPE_SMALL_VIDEO_LOADING, new SmallVideoLoadingDelegate(context));
    }
}
