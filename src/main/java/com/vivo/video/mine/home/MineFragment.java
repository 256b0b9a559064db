/*
 * Shows the "mine" tab as a two-column list: an account header, a bar of up to nine watch-history
 * items and a favourites title, then the favourites paged from a repository. All rows live in one
 * shared list that the adapter and load-more wrapper render. Favourite loads either rebuild the
 * whole list (on refresh, or when an error row is present) or append a page. Each rebuild also
 * reloads the history bar. Account events reset the list to its three header rows. Resuming the
 * tab, after the first time, reloads favourites from offset 0.
 */
package com.vivo.video.mine.home;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.vivo.video.baselibrary.account.AccountFacade;
import com.vivo.video.baselibrary.account.AccountInfo;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.model.CommonModel;
import com.vivo.video.baselibrary.model.Contract;
import com.vivo.video.baselibrary.ui.fragment.BaseTabFragment;
import com.vivo.video.baselibrary.ui.view.recyclerview.LoadMoreWrapper;
import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.baselibrary.utils.ToastUtils;
import com.vivo.video.mine.R;
import com.vivo.video.mine.beans.EmptyBean;
import com.vivo.video.mine.beans.ErrorBean;
import com.vivo.video.mine.beans.FavouriteTitleBean;
import com.vivo.video.mine.beans.HistoryBarBean;
import com.vivo.video.mine.beans.TopAccountBean;
import com.vivo.video.mine.model.MineFavoriteDataRepository;
import com.vivo.video.mine.model.MineHistoryDataRepository;
import com.vivo.video.mine.model.QueryRequest;
import com.vivo.video.mine.storage.FavouriteBean;
import com.vivo.video.mine.storage.HistoryBean;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.bean.ReportDurationBean;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends BaseTabFragment implements LoadMoreWrapper.OnLoadMoreListener,
        MineFragmentAdapter.AdapterListener {

    private static final String TAG = "MineFragment";
    private LoadMoreWrapper mLoadMoreWrapper;

    private MineFragmentAdapter mMineFragmentAdapter;

    private RecyclerView mRecyclerView;

    /**
     * Row list shared with the adapter and the span lookup. The first HEAD_COUNT entries are
     * always the three header beans, followed by FavouriteBean rows and at most one empty or error
     * row. It is cleared and refilled in place, never replaced, so the adapter keeps seeing it.
     */
    private List mData;

    private HistoryBarBean mHistoryBarBean;
    private FavouriteTitleBean mFavouriteTitleBean;
    private TopAccountBean mTopAccountBean;
    private ErrorBean mErrorBean;
    private EmptyBean mEmptyBean;

    private CommonModel mFavouriteModel, mHistoryModel;

    /**
     * Becomes false once a page arrives short or the user is logged out. While false, load-more
     * requests only show the "no more" footer, until a refresh or login change sets it back to
     * true.
     */
    private boolean mHasMore = true;
    /**
     * While true, the next favourites success rebuilds the list from the headers instead of
     * appending. It is cleared after every success and most failures.
     */
    private boolean mIsRefresh = true;
    private boolean isFirstOnResume = true;
    /**
     * Set by login or logout, and reset after the next favourites result. Until then, load-more
     * requests are refused, so no page is appended at an offset from the previous account.
     */
    private boolean mIsLoginStateChanged = false;

    /**
     * Number of fixed rows (account, history bar, favourites title) that getFavouriteNum subtracts
     * from the list size.
     */
    private static final int HEAD_COUNT = 3;
    private static final int SPAN_COUNT = 2;

    private long mReportTimeStart;

    private static final int TOP_POSITION = 0;
    private static final int HISTORY_POSITION = 1;

    private static final int HISTORY_SIZE = 9;


    public static MineFragment newInstance() {
        return new MineFragment();
    }

    private AccountFacade.AccountListener mAccountListener = new AccountFacade.AccountListener() {
        @Override
        public void onAccountInfoChanged(AccountInfo accountInfo) {
            BBKLog.e(TAG, "onAccountInfoChanged");
            // Only the account header row is redrawn. The payload makes it a partial update rather
            // than a full rebind.
            mLoadMoreWrapper.notifyItemChanged(TOP_POSITION, "");
        }

        @Override
        public void onAccountExpired() {
            BBKLog.e(TAG, "onAccountExpired");
            newLoginState();
        }

        @Override
        public void onAccountLogin() {
            mIsLoginStateChanged = true;
            BBKLog.e(TAG, "onAccountLogin");
            newLoginState();
        }

        @Override
        public void onAccountLogout() {
            mIsLoginStateChanged = true;
            BBKLog.e(TAG, "onAccountLogout");
            newLoginState();
        }
    };

    /**
     * Ignored unless the fragment is added and resumed. It drops every favourite, empty and error
     * row, rebuilds the three headers with an empty history bar and a zero count, and re-allows
     * paging.
     */
    private void newLoginState() {
            if(isActivityActive()) {
                BBKLog.e(TAG, "newLoginState...");
                mData.clear();
                makeTopData();
                mHistoryBarBean.setHistoryBeans(null);
                mFavouriteTitleBean.setCount(0);
                mLoadMoreWrapper.notifyDataSetChanged();
                mHasMore = true;
            }
    }

    /**
     * Order matters: positions 0 and 1 must match TOP_POSITION and HISTORY_POSITION, which are
     * used for partial refreshes.
     */
    private void makeTopData() {
        mData.add(mTopAccountBean);
        mData.add(mHistoryBarBean);
        mData.add(mFavouriteTitleBean);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.mine_fragment_tab;
    }

    @Override
    protected void initContentView() {
        super.initContentView();

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setItemAnimator(null);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        // Favourite rows take one of the two spans, so two fit per row. Headers, empty and error
        // rows take the full width.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object object = mData.get(position);
                if (object instanceof FavouriteBean) {
                    return 1;
                } else {

                    return 2;
                }
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);

        mData = new ArrayList();
        mTopAccountBean = new TopAccountBean();
        mHistoryBarBean = new HistoryBarBean();
        mFavouriteTitleBean = new FavouriteTitleBean();
        mErrorBean = new ErrorBean();
        mEmptyBean = new EmptyBean();
        makeTopData();

        // The wrapper adds the load-more footer around the adapter, so every notify call below
        // goes through the wrapper.
        mMineFragmentAdapter = new MineFragmentAdapter(mData, getContext());
        mLoadMoreWrapper = new LoadMoreWrapper(getContext(), mMineFragmentAdapter);
        mRecyclerView.setAdapter(mLoadMoreWrapper);
        mLoadMoreWrapper.setOnLoadMoreListener(this);
        mLoadMoreWrapper.setDefaultLoadMoreViewBackGround(ResourceUtils.getColor(R.color.color_white));
        mMineFragmentAdapter.setAdapterListener(this);
    }

    @Override
    protected void initData() {
        AccountFacade.addAccountStateListener(mAccountListener);
        // isActive always returns true, so these callbacks run even when the fragment is not
        // resumed.
        mFavouriteModel = new CommonModel<QueryRequest, FavouriteBean>(new Contract.IView<List<FavouriteBean>>() {
            @Override
            public boolean isActive() {
                return true;
            }

            @Override
            public void setLoading(boolean isPull, int loadMode) {

            }

            @Override
            public void onSuccess(List<FavouriteBean> data, int loadMode) {
                // Snapshot of the list before the change. Its size is where an appended page
                // starts, for the range-insert notification.
                List<Object> oldData = new ArrayList<>();
                oldData.addAll(mData);
                boolean isNeedRefreshAll = false;

                // rebuild the whole list on a refresh or when recovering from an error
                if (mIsRefresh || mData.contains(mErrorBean)) {
                    isNeedRefreshAll = true;
                } else {
                    isNeedRefreshAll = false;
                }

                if (isNeedRefreshAll) {
                    mData.clear();
                    makeTopData();
                    loadNineHistory();
                }
                mData.addAll(data);

                // A page of 60 or more means more may follow. When logged out (cache mode 0), one
                // load is treated as the whole list. For example, 45 items gives the "no more"
                // footer.
                if (data.size() < 60 || getCacheMode() == 0) {
                    mHasMore = false;
                    mLoadMoreWrapper.setLoadMoreFinished(null, ResourceUtils.getString(R.string.mine_no_more));
                } else {
                    mLoadMoreWrapper.setLoadMoreFinished(null, ResourceUtils.getString(R.string.load_more_footer_success));
                }

                // The empty row is added once, when no favourites remain, and removed as soon as
                // any exist. This keeps it out of the count.
                if (getFavouriteNum() == 0) {
                    if (!mData.contains(mEmptyBean)) {
                        mData.add(mEmptyBean);
                    }
                } else {
                    mData.remove(mEmptyBean);
                }
                mLoadMoreWrapper.setLoadMoreEnable(getFavouriteNum() == 0 ? false : true);
                mFavouriteTitleBean.setCount(getFavouriteNum());
                mMineFragmentAdapter.flushTitleCount(mFavouriteTitleBean);

                if (isNeedRefreshAll) {
                    mLoadMoreWrapper.notifyDataSetChanged();
                } else {
                    // Append case: e.g. with 3 headers and 60 favourites, a new page of 60 is
                    // reported as inserted at positions 63 to 122.
                    mLoadMoreWrapper.notifyItemRangeInserted(oldData.size(), data.size());
                }

                mIsRefresh = false;
                mIsLoginStateChanged = false;
            }

            @Override
            public void onFail(int loadMode, NetException e) {
                Log.i(TAG, "onFail");
                // Outside a refresh, this error code restarts the favourite list from offset 0
                // instead of showing an error row. A source without data reports a null error.
                if (e != null && e.getErrorCode() == 10009 && !mIsRefresh) {
                    mLoadMoreWrapper.setLoadMoreFailed(ResourceUtils.getString(R.string.load_more_footer_fail));
                    mIsRefresh = true;
                    loadMoreFavourite(0);
                } else {
                    mLoadMoreWrapper.setLoadMoreFailed(ResourceUtils.getString(R.string.load_more_footer_fail));
                    // With no favourites to show, or an error row already present, the list gets a
                    // single error row, paging is disabled and a toast is shown. The next success
                    // then rebuilds the list because of that row.
                    if (mData.contains(mErrorBean) || getFavouriteNum() == 0) {
                        if (!mData.contains(mErrorBean)) {
                            mData.add(mErrorBean);
                        }
                        mLoadMoreWrapper.setLoadMoreEnable(false);
                        mLoadMoreWrapper.notifyDataSetChanged();
                        ToastUtils.show(R.string.net_exception);
                    } else {
                        if (getFavouriteNum() > 0) {
                            mLoadMoreWrapper.setLoadMoreEnable(true);
                            // Favourites are kept. Position mData.size() is one past the last data
                            // row, and that row is redrawn.
                            mLoadMoreWrapper.notifyItemChanged(mData.size(), "");
                        } else {
                            mLoadMoreWrapper.setLoadMoreEnable(true);
                            mData.remove(mErrorBean);
                            mLoadMoreWrapper.notifyDataSetChanged();
                        }
                    }
                    mIsRefresh = false;
                    mIsLoginStateChanged = false;
                }
            }
        }, MineFavoriteDataRepository.getInstance());

        mHistoryModel = new CommonModel<QueryRequest, HistoryBean>(new Contract.IView<List<HistoryBean>>() {
            @Override
            public boolean isActive() {
                return true;
            }

            @Override
            public void setLoading(boolean isPull, int loadMode) {

            }

            @Override
            public void onSuccess(List<HistoryBean> data, int loadMode) {
                // Only the history bar at position 1 changes. The rest of the list is left as it
                // is.
                mHistoryBarBean.setHistoryBeans(data);
                mLoadMoreWrapper.notifyItemChanged(HISTORY_POSITION, "");
            }

            @Override
            public void onFail(int loadMode, NetException e) {
                Log.i(TAG, "mHistoryModel....onFail");
            }
        }, MineHistoryDataRepository.getInstance());
    }

    private boolean isActivityActive() {
        return isAdded() && isResumed() ? true : false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so the listener does not outlive the fragment.
        AccountFacade.removeAccountStateListener(mAccountListener);
    }

    /**
     * Fetches at most HISTORY_SIZE (nine) items for the history bar, with the same cache mode as
     * favourites.
     */
    private void loadNineHistory() {
        QueryRequest historyQueryRequest = new QueryRequest();
        historyQueryRequest.setMineCenter(true);
        historyQueryRequest.setPageSize(HISTORY_SIZE);
        mHistoryModel.loadList(historyQueryRequest, getCacheMode());
    }

    /**
     * The offset is the number of favourite rows already loaded, or 0 to start over. The result
     * goes to the favourites callbacks above.
     */
    private void loadMoreFavourite(int offSet) {
        BBKLog.e(TAG, "offSet..." + offSet);
        QueryRequest historyQueryRequest = new QueryRequest();
        historyQueryRequest.setOffset(offSet);
        mFavouriteModel.loadList(historyQueryRequest, getCacheMode());
    }

    private int getCacheMode() {
        // 1 when logged in, 0 otherwise. This mode is passed to every load, and a 0 result also
        // ends paging.
        return AccountFacade.isLogin() ? 1 : 0;
    }

    @Override
    public void onLoadMoreRequested() {
        // Paging is refused after the last page, while an empty or error row is shown, or right
        // after a login change. Any of these only shows the "no more" footer.
        if (!mHasMore || mData.contains(mErrorBean) || mData.contains(mEmptyBean) || mIsLoginStateChanged) {
            flushFooterNoMore();
        } else {
            BBKLog.e(TAG, "onLoadMoreRequested");
            // For example, 3 headers plus 60 favourites gives offset 60 for the next page.
            loadMoreFavourite(getFavouriteNum());
        }
    }

    private void flushFooterNoMore() {
        mLoadMoreWrapper.setLoadMoreFinished(null, ResourceUtils.getString(R.string.mine_no_more));
    }

    @Override
    protected void onReallyResume() {
        super.onReallyResume();
        // Start of the visit duration reported in onReallyPause.
        mReportTimeStart = System.currentTimeMillis();
        doRefresh();
    }

    @Override
    protected void onReallyPause() {
        super.onReallyPause();
        long mReportTimeEnd = System.currentTimeMillis();
        // Reports the time from the last resume to this pause as a duration event.
        ReportFacade.onTraceDelayEvent("006|001|02|051", new ReportDurationBean(mReportTimeEnd - mReportTimeStart));
    }

    /**
     * 从其他页面返回时刷新全部内容（首次 resume 除外）
     */
    private void doRefresh() {
        BBKLog.e(TAG, "out>>>>>>doRefresh");
        // Set even on the first resume, when nothing is loaded here. The first favourites success
        // after that then rebuilds the whole list.
        mIsRefresh = true;
        if (!isFirstOnResume) {
            mHasMore = true;
            BBKLog.e(TAG, "in>>>>>>>doRefresh");
            loadMoreFavourite(0);
        }
        isFirstOnResume = false;
    }

    private int getFavouriteNum() {
        // Rows past the three headers, minus the empty and error rows if present. For example,
        // headers plus an error row gives 4 - 3 - 1 = 0.
        int favouriteNum = mData.size() - HEAD_COUNT;
        if (mData.contains(mEmptyBean)) {
            favouriteNum = favouriteNum - 1;
        }
        if (mData.contains(mErrorBean)) {
            favouriteNum = favouriteNum - 1;
        }
        return favouriteNum;
    }

    @Override
    public void onOnErrorClicked() {
        // Retries from the current favourite count. When that count is 0, the error row makes the
        // next success rebuild the whole list.
        loadMoreFavourite(getFavouriteNum());
    }

    /**
     * Diff callback over two row lists. Rows match by runtime class, and only favourites compare
     * contents, by video id.
     */
    class DiffCallBack extends DiffUtil.Callback {

        List mOldData;
        List mNewData;

        public DiffCallBack(List mOldData, List mNewData) {
            this.mOldData = mOldData;
            this.mNewData = mNewData;
        }


        @Override
        public int getOldListSize() {
            return mOldData == null ? 0 : mOldData.size();
        }

        @Override
        public int getNewListSize() {
            return mNewData == null ? 0 : mNewData.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Two header beans, or any two favourites, count as the same item. Their contents are
            // then compared in areContentsTheSame.
            return mOldData.get(oldItemPosition).getClass().equals(mNewData.get(newItemPosition).getClass());

        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            boolean result = false;
            if (mOldData.get(oldItemPosition) instanceof FavouriteBean && mNewData.get(newItemPosition) instanceof FavouriteBean) {
                FavouriteBean mOldFavouriteBean = (FavouriteBean) mOldData.get(oldItemPosition);
                FavouriteBean mNewFavouriteBean = (FavouriteBean) mNewData.get(newItemPosition);
                // Equal video ids mean unchanged content. This assumes the old favourite's video
                // id is not null.
                result = mOldFavouriteBean.getVideoId().equals(mNewFavouriteBean.getVideoId());
            } else {    //如果不是我的收藏，不比较Contents
                result = true;
            }
            return result;
        }
    }
}
