/*
 * Wraps an inner MultiItemTypeAdapter and adds at most one header, one footer and one empty row
 * around its items, each drawn by an ItemViewDelegate set from outside. Header and footer appear
 * only while the inner adapter has items, and the empty row only while it has none. So the list is
 * either one empty row, or an optional header, the items and an optional footer. getItemViewType
 * and onBindViewHolder apply the same isShow checks in the same order, and every other position is
 * shifted by the header count before it reaches the inner adapter. When attached to a grid, a span
 * lookup makes the extra rows full width.
 */
package com.vivo.video.baselibrary.ui.view.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public class HeaderAndFooterWrapper extends MultiItemTypeAdapter {

    /**
     * Offsets 1000 to 1002 above getBaseItemType keep these view types apart from the inner
     * adapter's types. A subclass can raise the base if the two ranges would meet.
     */
    public int ITEM_TYPE_LOAD_MORE_FOOTER;
    public int ITEM_TYPE_HEADER;
    public int ITEM_TYPE_EMPTY;
    private MultiItemTypeAdapter mInnerAdapter;
    private ItemViewDelegate mFooterDelegate;
    private ItemViewDelegate mHeaderDelegate;
    private ItemViewDelegate mDefaultDelegate;
    private RecyclerView.LayoutManager mLayoutManager;
    protected RecyclerView mRecyclerView;
    private static final String TAG = "HeaderAndFooterWrapper";

    public MultiItemTypeAdapter getInnerAdapter() {
        return mInnerAdapter;
    }

    public HeaderAndFooterWrapper(Context context, MultiItemTypeAdapter adapter) {
        super(context);
        mInnerAdapter = adapter;
        ITEM_TYPE_LOAD_MORE_FOOTER = getBaseItemType() + 1000;
        ITEM_TYPE_HEADER = getBaseItemType() + 1001;
        ITEM_TYPE_EMPTY = getBaseItemType() + 1002;
    }

    public void setHeaderDelegate(ItemViewDelegate headerDelegate) {
        this.mHeaderDelegate = headerDelegate;
    }

    public void removeHeaderDelegate() {
        this.mHeaderDelegate = null;
    }

    public void setFooterDelegate(ItemViewDelegate footerDelegate) {
        this.mFooterDelegate = footerDelegate;
    }

    public void removeFooterDelegate() {
        this.mFooterDelegate = null;
    }

    public void setDefaultDelegate(ItemViewDelegate mEmptyDelegate) {
        this.mDefaultDelegate = mEmptyDelegate;
    }

    public void removeDefaultDelegate() {
        this.mDefaultDelegate = null;
    }

    protected boolean isShowHeader(int position) {
        return mInnerAdapter.getItemCount() > 0 && getHeaderCnt() > 0 && position == 0;
    }

    protected boolean isShowDefault(int position) {
        // Ignores position. When the inner list is empty and an empty delegate is set, the only
        // row is position 0, and it is the empty row.
        return mInnerAdapter.getItemCount() == 0 && getDefaultCnt() > 0;
    }

    protected boolean isShowFooter(int position) {
        // The footer is the row right after the last inner item. For example, with a header and 5
        // items it is at position 6; without a header it is at position 5.
        return position != 0 && mInnerAdapter.getItemCount() > 0 && getFooterCnt() > 0 && position == (getHeaderCnt() + mInnerAdapter.getItemCount());
    }

    @Override
    public int getItemViewType(int position) {
        //优先展示无数据的id，无数据下不展示footer
        if (isShowDefault(position)) {
            return ITEM_TYPE_EMPTY;
        } else if (isShowHeader(position)) {
            return ITEM_TYPE_HEADER;
        } else if (isShowFooter(position)) {
            return ITEM_TYPE_LOAD_MORE_FOOTER;
        }
        // Any other position goes to the inner adapter with the header row removed; for example,
        // position 3 with a header becomes inner position 2.
        return mInnerAdapter.getItemViewType(position - getHeaderCnt());
    }

    public int getHeaderCnt() {
        return mInnerAdapter.getItemCount() > 0 && mHeaderDelegate != null ? 1 : 0;
    }

    public int getDefaultCnt() {
        return mInnerAdapter.getItemCount() == 0 && mDefaultDelegate != null ? 1 : 0;
    }

    public int getFooterCnt() {
        return mInnerAdapter.getItemCount() > 0 && mFooterDelegate != null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder: " + viewType);
        // Extra rows get a plain BaseViewHolder with no data list, inflated from their delegate's
        // layout id. All other types are created by the inner adapter.
        if (viewType == ITEM_TYPE_EMPTY) {
            return BaseViewHolder.createViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(
                    mDefaultDelegate.getItemViewLayoutId(), parent, false));
        } else if (viewType == ITEM_TYPE_HEADER) {
            return BaseViewHolder.createViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(
                    mHeaderDelegate.getItemViewLayoutId(), parent, false));
        } else if (viewType == ITEM_TYPE_LOAD_MORE_FOOTER) {
            return BaseViewHolder.createViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(
                    mFooterDelegate.getItemViewLayoutId(), parent, false));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void addData(List data) {
        mInnerAdapter.addData(data);
    }

    @Override
    public void clearData() {
        mInnerAdapter.clearData();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder: " + position);
        if (isShowDefault(position)) {
            // Delegates for the extra rows receive null as their item, so they can only use the
            // holder and the position.
            mDefaultDelegate.convert((BaseViewHolder) holder, null, position);
            return;
        } else if (isShowHeader(position)) {
            mHeaderDelegate.convert((BaseViewHolder) holder, null, position);
            return;
        } else if (isShowFooter(position)) {
            mFooterDelegate.convert((BaseViewHolder) holder, null, position);
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position - getHeaderCnt());
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        mInnerAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        mInnerAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public int getItemCount() {
        // At most two of the three extra counts are non-zero at once, because header and footer
        // need items and the empty row needs none. For example, 10 items with header and footer
        // give 12 rows, and 0 items with an empty delegate give 1.
        return mInnerAdapter.getItemCount() + getFooterCnt() + getHeaderCnt() + getDefaultCnt();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
        mLayoutManager = recyclerView.getLayoutManager();
        if (mLayoutManager == null) {
            Log.d(TAG, "onAttachedToRecyclerView: mLayoutManager is null.");
            return;
        } else if (mLayoutManager instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) mLayoutManager;
            // The existing lookup is kept so item rows still get the spans it chose, while extra
            // rows take the whole span count. Only a grid manager already present at attach time
            // receives this lookup.
            final GridLayoutManager.SpanSizeLookup oldSpanSizeLookup = ((GridLayoutManager) mLayoutManager).getSpanSizeLookup();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    if (viewType == ITEM_TYPE_HEADER || viewType == ITEM_TYPE_LOAD_MORE_FOOTER || viewType == ITEM_TYPE_EMPTY) {
                        return manager.getSpanCount();
                    }
                    if (oldSpanSizeLookup != null) {
                        return oldSpanSizeLookup.getSpanSize(position);
                    }
                    return 1;
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mInnerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Replaces the inner data and redraws every row, which also re-evaluates the header, footer
     * and empty rows.
     */
    public void notifyDataSetChanged(List data) {
        mInnerAdapter.clearData();
        addData(data);
        notifyDataSetChanged();
    }


    public int getBaseItemType() {
        return 0;
    }

    public int getRealCount() {
        // Counts inner items only, without the header, footer or empty row.
        return mInnerAdapter == null ? 0 : mInnerAdapter.getItemCount();
    }

    @Override
    public boolean containItemType(int itemType) {
        if (itemType == ITEM_TYPE_LOAD_MORE_FOOTER || itemType == ITEM_TYPE_EMPTY || itemType == ITEM_TYPE_HEADER) {
            return true;
        } else {
            return mInnerAdapter.containItemType(itemType);
        }
    }

    @Override
    public void addData(int position, Object item) {
        // The inner list gets the position with the header removed and clamped at 0. The
        // superclass's addData then runs with the unshifted position.
        mInnerAdapter.addData(getRealPostion(position), item);
        super.addData(position, item);
    }

    public int getRealPostion(int position) {
        // Subtracts the header count and clamps at 0, so position 0 with a header maps to inner 0.
        // For example, with a header, position 4 gives 3.
        if ((position -= getHeaderCnt()) <= 0) {
            position = 0;
        }
        return position;
    }

    @Override
    public void removeData(int position) {
        // The position is passed through unshifted, so callers give an inner position here.
        mInnerAdapter.removeData(position);
    }

    public void setOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener onItemClickListener) {
        // Rows are tapped only while the inner list has items, and then the header, if it has a
        // delegate, is shown; so the offset is 1 with a header delegate, even before data comes.
        // A header delegate set or removed later is not reflected.
        mInnerAdapter.setOnItemClickListener(onItemClickListener, mHeaderDelegate != null ? 1 : 0);
    }
}
