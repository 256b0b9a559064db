/*
 * Empty-view delegate that only supplies the un_support_item layout; isForViewType always returns
 * false, so it never claims a regular item, and convert binds nothing.
 */
package com.vivo.video.baselibrary.ui.view.recyclerview;

import android.content.Context;

import com.vivo.video.baselibrary.R;

public class UnSupportDelegate implements ItemViewDelegate<Object> {
    public UnSupportDelegate(Context mContext) {

    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.un_support_item;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return false;
    }

    @Override
    public void convert(BaseViewHolder holder, Object o, int position) {

    }
}
