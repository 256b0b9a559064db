/*
 * Wraps an inner MultiItemTypeAdapter and adds up to three extra rows around its data: a header at
 * position 0, a load-more footer after the last item, and a single empty row that replaces all
 * rows when the inner adapter has no items. getItemCount, getItemViewType and onBindViewHolder all
 * work out this layout from the inner item count, the delegates that are set and mLoadMoreEnable.
 * They shift positions by the header count before passing them inward. Binding the default footer
 * calls the load-more listener, and the caller then reports back through setLoadMoreFinished or
 * setLoadMoreFailed. After a failure, the scroll listener retries when the list is scrolled to the
 * bottom.
 */
package com.vivo.video.baselibrary.ui.view.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.R;
import com.vivo.video.baselibrary.ui.view.LoadMoreView;
import com.vivo.video.baselibrary.utils.NetworkUtils;
import com.vivo.video.baselibrary.utils.ToastUtils;

import java.util.List;

/**
 * 包装类<p/>
 * <p/>
 * 实现了加载更多，空布局，Header
 * <p/>
 * 用法：
 * 1.new LoadMoreWrapper()包装原来的Adapter，
 * 2.设置setOnLoadMoreListener()
 * <p/>
 * <p/>
 * 如果需要实现空布局或者Header，请参考{@link #isShowEmpty(int)}和{@link #isShowHeader(int)}
 * <p/>
 * 定义方式参考{@link UnSupportDelegate},然后mLoadMoreWrapper.setDefaultDelegate(new UnSupportDelegate(null))
 */
