package com.vivo.video.online.smallvideo.tab.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The gaps of the two-column small video grid: the space between the columns and below each row.
 * Each cell takes half of the middle gap, so both columns stay the same width.
 */
public class SmallItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public SmallItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        boolean left = !(params instanceof GridLayoutManager.LayoutParams)
                || ((GridLayoutManager.LayoutParams) params).getSpanIndex() == 0;
        outRect.left = left ? 0 : mSpace / 2;
        outRect.right = left ? mSpace / 2 : 0;
        outRect.bottom = mSpace;
    }
}
