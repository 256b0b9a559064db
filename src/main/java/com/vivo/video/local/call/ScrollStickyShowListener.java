package com.vivo.video.local.call;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Shows the sticky title once the list has scrolled its row at the given position to the top, and
 * hides it again above that.
 */
public class ScrollStickyShowListener extends RecyclerView.OnScrollListener {
    private final View mStickyTitle;
    private final LinearLayoutManager mLayoutManager;
    private final int mPosition;

    public ScrollStickyShowListener(View stickyTitle, LinearLayoutManager layoutManager, int position) {
        mStickyTitle = stickyTitle;
        mLayoutManager = layoutManager;
        mPosition = position;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        mStickyTitle.setVisibility(mLayoutManager.findFirstVisibleItemPosition() >= mPosition
                ? View.VISIBLE : View.INVISIBLE);
    }
}
