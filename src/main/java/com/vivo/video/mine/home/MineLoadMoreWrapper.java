/*
 * Wraps a MultiItemTypeAdapter so its load-more footer uses the Mine page's own layout;
 * DefaultLoadMoreWrapper handles the rest of the wrapping.
 */
package com.vivo.video.mine.home;

import android.content.Context;

import com.vivo.video.baselibrary.ui.view.recyclerview.DefaultLoadMoreWrapper;
import com.vivo.video.baselibrary.ui.view.recyclerview.MultiItemTypeAdapter;
import com.vivo.video.mine.R;

/**
 * Mine的 Adapter加载更多
 */
public class MineLoadMoreWrapper extends DefaultLoadMoreWrapper {
    public MineLoadMoreWrapper(Context context, MultiItemTypeAdapter adapter) {
        super(context, adapter);
    }

    @Override
    protected int getLoadMoreLayout() {
        return R.layout.mine_load_more_view;
    }
}