public class LoadMoreWrapper<T> extends MultiItemTypeAdapter {
    /**
     * 底部加载更多数据loading item type
     */
    public int ITEM_TYPE_LOAD_MORE_FOOTER;
    /**
     * 头部view item type
     */
    public int ITEM_TYPE_HEADER;
    /**
     * 空数据item type
     */
    public int ITEM_TYPE_EMPTY;
    /**
     * Set in onAttachedToRecyclerView; the scroll listener and onDetachedFromRecyclerView read it.
     */
    protected RecyclerView mRecyclerView;
    private static final String TAG = "LoadMoreWrapper";
    /**
     * 被包装的原adapter
     */
    private MultiItemTypeAdapter mInnerAdapter;
    /**
     * Header layout and binding; it takes effect only while the inner adapter has items.
     */
    private ItemViewDelegate mHeaderDelegate;
    /**
     * When set, it replaces the default LoadMoreView, and binding the footer no longer calls the
     * load-more listener.
     */
    private ItemViewDelegate mFooterDelegate;
    /**
     * Empty-view delegate, shown as the only row when the inner adapter is empty.
     */
    private ItemViewDelegate mDefaultDelegate;
    /**
     * 默认的加载更多View
     */
    private LoadMoreView mDefaultLoadMoreView;
    /**
     * 默认footer颜色值
     */
    private int mDefaultFooterColor;
    /**
     * When false, no footer row is counted or bound, so getItemCount drops by one and binding
     * never requests more data.
     */
    private boolean mLoadMoreEnable = true;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Retries a failed load: when scrolling stops and the list cannot move further down, a footer
     * in the failed state is switched back to loading and the listener is called, or a no-network
     * toast is shown when offline. Nothing happens if the default footer was never created or the
     * last load did not fail.
     */
    private RecyclerView.OnScrollListener mListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // canScrollVertically(1) is false when the content cannot move further down,
                    // that is at the bottom or when it is too short to scroll.
                    if (mRecyclerView != null && !mRecyclerView.canScrollVertically(1)) {
                        if (mOnLoadMoreListener != null && mDefaultLoadMoreView != null && mDefaultLoadMoreView.isFailed()) {
                            //加载失败后滑到底部：有网络则重新加载，否则提示无网络
                            if (NetworkUtils.isConnected()) {
                                Log.d(TAG, "onScrollStateChanged: isConnected: loading");
                                // The footer is marked as loading before the callback, so a footer
                                // bind during the request sees isLoading and does not fire a
                                // second request.
                                mDefaultLoadMoreView.onLoading(GlobalContext.get().getString(R.string.load_more_footer_loading));
                                mOnLoadMoreListener.onLoadMoreRequested();
                            } else {
                                Log.d(TAG, "onScrollStateChanged: is not Connected");
                                ToastUtils.show(R.string.no_net_error_msg);
                            }
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Captured at attach time to install the grid span lookup.
     */
    private RecyclerView.LayoutManager mLayoutManager;

    public LoadMoreWrapper(Context context, MultiItemTypeAdapter adapter) {
        super(context);
        mInnerAdapter = adapter;
        // With base type 0 these are 1000, 1001 and 1002. getItemViewType and onCreateViewHolder
        // test these values before asking the inner adapter, so the inner adapter's own types must
        // not equal them. An override of getBaseItemType runs here, before any subclass fields are
        // initialised.
        ITEM_TYPE_LOAD_MORE_FOOTER = getBaseItemType() + 1000;
        ITEM_TYPE_HEADER = getBaseItemType() + 1001;
        ITEM_TYPE_EMPTY = getBaseItemType() + 1002;
    }

    public void setHeaderDelegate(ItemViewDelegate headerDelegate) {
        this.mHeaderDelegate = headerDelegate;
    }

    public void setFooterDelegate(ItemViewDelegate footerDelegate) {
        this.mFooterDelegate = footerDelegate;
    }

    public void setDefaultDelegate(ItemViewDelegate defaultDelegate) {
        this.mDefaultDelegate = defaultDelegate;
    }

    /**
     * 是否显示头view
     *
     * @param position
     * @return
     */
    protected boolean isShowHeader(int position) {
        // The header needs both a delegate and at least one inner item, so an empty list shows no
        // header even when a delegate is set.
        return mInnerAdapter.getItemCount() > 0 && getHeaderCnt() > 0 && position == 0;
    }

    /**
     * 是否显示提示view
     *
     * @param position
     * @return
     */
    protected boolean isShowEmpty(int position) {
        // Ignores position: when this is true, getItemCount is exactly 1, because no header or
        // footer is counted on an empty inner list. So only position 0 exists.
        return mInnerAdapter.getItemCount() == 0 && mDefaultDelegate != null;
    }

    /**
     * 判断当前position是否添加加载更多View
     *
     * @param position
     * @return TRUE：当前position显示加载更多View；FALSE；当前position不显示加载更多View
     */
    protected boolean isShowLoadMore(int position) {
        // Example with 5 inner items and a header: positions 1 to 5 map to inner items 0 to 4, and
        // position 6 gives 6 - 1 >= 5, so it is the footer.
        return position != 0 && mInnerAdapter.getItemCount() > 0 && mLoadMoreEnable && position - getHeaderCnt() >= mInnerAdapter.getItemCount();
    }


    @Override
    public int getItemViewType(int position) {
        int itemType;
        // The empty check comes first because it ignores position. Then come the header at 0 and
        // the footer, and every other position goes to the inner adapter, shifted back by the
        // header count.
        if (isShowEmpty(position)) {
            itemType = ITEM_TYPE_EMPTY;
        } else if (isShowHeader(position)) {
            itemType = ITEM_TYPE_HEADER;
        } else if (isShowLoadMore(position)) {
            itemType = ITEM_TYPE_LOAD_MORE_FOOTER;
        } else {
            itemType = mInnerAdapter.getItemViewType(position - getHeaderCnt());
        }
        return itemType;
    }

    public int getHeaderCnt() {
        // Every position shift in this class uses this value.
        return mInnerAdapter.getItemCount() > 0 && mHeaderDelegate != null ? 1 : 0;
    }

    /**
     * Counterpart of getHeaderCnt; since it needs an empty inner list, it is never 1 at the same
     * time as a header or footer.
     */
    public int getDefaultCnt() {
        return mInnerAdapter.getItemCount() == 0 && mDefaultDelegate != null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder: " + viewType);
        RecyclerView.ViewHolder holder;
        if (viewType == ITEM_TYPE_EMPTY) {
            // Header and empty holders are built straight from the delegates' layouts and bypass
            // the inner adapter, so they get no item click listener.
            holder = BaseViewHolder.createViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(mDefaultDelegate.getItemViewLayoutId(), parent, false));
        } else if (viewType == ITEM_TYPE_HEADER) {
            holder = BaseViewHolder.createViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(mHeaderDelegate.getItemViewLayoutId(), parent, false));
        } else if (viewType == ITEM_TYPE_LOAD_MORE_FOOTER) {
            if (mFooterDelegate == null) {
                // The default footer view is inflated once and reused for every footer holder.
                // setLoadMoreFinished and setLoadMoreFailed do nothing until this first happens.
                // The layout root must be a LoadMoreView for the cast to succeed.
                if (mDefaultLoadMoreView == null) {
                    mDefaultLoadMoreView = (LoadMoreView) LayoutInflater.from(parent.getContext()).inflate(R.layout.online_video_load_more_view, parent, false);
                    // The background colour is applied only here, so
                    // setDefaultLoadMoreViewBackGround takes effect only if it is called before
                    // the footer is first created.
                    initFooterColor();
                }
                holder = BaseViewHolder.createViewHolder(parent.getContext(), mDefaultLoadMoreView);
            } else {
                holder = BaseViewHolder.createViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(mFooterDelegate.getItemViewLayoutId(), parent, false));
            }
        } else {
            holder = mInnerAdapter.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public void addData(List data) {
        // Data changes go to the inner adapter only; neither addData nor clearData notifies, so
        // callers must trigger a refresh.
        mInnerAdapter.addData(data);
    }

    @Override
    public void clearData() {
        mInnerAdapter.clearData();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder: " + position);
        if (isShowEmpty(position)) {
            // Header and empty delegates get null as their item, since they have no backing data.
            mDefaultDelegate.convert((BaseViewHolder) holder, null, position);
        } else if (isShowHeader(position)) {
            mHeaderDelegate.convert((BaseViewHolder) holder, null, position);
        } else if (isShowLoadMore(position)) {
            if (mFooterDelegate == null) {
                //触发加载更多回调
                if (mOnLoadMoreListener != null && !mDefaultLoadMoreView.isLoading() && !mDefaultLoadMoreView.isFailed()) {
                    Log.d(TAG, "onBindViewHolder: onLoading");
                    mDefaultLoadMoreView.onLoading(GlobalContext.get().getString(R.string.load_more_footer_loading));
                    mOnLoadMoreListener.onLoadMoreRequested();
                }
            } else {
                // A custom footer is only bound; it never calls the load-more listener.
                mFooterDelegate.convert((BaseViewHolder) holder, null, position);
            }
        } else {
            // Example: with a header, position 1 binds inner item 0.
            mInnerAdapter.onBindViewHolder(holder, position - getHeaderCnt());
        }
    }

    protected void bindHeader(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        holder.getLayoutPosition();
        // Attach and detach callbacks reach the inner adapter for every holder, including header,
        // footer and empty holders that it did not create.
        mInnerAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        holder.getLayoutPosition();
        mInnerAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public int getItemCount() {
        int count = mInnerAdapter.getItemCount();
        // Example: 5 inner items, a header delegate and load-more enabled give 5 + 1 + 1 + 0 = 7.
        // An empty inner list with an empty-view delegate gives 0 + 0 + 0 + 1 = 1.
        count = count + ((mInnerAdapter.getItemCount() > 0 && mLoadMoreEnable) ? 1 : 0) + getHeaderCnt() + getDefaultCnt();
        return count;
    }


    public LoadMoreWrapper setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        // A null argument is ignored rather than clearing the listener; removeOnLoadMoreListener
        // clears it.
        if (loadMoreListener != null) {
            mOnLoadMoreListener = loadMoreListener;
        }
        return this;
    }

    public void removeOnLoadMoreListener() {
        if (mOnLoadMoreListener != null) {
            mOnLoadMoreListener = null;
        }
    }

    /**
     * 加载完成
     *
     * @param datas
     * @param moreMsg
     */
    public void setLoadMoreFinished(List datas, String moreMsg) {
        Log.d(TAG, "setLoadMoreFinished: ");
        if (mDefaultLoadMoreView != null) {
            // Both branches end the footer's loading state with moreMsg; only a non-empty page is
            // appended to the inner data.
            if (datas == null || datas.size() == 0) {
                mDefaultLoadMoreView.onLoadFinished(moreMsg);
            } else {
                mDefaultLoadMoreView.onLoadFinished(moreMsg);
                addData(datas);
                // Only the last position, which is the footer when load-more is enabled, is
                // refreshed; setLoadMoreFinished2 instead redraws every row.
                notifyItemChanged(getItemCount() - 1);
            }
        }
    }

    /**
     * 加载完成，全量刷新
     *
     * @param datas
     * @param moreMsg
     */
    public void setLoadMoreFinished2(List datas, String moreMsg) {
        Log.d(TAG, "setLoadMoreFinished: ");
        if (mDefaultLoadMoreView != null) {
            if (datas == null || datas.size() == 0) {
                mDefaultLoadMoreView.onLoadFinished(moreMsg);
            } else {
                mDefaultLoadMoreView.onLoadFinished(moreMsg);
                addData(datas);
                // Full refresh, so the new rows, the header and the footer are all rebound.
                notifyDataSetChanged();
            }
        }
    }

    public void setLoadMoreFailed(String errorMsg) {
        Log.d(TAG, "setLoadMoreFailed: ");
        if (mDefaultLoadMoreView != null) {
            // Puts the footer in the failed state, which stops binding from requesting more and
            // leaves retries to the scroll listener.
            mDefaultLoadMoreView.onLoadFailed(errorMsg);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        // The listener is removed again in onDetachedFromRecyclerView, which relies on the
        // mRecyclerView set just above.
        mRecyclerView.addOnScrollListener(mListener);
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
        //适配SpanCount
        mLayoutManager = recyclerView.getLayoutManager();
        if (mLayoutManager == null) {
            Log.d(TAG, "onAttachedToRecyclerView: mLayoutManager is null.");
        } else if (mLayoutManager instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) mLayoutManager;
            // The previous lookup is kept so that its span sizes still apply to rows that are not
            // header or footer.
            final GridLayoutManager.SpanSizeLookup oldSpanSizeLookup = ((GridLayoutManager) mLayoutManager).getSpanSizeLookup();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    // Header and footer fill the whole row; all other types, including the empty
                    // view, use the previous lookup or a span of 1.
                    if (type == ITEM_TYPE_HEADER || type == ITEM_TYPE_LOAD_MORE_FOOTER)
                        return manager.getSpanCount();
                    if (oldSpanSizeLookup != null)
                        return oldSpanSizeLookup.getSpanSize(position);
                    return 1;
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Assumes onAttachedToRecyclerView ran first, so mRecyclerView is set.
        mRecyclerView.removeOnScrollListener(mListener);
        mInnerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }

    public void notifyDataSetChanged(List data) {
        // Replaces the inner data in place, then redraws every row.
        mInnerAdapter.clearData();
        addData(data);
        notifyDataSetChanged();

    }


    public boolean isLoadMoreEnable() {
        return mLoadMoreEnable;
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        // Does not notify; the footer row appears or disappears at the next refresh.
        mLoadMoreEnable = loadMoreEnable;
    }


    public int getBaseItemType() {
        // Base for the three wrapper view types; an override moves them away from the inner
        // adapter's types.
        return 0;
    }

    public int getRealCount() {
        return mInnerAdapter == null ? 0 : mInnerAdapter.getItemCount();
    }

    @Override
    public boolean containItemType(int itemType) {
        // Reports the wrapper's own types as well as every type the inner adapter handles.
        if (itemType == ITEM_TYPE_LOAD_MORE_FOOTER || itemType == ITEM_TYPE_EMPTY || itemType == ITEM_TYPE_HEADER) {
            return true;
        }
        return mInnerAdapter.containItemType(itemType);
    }

    @Override
    public void addData(int position, Object obj) {
        //Offset后的position
        mInnerAdapter.addData(getRealPostion(position), obj);
        //需要添加的position
        super.addData(position, (T) obj);
    }

    public int getRealPostion(int position) {
        int temp = position - getHeaderCnt();
        // Clamps at 0: with a header, position 3 becomes 2, while positions 0 and 1 both become 0.
        if (temp <= 0) {
            temp = 0;
        }
        return temp;
    }

    @Override
    public void removeData(int position) {
        mInnerAdapter.removeData(position);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Rows are tapped only while the inner list has items, and then the header, if it has a
        // delegate, is shown; so the offset is 1 with a header delegate, even before data comes.
        mInnerAdapter.setOnItemClickListener(onItemClickListener, mHeaderDelegate != null ? 1 : 0);
    }

    /**
     * 默认加载更多背景色
     *
     * @param color
     */
    public void setDefaultLoadMoreViewBackGround(int color) {
        // Only stored here; initFooterColor applies it when the default footer is inflated.
        this.mDefaultFooterColor = color;
    }


    /**
     * 初始化底部颜色
     */
    public void initFooterColor() {
        // 0 means no colour was set, so a colour value of 0 is never applied.
        if (mDefaultFooterColor != 0) {
            // The default footer layout must contain a view with id ll_load_more.
            mDefaultLoadMoreView.findViewById(R.id.ll_load_more).setBackgroundColor(mDefaultFooterColor);
        }
    }
}
