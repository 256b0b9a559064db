package com.vivo.video.online.smallvideo.tab.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the given space around each cell of the two-column grid.
 */
public class SmallItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpace;

    public SmallItemDecoration(int spacePx) {
        mSpace = spacePx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mSpace, mSpace, mSpace, mSpace);
    }
}
