/*
 * Adds a load-more footer to a wrapped adapter. When the footer is bound in state 0 and a listener
 * is set, it shows the loading text and asks the listener for more. Callers report the outcome
 * through setLoadMoreFinished, setLoadMoreFailed or setNoMoreData, which act on the footer view
 * remembered from its last bind. A scroll listener added on attach retries a failed load once the
 * list rests at its bottom and the network is connected; otherwise it shows a toast.
 */
package com.vivo.video.baselibrary.ui.view.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.R;
import com.vivo.video.baselibrary.ui.view.LoadMoreView;
import com.vivo.video.baselibrary.utils.NetworkUtils;
import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.baselibrary.utils.ToastUtils;

import java.util.List;

public class DefaultLoadMoreWrapper extends HeaderAndFooterWrapper {

    /**
     * Set on each footer bind. It stays null until the footer is first bound, and while it is null
     * the three result methods do nothing.
     */
    private LoadMoreView mDefaultLoadMoreView;
    private OnLoadMoreListener mOnLoadMoreListener;
    protected RecyclerView mRecyclerView;
    private static final String TAG = "LoadMoreWrapper";

    public DefaultLoadMoreWrapper(Context context, MultiItemTypeAdapter adapter) {
        super(context, adapter);
        setFooterDelegate(new ItemViewDelegate() {
            @Override
            public int getItemViewLayoutId() {
                // A subclass can return its own layout from getLoadMoreLayout; -1 keeps the
                // default. Either layout needs a LoadMoreView with id load_more_footer, because
                // convert casts it and reads its state.
                return getLoadMoreLayout() == -1 ? R.layout.online_video_load_more_view : getLoadMoreLayout();
            }

            @Override
            public boolean isForViewType(Object item, int position) {
                // Never chosen by type matching; the wrapper places the footer by position.
                return false;
            }

            @Override
            public void convert(BaseViewHolder holder, Object data, int position) {
                mDefaultLoadMoreView = ((LoadMoreView) holder.getView(R.id.load_more_footer));
                switch (mDefaultLoadMoreView.getState()) {
                    // Only state 0 with a listener set starts a request. onLoading runs first so
                    // that the footer shows the loading text before the listener is asked.
                    case 0:
                        if (mOnLoadMoreListener != null) {
                            Log.d(TAG, "onBindViewHolder: onLoading");
                            mDefaultLoadMoreView.onLoading(ResourceUtils.getString(R.string.load_more_footer_loading));
                            mOnLoadMoreListener.onLoadMoreRequested();
                        }
                        break;
                    case 3:
                        // Rebinding in state 3 shows the stored no-more-data message again, if the
                        // footer has one.
                        if (!TextUtils.isEmpty(mDefaultLoadMoreView.getNoMoreDataMsg())) {
                            mDefaultLoadMoreView.onNoData(mDefaultLoadMoreView.getNoMoreDataMsg());
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    protected int getLoadMoreLayout() {
        return -1;
    }

    /**
     * M:上拉加载监听.
     */
    public interface OnLoadMoreListener {
        /**
         * M:上拉加载更多中.
         */
        void onLoadMoreRequested();
    }

    /**
     * M:设置监听.
     */
    public DefaultLoadMoreWrapper setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        // A null listener is ignored; removeOnLoadMoreListener is the way to clear it.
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
     * M:设置上拉加载更多完成，数据加入至上拉加载显示上方.
     */
    public void setLoadMoreFinished(List data, String msg) {
        Log.d(TAG, "setLoadMoreFinished: ");
        if (mDefaultLoadMoreView != null) {
            // New items are appended to the inner list, then the last position, which is the
            // footer, is rebound. getItemCount is read after the append, so it points at the
            // footer's new place. For example, a header, 10 items and a footer give 12 rows;
            // adding 5 gives 17, and position 16 is notified.
            if (data != null && data.size() != 0) {
                mDefaultLoadMoreView.onLoadFinished(msg);
                addData(data);
                notifyItemChanged(getItemCount() - 1);
            } else {
                mDefaultLoadMoreView.onLoadFinished(msg);
            }
        }
    }

    /**
     * M:设置上拉加载更多失败.
     */
    public void setLoadMoreFailed(String errorMsg) {
        Log.d(TAG, "setLoadMoreFailed: ");
        if (mDefaultLoadMoreView != null) {
            mDefaultLoadMoreView.onLoadFailed(errorMsg);
        }
    }

    /**
     * M:没有更多数据，不可上拉加载.
     */
    public void setNoMoreData(String msg) {
        Log.d(TAG, "setNoMoreData: ");
        if (mDefaultLoadMoreView != null) {
            mDefaultLoadMoreView.onNoData(msg);
        }
    }

    private RecyclerView.OnScrollListener mListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // canScrollVertically(1) being false means the list cannot move further down,
                    // so it rests at the bottom.
                    if (mRecyclerView != null && mRecyclerView.canScrollVertically(1) == false) {
                        //屏幕停止滚动时加载更多
                        if (mDefaultLoadMoreView != null) {
                            // Only a failed load is retried here; a load in state 0 is requested
                            // by the footer bind instead.
                            if (mDefaultLoadMoreView.isFailed()) {
                                //加载失败的情况下，需要判断网络，然后再去判断是否要加载更多
                                if (NetworkUtils.isConnected()) {
                                    Log.d(TAG, "onScrollStateChanged: isConnected: loading");
                                    mDefaultLoadMoreView.onLoading(GlobalContext.get().getString(R.string.load_more_footer_loading));
                                    if (mOnLoadMoreListener != null) {
                                        mOnLoadMoreListener.onLoadMoreRequested();
                                    }
                                } else {
                                    Log.d(TAG, "onScrollStateChanged: is not Connected");
                                    ToastUtils.show(R.string.no_net_error_msg);
                                }
                            }
                        }
                    }
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    break;
            }
        }
    };

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        // The same listener instance is registered here and removed on detach.
        mRecyclerView.addOnScrollListener(mListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Uses the field set on attach, not the recyclerView argument.
        mRecyclerView.removeOnScrollListener(mListener);
    }
}
