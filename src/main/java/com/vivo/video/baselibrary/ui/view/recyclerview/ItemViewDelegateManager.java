/*
 * Keeps ItemViewDelegates keyed by view type and resolves items to them. getItemType scans from
 * the highest stored key down and returns the key of the first delegate that accepts the item, and
 * convert binds with that same first match. Layout ids are looked up by view type, so a type
 * returned by getItemType can be passed to getItemViewLayoutId.
 */
package com.vivo.video.baselibrary.ui.view.recyclerview;

import android.support.v4.util.SparseArrayCompat;
import android.util.Log;

import com.vivo.video.baselibrary.log.BBKLog;

public class ItemViewDelegateManager<T> {

    public static final int ITEM_TYPE_NOT_SUPPORT = -1;
    private static final String TAG = "ItemViewDelegateManager";

    /**
     * M:ItemViewDelegate的集合.
     */
    private SparseArrayCompat<ItemViewDelegate> delegates = new SparseArrayCompat<>();

    public int getCount() {
        return delegates.size();
    }

    /**
     * M:添加一个普通的布局
     * @param itemViewDelegate 类型的布局处理
     */
    public ItemViewDelegateManager addDelegate(ItemViewDelegate itemViewDelegate) {
        // The new key is the current count, so keys 0, 1, 2 follow in order. Mixed with explicit
        // keys, it can equal a taken key, and put then replaces that delegate; for example, after
        // addDelegate(1, d) alone, the next call uses key 1 and replaces d.
        int viewType = delegates.size();
        delegates.put(viewType, itemViewDelegate);
        return this;
    }

    /**
     * M:添加一个布局
     * @param viewType 当前布局的viewType
     * @param itemViewDelegate 类型的布局处理
     */
    public ItemViewDelegateManager addDelegate(int viewType, ItemViewDelegate itemViewDelegate) {
        // A delegate already stored under this type is replaced.
        if (delegates.get(viewType) != null) {
            delegates.delete(viewType);
        }
        delegates.put(viewType, itemViewDelegate);
        return this;
    }

    /**
     * M:移除一个布局
     * @param viewType 当前布局的viewType
     */
    public ItemViewDelegateManager removeDelegate(int viewType) {
        if (delegates.get(viewType) != null) {
            delegates.remove(viewType);
        }
        return this;
    }

    /**
     * M:绑定事件.
     * @param viewHolder 布局容器
     * @param item 数据
     * @param position 位置
     */
    public void convert(BaseViewHolder viewHolder, T item, int position) {
        // Only the highest-key matching delegate binds, the same one getItemType chooses.
        for (int i = delegates.size() - 1; i >= 0; i--) {
            ItemViewDelegate delegate = delegates.valueAt(i);

            if (delegate.isForViewType(item, position)) {
                delegate.convert(viewHolder, item, position);
                return;
            }
        }
        return;
    }

    /**
     * M:获取viewType对应的布局id.
     * @param viewType viewType
     */
    public int getItemViewLayoutId(int viewType) {
        // An unknown view type makes get return null, so this call throws NullPointerException.
        return delegates.get(viewType).getItemViewLayoutId();
    }

    /**
     * M:获取当前ItemViewDelegate的类型.
     * @param itemViewDelegate ItemViewDelegate
     */
    public int getItemType(ItemViewDelegate itemViewDelegate) {
        // Returns the delegate's index in the sparse array, not its key. The two agree only when
        // the keys are 0 to n-1 with no gaps, and the result is -1 when the delegate is absent.
        return delegates.indexOfValue(itemViewDelegate);
    }

    /**
     * M:获取当前数据的布局类型.
     * @param item 当前数据
     * @param position 位置
     */
    public int getItemType(T item, int position) {
        for (int i = delegates.size() - 1; i >= 0; i--) {
            ItemViewDelegate delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        BBKLog.e(TAG, "No ItemViewDelegate added that matches position=" + position + " in data source");
        // Returned when no delegate accepts the item, after the error is logged.
        return ITEM_TYPE_NOT_SUPPORT;
    }

    /**
     * M: 当前itemType是否存在，如果为true则存在，false不存在.
     */
    public boolean containItemType(int itemType) {
        Log.d(TAG, "containItemType: " + delegates.indexOfKey(itemType));
        return delegates.indexOfKey(itemType) >= 0;
    }
}
