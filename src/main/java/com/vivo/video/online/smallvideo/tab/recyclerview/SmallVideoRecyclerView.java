/*
 * RecyclerView subclass for the small-video list. It adds no behaviour, and its three constructors
 * only pass their arguments to the matching RecyclerView constructors, so it can be created from
 * code or inflated from XML.
 */
package com.vivo.video.online.smallvideo.tab.recyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 60推荐列表
 */
public class SmallVideoRecyclerView extends RecyclerView {

    public SmallVideoRecyclerView(Context context) {
        super(context);
    }

    public SmallVideoRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallVideoRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
