/*
 * Keeps one list of items and hands layout choice and binding to an ItemViewDelegateManager, keyed
 * by view type. Each holder gets a click listener when it is created. At click time, the holder's
 * adapter position minus mOffset selects the item, so an enclosing adapter with leading rows can
 * still report indexes into this list. The list passed to the constructor is kept as is, not
 * copied, so changes made through either reference are shared. The data methods change the list
 * without notifying, except removeData.
 */
package com.vivo.video.baselibrary.ui.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.video.baselibrary.log.BBKLog;

import java.util.ArrayList;
import java.util.List;

public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private static final String TAG = "MultiItemTypeAdapter";
    private List<T> mData;
    private ItemViewDelegateManager mItemViewDelegateManager;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Number of rows ahead of this adapter's items in an enclosing adapter; it is set by
     * setOnItemClickListener and subtracted in getClickPosition.
     */
    private int mOffset;

    public MultiItemTypeAdapter(Context context, List datas) {
        mContext = context;
        // A null list is replaced by an empty ArrayList, so mData is never null.
        if (datas == null) {
            mData = new ArrayList<>();
        } else {
            mData = (List<T>) datas;
        }
        mItemViewDelegateManager = new ItemViewDelegateManager();
    }

    public MultiItemTypeAdapter(Context context) {
        this(context, null);
    }

    @Override
    public int getItemViewType(int position) {
        // With no delegates registered, every row reports the default type 0 from
        // RecyclerView.Adapter.
        if (mItemViewDelegateManager.getCount() > 0) {
            return mItemViewDelegateManager.getItemType(mData.get(position), position);
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder: viewType:" + viewType);
        BaseViewHolder viewHolder = BaseViewHolder.createViewHolder(mContext,
                parent, mItemViewDelegateManager.getItemViewLayoutId(viewType), (List<Object>) mData);
        // isEnable is checked per view type before a listener is attached.
        setOnItemClickListener(parent, viewHolder, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mItemViewDelegateManager.convert((BaseViewHolder) holder, mData.get(position), position);

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    protected boolean isEnable(int viewType) {
        return true;
    }

    private void setOnItemClickListener(final View parent, final BaseViewHolder viewHolder, int viewType) {
        if (!isEnable(viewType)) return;
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after holders exist still takes
                // effect.
                if (mOnItemClickListener != null) {
                    int position = getClickPosition(viewHolder);
                    // Drops clicks that resolve outside the data, such as a holder with no adapter
                    // position (-1) or a shifted position past the end.
                    if (position < 0 || position >= mData.size()) {
                        return;
                    }
                    int itemType = viewHolder.getItemViewType();
                    BBKLog.d(TAG, "onClick: { position : " + position + ", itemType:" + itemType);
                    // A null item is only logged; it is still passed to the listener.
                    if (mData.get(position) == null) {
                        BBKLog.e(TAG, "onClick: { position : " + position + ", itemType:" + itemType + ".data is null");
                    }
                    mOnItemClickListener.onItemClick(v, viewHolder, mData.get(position), position);
                }
            }
        });
    }

    public int getClickPosition(BaseViewHolder holder) {
        // Example: with offset 1, a holder at adapter position 3 maps to item 2.
        return holder.getAdapterPosition() - mOffset;
    }


    public MultiItemTypeAdapter addItemViewDelegate(int viewType, ItemViewDelegate itemViewDelegate) {
        mItemViewDelegateManager.addDelegate(viewType, itemViewDelegate);
        return this;
    }

    public MultiItemTypeAdapter addItemViewDelegate(ItemViewDelegate itemViewDelegate) {
        mItemViewDelegateManager.addDelegate(itemViewDelegate);
        return this;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener, int offset) {
        mOffset = offset;
        this.mOnItemClickListener = onItemClickListener;
    }

    public void addData(List datas) {
        mData.addAll(datas);
    }

    public void addData(int position, T data) {
        // Accepts 0 through size inclusive, so a position equal to size appends; anything else
        // throws.
        if (position < 0 || position > mData.size()) {
            throw new IllegalStateException("the position is out of range. position:" + position + ", data:" + mData.size());
        } else {
            mData.add(position, data);
        }
    }

    public void removeData(int position) {
        // Out-of-range positions are ignored, but every row is still redrawn.
        if (mData.size() > position) {
            mData.remove(position);
        }
        notifyDataSetChanged();
    }

    public T getData(int position) {
        // Positions past the end return null instead of reaching List.get.
        return position <= getItemCount() - 1 ? mData.get(position) : null;
    }

    public void clearData() {
        mData.clear();
    }

    public Context getContext() {
        return mContext;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, BaseViewHolder holder, T data, int position);
    }

    public boolean containItemType(int itemType) {
        return mItemViewDelegateManager.containItemType(itemType);
    }
}
