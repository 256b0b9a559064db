/*
 * Shows the user's watch history as a two-column grid grouped under full-width time-interval
 * titles, with a floating title that follows the group at the top while scrolling. One CommonModel
 * fetches pages from an offset that counts only history items, and a second deletes either the
 * checked items or everything. Edit mode is toggled from the title bar and left through back; it
 * lets items be checked through a lazily built bottom bar whose delete button opens a confirm
 * dialog. mData is handed to the adapter at creation, and the activity also edits it directly
 * after a delete.
 */
package com.vivo.video.mine.history;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vivo.video.baselibrary.account.AccountFacade;
import com.vivo.video.baselibrary.model.CommonModel;
import com.vivo.video.baselibrary.model.Contract;
import com.vivo.video.baselibrary.ui.activity.BaseActivity;
import com.vivo.video.baselibrary.ui.dialog.BottomEditDialog;
import com.vivo.video.baselibrary.ui.view.ITitleView;
import com.vivo.video.baselibrary.ui.view.recyclerview.LoadMoreWrapper;
import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.baselibrary.utils.ToastUtils;
import com.vivo.video.mine.R;
import com.vivo.video.mine.dialog.DeleteDialog;
import com.vivo.video.mine.model.HistoryDeleteRequest;
import com.vivo.video.mine.model.MineHistoryDataRepository;
import com.vivo.video.mine.model.MineHistoryDeleteRepository;
import com.vivo.video.mine.model.QueryRequest;
import com.vivo.video.mine.storage.HistoryBean;
import com.vivo.video.mine.widget.MineTitleView;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.bean.ReportDurationBean;
import com.vivo.video.sdk.report.inhouse.mine.bean.ReportDeleteBean;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity implements LoadMoreWrapper.OnLoadMoreListener{

    private static final String TAG = "HistoryActivity";

    private RecyclerView mRecyclerView;
    private View mViewEmpty;
    private View mViewError;
    private TextView mTvTimeInterval;
    private TextView mTvTittleRight;
    private View mViewCollect;

    private int SPAN_COUNT = 2;
    private GridLayoutManager mGridLayoutManager;

    /**
     * Mixes HistoryBean items with time-interval title entries. History-only counts subtract the
     * size of the adapter's title position map, so 62 entries under 2 titles mean 60 items.
     */
    private List mData = new ArrayList();
    private HistoryAdapter mHistoryAdapter;
    private LoadMoreWrapper mLoadMoreWrapper;
    private int mStickHeight;
    private BottomEditDialog mBottomEditDialog;

    /**
     * Checked items captured when delete is tapped; a partial delete sends this list and, on
     * success, removes the same beans from mData.
     */
    private List<HistoryBean> mCheckedHistory;
    private CommonModel mLoadMoreModel;
    private int mPageNum = 0;
    /**
     * Set false when a page returns fewer than 60 items or the user is logged out. While it is
     * false, loadMoreData only shows the no-more footer, until the retry button resets it.
     */
    private boolean mHasMore = true;

    /**
     * Reused for every delete: confirm sets its type (1 for all, 0 for the checked list), and the
     * delete callback reads the type back to choose how mData changes.
     */
    private HistoryDeleteRequest mHistoryDeleteRequest;
    private CommonModel mDeleteModel;

    private DeleteDialog mDeleteDialog;
    private long mReportTimeStart;

    /**
     * Each scroll state change re-reads the floating title's height into mStickHeight; each scroll
     * step recomputes the title's text and offset.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            mStickHeight = mTvTimeInterval.getHeight();
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            adaptTitle();
        }
    };

    /**
     * Sets the floating title's text and vertical offset from the first visible position and the
     * title position map. With a 40px title and the next group title at y 25, the floating title
     * moves to y -15, so the incoming title appears to push it up.
     */
    private void adaptTitle() {
        int visiblePosition = mGridLayoutManager.findFirstVisibleItemPosition();
        int firstVisibleTitlePosition = 0;
        // In the map's iteration order, only the first title position past the first visible item
        // is kept. Every key goes to flushTopSticky, so the last key that qualifies sets the text.
        for (String key : mHistoryAdapter.getTimeIntervalPosition().keySet()) {
            if (firstVisibleTitlePosition == 0) {
                int po = mHistoryAdapter.getTimeIntervalPosition().get(key);
                if (po > visiblePosition) {
                    firstVisibleTitlePosition = po;
                }
            }

            flushTopSticky(key, visiblePosition);
        }

        View floatView = mGridLayoutManager.findViewByPosition(firstVisibleTitlePosition);
        // The push happens only while the next title overlaps the floating one and there are at
        // least two groups; otherwise the title rests at 0.
        if (floatView != null && floatView.getY() - mStickHeight < 0 && mHistoryAdapter.getTimeIntervalPosition().size() > 1) {
            mTvTimeInterval.setY(floatView.getY() - mStickHeight);
        } else {
            mTvTimeInterval.setY(0);
        }
    }

    /**
     * HistoryBean items take one column; any other entry, such as a time title, takes all
     * SPAN_COUNT columns and fills its own row.
     */
    GridLayoutManager.SpanSizeLookup mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            boolean b = mData.get(position) instanceof HistoryBean;
            return b ? 1 : SPAN_COUNT;
        }
    };

    DeleteDialog.DeleteDialogListener mDeleteDialogListener = new DeleteDialog.DeleteDialogListener() {
        @Override
        public void onDeleteDialogConfirm() {
            // When everything is checked, type 1 is sent without a list; otherwise type 0 carries
            // the checked snapshot.
            if (mHistoryAdapter.isAllChecked()) {
                mHistoryDeleteRequest.setRequestType(1);
            } else {
                mHistoryDeleteRequest.setRequestType(0);
                mHistoryDeleteRequest.setDeleteHistory(mCheckedHistory);
            }
            // DeleteDialog never dismisses itself, so both listener paths must.
            mDeleteDialog.dismiss();

            // The current cache mode, 1 when logged in and 0 otherwise, is passed as the load
            // mode.
            mDeleteModel.load(mHistoryDeleteRequest, getCacheMode());
        }

        @Override
        public void onDeleteDialogCancel() {
            mDeleteDialog.dismiss();
        }
    };

    BottomEditDialog.ChildrenListener mBottomChildrenListener = new BottomEditDialog.ChildrenListener() {
        @Override
        public void onSelectStateChanged(boolean allChecked) {
            mHistoryAdapter.setCheckStateMapAll(allChecked);
            mLoadMoreWrapper.notifyDataSetChanged();
            flushBottomCollection();
        }

        @Override
        public void onDeleteAllChecked() {
            mCheckedHistory = mHistoryAdapter.getCheckedHistoryBean();
            // With nothing checked, only a toast appears and no dialog opens.
            if (mCheckedHistory.size() == 0) {
                ToastUtils.show(R.string.history_delete_none_selected);
            } else {
                ReportFacade.onTraceDelayEvent(
                        "036|001|01|051", new ReportDeleteBean(mCheckedHistory.size()));
                if (mDeleteDialog == null) {
                    mDeleteDialog = new DeleteDialog();
                    mDeleteDialog.setDeleteDialogListener(mDeleteDialogListener);
                }
                mDeleteDialog.show(getSupportFragmentManager());
            }
        }
    };

    public static void newIntent(Context context) {
        Intent intent = new Intent(context, HistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.mine_activity_history;
    }

    @Override
    protected void initContentView() {
        super.initContentView();

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mTvTimeInterval = (TextView) findViewById(R.id.tv_time_interval);
        mTvTittleRight = (TextView) findViewById(R.id.tv_title_right);
        mViewCollect = findViewById(R.id.bottom_collect);
        mTvTittleRight.setVisibility(View.VISIBLE);
        mViewEmpty = findViewById(R.id.empty_view);
        mViewError = findViewById(R.id.error_view);


        mGridLayoutManager = new GridLayoutManager(this, SPAN_COUNT);
        mGridLayoutManager.setSpanSizeLookup(mSpanSizeLookup);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mHistoryAdapter = new HistoryAdapter(this, mData);
        // The RecyclerView holds the wrapper rather than the adapter, so data changes are notified
        // through mLoadMoreWrapper.
        mLoadMoreWrapper = new LoadMoreWrapper(this, mHistoryAdapter);
        mRecyclerView.setAdapter(mLoadMoreWrapper);
        mLoadMoreWrapper.setDefaultLoadMoreViewBackGround(ResourceUtils.getColor(R.color.color_white));

        initEvent();
    }

    private void initEvent() {
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        // Each tap on the right title text reports the tap, then toggles edit mode.
        mTvTittleRight.setOnClickListener(v -> {
            ReportFacade.onTraceJumpDelayEvent("013|003|01|051", null);
            updateEditState();
        });
        mHistoryAdapter.setEditModeListener(new HistoryAdapter.EditModeListener() {
            @Override
            public void onEditClicked() {

            }

            @Override
            public void onContentChanged() {

            }

            @Override
            public void onItemCheckStateChanged() {
                flushBottomCollection();
            }
        });

        mLoadMoreWrapper.setOnLoadMoreListener(this);
        // Retry forces mHasMore back to true, so loadMoreData sends a request even after a short
        // page.
        findViewById(R.id.err_btn).setOnClickListener(v -> {
            mHasMore = true;
            loadMoreData();
        });
    }

    @Override
    protected void initData() {

        mLoadMoreModel = new CommonModel<>(new Contract.IView<List<HistoryBean>>() {
            @Override
            public void onSuccess(List<HistoryBean> data, int loadMode) {

                mViewError.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                // 少于一页(60条)或未登录时，没有更多数据
                if (data.size() < 60 || getCacheMode() == 0) {
                    mHasMore = false;
                }
                // An empty page leaves the list, the page count and the footer text unchanged.
                if (data.size() > 0) {
                    mPageNum++;
                    mHistoryAdapter.addSomeHistoryWithTitle(data, mHistoryAdapter.getMData());
                    //增加useradapter.data后调notify
                    mLoadMoreWrapper.notifyDataSetChanged();
                    flushBottomCollection();
                    //已经加载过数据才显示"更新成功"
                    mLoadMoreWrapper.setLoadMoreFinished(null, ResourceUtils.getString(R.string.load_more_footer_success));
                }

                // A short page replaces the success footer that was just set: 25 items first show
                // success, then the no-more footer.
                if (data.size() < 60) {
                    flushFooterNoMore();
                }

                hideOrShowTimeInterval();
                mLoadMoreWrapper.setLoadMoreEnable(mData.size() > 0);
                mTvTittleRight.setVisibility(mData.size() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFail(int loadMode, NetException e) {
                // The error view replaces the list only when nothing has loaded; with data already
                // shown, flushOther keeps the list and hides the error view.
                flushOther(mViewError);
                if (mHistoryAdapter.getMData().size() == 0) {
                    ToastUtils.show(R.string.net_exception);
                }
            }

            @Override
            public void setLoading(boolean loading, int loadMode) {
            }

            @Override
            public boolean isActive() {
                return isActivityActive();
            }
        }, MineHistoryDataRepository.getInstance());

        // A true result applies the delete to the local list; false only shows a failure toast.
        mDeleteModel = new CommonModel<>(new Contract.IView<Boolean>() {
            @Override
            public void onSuccess(Boolean data, int loadMode) {
                if (data) {
                    // Title positions are cleared first, since their indexes no longer match mData
                    // once entries are removed.
                    mHistoryAdapter.getTimeIntervalPosition().clear();
                    ReportFacade.onTraceDelayEvent("036|001|27|051", null);
                    switch (mHistoryDeleteRequest.getRequestType()) {
                        case 0:
                            mData.removeAll(mHistoryDeleteRequest.getDeleteHistory());
                            mHistoryAdapter.sortAllData(mHistoryAdapter.getMData());
                            break;
                        case 1:
                            mData.clear();
                            break;
                    }
                    mLoadMoreWrapper.notifyDataSetChanged();

                    hideOrShowTimeInterval();
                    adaptTitle();
                    // Shows the empty view only when no entries remain; otherwise the list stays
                    // visible.
                    flushOther(mViewEmpty);
                } else {
                    ToastUtils.show(ResourceUtils.getString(R.string.history_delete_fail));
                }
                // Runs after both true and false results, so edit mode is toggled back; the onFail
                // path below leaves it unchanged.
                updateEditState();
            }

            @Override
            public void onFail(int loadMode, NetException e) {
                ToastUtils.show(ResourceUtils.getString(R.string.history_delete_fail));
            }

            @Override
            public void setLoading(boolean loading, int loadMode) {
            }

            @Override
            public boolean isActive() {
                return isActivityActive();
            }
        }, MineHistoryDeleteRepository.getInstance());
        mHistoryDeleteRequest = new HistoryDeleteRequest();

        // loadMoreData uses mLoadMoreModel, so it must run after that model is built.
        loadMoreData();
    }

    /**
     * Puts timeType on the floating title once its group starts at or above the first visible
     * position; keys missing from the map are ignored.
     */
    private void flushTopSticky(String timeType, int visiblePosition) {
        if (mHistoryAdapter.getTimeIntervalPosition().containsKey(timeType)) {
            if (visiblePosition >= mHistoryAdapter.getTimeIntervalPosition().get(timeType)) {
                mTvTimeInterval.setText(timeType);
            }
        }
    }

    /**
     * Decides between empty and list from the adapter's data size. Empty hides the list and edit
     * button, shows otherView and disables load-more; non-empty shows the list and hides
     * otherView.
     */
    private void flushOther(View otherView) {
        boolean isException = mHistoryAdapter.getMData().size() == 0;
        mRecyclerView.setVisibility(isException ? View.GONE : View.VISIBLE);
        mTvTittleRight.setVisibility(isException ? View.GONE : View.VISIBLE);
        otherView.setVisibility(isException ? View.VISIBLE : View.GONE);
        if (isException) {
            mLoadMoreWrapper.setLoadMoreEnable(false);
        }
    }

    /**
     * Toggles edit mode and relabels the title button. Leaving edit mode unchecks everything, so
     * the next session starts clear; the bottom bar is built on first entry.
     */
    private void updateEditState() {
        mHistoryAdapter.setEditMode(!mHistoryAdapter.isEditMode());
        mTvTittleRight.setText(mHistoryAdapter.isEditMode() ?
                R.string.title_cancel_edit : R.string.title_edit);
        showOrHideCollection(mHistoryAdapter.isEditMode());
        if (!mHistoryAdapter.isEditMode()) {
            mHistoryAdapter.setCheckStateMapAll(false);
        }
        mLoadMoreWrapper.notifyDataSetChanged();
        flushBottomCollection();
    }

    /**
     * The selectable total excludes titles, so 10 entries under 2 titles give 8. Nothing happens
     * until showOrHideCollection has built the bar.
     */
    private void flushBottomCollection() {
        if (mBottomEditDialog != null) {
            //all contains date title
            mBottomEditDialog.flushEditBar(mHistoryAdapter.getCheckedCount(), mData.size() - mHistoryAdapter.getTimeIntervalPosition().size());
        }
    }

    /**
     * Builds the bottom edit bar on first use, wired to mBottomChildrenListener, then shows or
     * hides its normal view.
     */
    private void showOrHideCollection(boolean b) {
        if (mBottomEditDialog == null) {
            mBottomEditDialog = new BottomEditDialog(mViewCollect, getWindow().getDecorView());
            mBottomEditDialog.setEditStyle(R.color.video_lib_pink_color, R.color.bottom_delete_normal);
            mBottomEditDialog.setOnChildrenClickListener(mBottomChildrenListener);
        }
        mBottomEditDialog.showNormalView(b);
    }

    private void hideOrShowTimeInterval() {
        mTvTimeInterval.setVisibility(mData.size() == 0 ? View.GONE : View.VISIBLE);
        mTvTittleRight.setVisibility(mData.size() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    @Override
    protected ITitleView getTitleView() {
        return new MineTitleView(this);
    }

    @Override
    protected void onTitleLeftButtonClicked() {
        onBackPressed();
    }

    @Override
    protected int getTitleResId() {
        return R.string.visit_history;
    }

    private boolean isActivityActive() {
        return !isDestroyed();
    }

    @Override
    public void onLoadMoreRequested() {
        //不支持loadmore
        if (getCacheMode() == 0) {
            flushFooterNoMore();
            return;
        }
        loadMoreData();
    }
    private void flushFooterNoMore() {
        mLoadMoreWrapper.setLoadMoreFinished(null, ResourceUtils.getString(R.string.mine_no_more));
    }

    /**
     * Returns 1 when logged in and 0 when not. It is the load mode for both models, and at 0 it
     * also ends paging.
     */
    private int getCacheMode() {
        return AccountFacade.isLogin() ? 1 : 0;
    }

    private void loadMoreData() {
        // With mHasMore false, no request is sent and the footer just reads no more.
        if (mHasMore) {

            QueryRequest historyQueryRequest = new QueryRequest();
            // The offset counts only history items: 62 entries under 2 titles request from offset
            // 60.
            historyQueryRequest.setOffset(mHistoryAdapter.getMData().size() - mHistoryAdapter.getTimeIntervalPosition().size());
            mLoadMoreModel.loadList(historyQueryRequest, getCacheMode());
        } else {
            flushFooterNoMore();
            return;
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves edit mode first; the activity closes only when edit mode is off.
        if (mHistoryAdapter.isEditMode()) {
            updateEditState();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mReportTimeStart = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        long reportTimeEnd = System.currentTimeMillis();
        // Reports the milliseconds from the last onResume to this pause, before super.onPause
        // runs.
        ReportFacade.onTraceDelayEvent(
                "013|001|02|051", new ReportDurationBean(reportTimeEnd - mReportTimeStart));
        super.onPause();
    }
}
