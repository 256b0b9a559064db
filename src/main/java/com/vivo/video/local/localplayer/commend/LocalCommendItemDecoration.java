package com.vivo.video.local.localplayer.commend;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the given space (px) around each recommendation cell, half of it on every side, so two
 * cells side by side are a whole space apart.
 */
public class LocalCommendItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public LocalCommendItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mSpace / 2, mSpace / 2, mSpace / 2, mSpace / 2);
    }
}
