/*
 * One row kind: supplies a layout id, decides whether an item at a position is its own, and binds
 * it.
 */
package com.vivo.video.baselibrary.ui.view.recyclerview;

public interface ItemViewDelegate<T> {
    /**
     * M:item的布局id.
     */
    int getItemViewLayoutId();

    /**
     * M:当前Item适用的类型.
     */
    boolean isForViewType(T item, int position);

    /**
     * M:绑定事件.
     */
    void convert(BaseViewHolder holder, T t, int position);
}
