/*
 * Shows small videos in a two-column grid, with the list data, loading, refreshing and cancelling
 * all delegated to the SmallVideoDataManager singleton. initContentView builds the views and
 * registers the fragment with EventBus, and initData registers it as the manager's data listener
 * and starts a preload. Until the first data arrives, a placeholder VideoLoadingAdapter fills the
 * grid; setDataWithClear then swaps in the load-more wrapper. Results come back through
 * onDataChanged, onFailed and onNoDataChanged, which branch on load type 0, 1 or 2.
 * CancelNetRequestEvent detaches the fragment from the manager or reattaches it, and visible time
 * plus item exposure are reported through ReportFacade.
 */
package com.vivo.video.online.smallvideo.tab;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.vivo.video.baselibrary.event.DoubleClickBottomTabEvent;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.ui.fragment.BaseTabFragment;
import com.vivo.video.baselibrary.ui.view.IErrorPageView;
import com.vivo.video.baselibrary.ui.view.net.NetErrorPageView;
import com.vivo.video.baselibrary.ui.view.recyclerview.DefaultLoadMoreWrapper;
import com.vivo.video.baselibrary.ui.view.refresh.SwipeToLoadLayout;
import com.vivo.video.baselibrary.utils.NetworkUtils;
import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.baselibrary.utils.ToastUtils;
import com.vivo.video.online.R;
import com.vivo.video.online.config.OnlineConfig;
import com.vivo.video.online.config.OnlineTabConstants;
import com.vivo.video.online.model.VideoHelper;
import com.vivo.video.online.shortvideo.feeds.recyclerview.IExposeListener;
import com.vivo.video.online.shortvideo.feeds.recyclerview.OnlineVideoRecyclerview;
import com.vivo.video.online.smallvideo.SmallVideoDataManager;
import com.vivo.video.online.smallvideo.eventbus.CancelNetRequestEvent;
import com.vivo.video.online.smallvideo.eventbus.SmallDataChangeEvent;
import com.vivo.video.online.smallvideo.tab.recyclerview.SmallItemDecoration;
import com.vivo.video.online.smallvideo.tab.recyclerview.SmallVideoAdapter;
import com.vivo.video.online.storage.OnlineStorage;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.online.widget.recyclerview.VideoLoadingAdapter;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.bean.ReportDurationBean;
import com.vivo.video.sdk.report.inhouse.bean.ReportShortExposeBean;
import com.vivo.video.sdk.report.inhouse.smallvideo.ReportSmallVideoRefreshBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 小视频Tab页
 */
public class SmallVideoTabFragment extends BaseTabFragment
        implements SmallVideoDataManager.SmallVideoDataChangeListener, SwipeToLoadLayout.OnRefreshListener,
        IExposeListener<OnlineVideo> {

    private static final String TAG = "SmallVideoTabFragment";

    /**
     * Pull-to-refresh container; onCancelNetRequest reads its status to decide whether a running
     * refresh animation must be reset.
     */
    private SwipeToLoadLayout mSwipeToLoadLayout;
    private NetErrorPageView mNetErrorPageView;

    private OnlineVideoRecyclerview mSmallVideoRecyclerView;
    /**
     * Builds the item views and raises onExpose; it is attached while started and detached in
     * onStop.
     */
    private SmallVideoAdapter mInnerAdapter;
    /**
     * Wraps mInnerAdapter to add a load-more footer; from the first data onwards it is the adapter
     * the grid actually uses.
     */
    private DefaultLoadMoreWrapper mSmallVideoAdapter;

    /**
     * Placeholder shown before any data; setDataWithClear replaces it.
     */
    private VideoLoadingAdapter mLoadingAdapter;

    /**
     * Set in onReallyResume; onReallyPause subtracts it from the current time to get the visible
     * duration.
     */
    private long mStartTime;

    @Override
    public void onRefresh(int trigMode) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (trigMode == 0) {
                ReportFacade.onTraceDelayEvent("004|002|29|051", new ReportSmallVideoRefreshBean(0));
            }
            // 下拉刷新小视频列表
            SmallVideoDataManager.getInstance().refreshData(activity, 0);
        }
    }

    public static SmallVideoTabFragment newInstance() {
        SmallVideoTabFragment smallVideoTabFragment = new SmallVideoTabFragment();

        Bundle args = new Bundle();
        smallVideoTabFragment.setArguments(args);

        return smallVideoTabFragment;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.online_video_feeds_fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initContentView() {
        super.initContentView();

        // 初始化加载错误布局
        mNetErrorPageView = (NetErrorPageView) findViewById(R.id.error_page);
        mNetErrorPageView.setOnRefreshListener(
                new IErrorPageView.OnRefreshListener() {
                    @Override
                    public void onRefreshBtnClick() {
                        onErrorRefresh();
                    }
                }
        );

        // 初始化小视频recyclerView布局
        mSmallVideoRecyclerView = (OnlineVideoRecyclerview) findViewById(R.id.swipe_target);
        mSmallVideoRecyclerView.setBackgroundColor(getResources()
                .getColor(R.color.video_common_color_white));
        // GridLayoutManager extends LinearLayoutManager, which is why the cast in updateData
        // holds.
        mSmallVideoRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        // Seeded with VideoHelper's small video list, so something can show before the manager
        // delivers data.
        mLoadingAdapter = new VideoLoadingAdapter(getContext(), VideoHelper.getInstance().getSmallVideoList());
        mSmallVideoRecyclerView.setAdapter(mLoadingAdapter);
        mSmallVideoRecyclerView.addItemDecoration(new SmallItemDecoration(
                ResourceUtils.dp2pxById(R.dimen.small_video_recommend_list_item_padding)));
        mLoadingAdapter.notifyDataSetChanged();

        mInnerAdapter = new SmallVideoAdapter(getActivity());
        mInnerAdapter.setExposeListener(this);
        // The wrapper asks the manager for more data once the list reaches its footer.
        mSmallVideoAdapter = new DefaultLoadMoreWrapper(getContext(), mInnerAdapter);
        mSmallVideoAdapter.setOnLoadMoreListener(new DefaultLoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // 开始加载更多
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    SmallVideoDataManager.getInstance().loadMoreData(activity, 0);
                }
            }
        });

        // 初始化SwipeRefreshLayout
        mSwipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.refresh_layout);
        mSwipeToLoadLayout.setSwipeStyle(3);
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.findTargetView();

        // 注册事件监听
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        super.initData();

        // Registering before prevLoadData lets the preload's results reach onDataChanged and the
        // other callbacks.
        SmallVideoDataManager.getInstance().registerSmallVideoDataChangeListener(this);

        // 加载小视频推荐列表
        FragmentActivity activity = getActivity();
        if (activity != null) {
            SmallVideoDataManager.getInstance().prevLoadData(activity);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabDoubleClick(DoubleClickBottomTabEvent event) {
        // Reacts only to a double tap on this tab while the fragment is visible to the user; it
        // jumps to the top and then shows the refresh header.
        if (OnlineTabConstants.SMALL_TAB.equals(event.tabType)) {
            if (getUserVisibleHint()) {
                ReportFacade.onTraceDelayEvent("004|002|29|051",
                        new ReportSmallVideoRefreshBean(2));

                // 滚动到列表顶部并进行下拉刷新
                mSmallVideoRecyclerView.scrollToPosition(0);
                mSwipeToLoadLayout.setRefresh(true, null);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelNetRequest(CancelNetRequestEvent event) {
        // Event 0 detaches the fragment: it cancels the manager's request, stops listening and
        // forces the refresh header back to its idle state if it is mid-animation. Event 1
        // reattaches the fragment and redraws the list scrolled to the current video.
        if (event.from == 0) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                SmallVideoDataManager.getInstance().cancelRequest(activity);
            }
            BBKLog.d(TAG, "Cancel the request from tab page.");

            SmallVideoDataManager.getInstance().unregisterSmallVideoDataChangeListener(this);

            if (!SwipeToLoadLayout.STATUS.isStatusDefault(mSwipeToLoadLayout.getStatus())) {
                BBKLog.d(TAG, "Cancel the refresh animate.");
                mSwipeToLoadLayout.resetForced();
            }
        } else if (event.from == 1) {
            BBKLog.d(TAG, "Cancel the request from detail page.");

            SmallVideoDataManager.getInstance().registerSmallVideoDataChangeListener(this);
            updateData(true);
        }
    }

    @Override
    protected void onReallyResume() {
        super.onReallyResume();

        // The start time for the dwell-duration report sent on pause.
        mStartTime = System.currentTimeMillis();

        // 更新视频列表状态
        updateData(false);

        // 检查是否需要自动刷新
        checkAutoRefresh();
    }

    @Override
    protected void onReallyPause() {
        super.onReallyPause();

        long duration = System.currentTimeMillis() - mStartTime;
        ReportFacade.onTraceDelayEvent("004|001|02|051",
                new ReportDurationBean(duration));
    }

    @Subscribe
    public void onDataUpdate(SmallDataChangeEvent dataChangeEvent) {
        updateData(true);
    }

    /**
     * Pushes the manager's current list into the wrapper. With scroll set, it also brings the
     * current video to the top; for example, position 7 puts the row holding item 7 flush at the
     * top edge.
     */
    private void updateData(boolean scroll) {
        BBKLog.d(TAG, "Update tab list data.");

        // 更新数据显示
        mSmallVideoAdapter.notifyDataSetChanged(SmallVideoDataManager.getInstance().getSmallVideoList());

        if (scroll) {
            // 滚动到当前播放视频的位置
            int position = SmallVideoDataManager.getInstance().getCurrentPosition();
            // A position of -1 means no current video, so no scroll is done.
            if (position != -1) {
                mSmallVideoRecyclerView.scrollToPosition(position);
                ((LinearLayoutManager) mSmallVideoRecyclerView.getLayoutManager())
                        .scrollToPositionWithOffset(position, 0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        // Drops the manager's reference to this fragment so no callbacks reach the destroyed view.
        SmallVideoDataManager.getInstance().unregisterSmallVideoDataChangeListener(this);
    }

    private void checkAutoRefresh() {
        // Does nothing when offline or while the manager is already refreshing.
        if (NetworkUtils.isConnected()) {
            if (!SmallVideoDataManager.getInstance().isRefreshing()) {
                long currentTimeMillis = System.currentTimeMillis();
                long lastRefreshTime = OnlineStorage.getInstance()
                        .sp().getLong("SMALL_VIDEO_LAST_REFRESH_TIME", 0L);
                BBKLog.i(TAG, "Last refresh time is " + lastRefreshTime);
                // A stored time of 0 means no refresh has been recorded. Otherwise the check fires
                // once the interval has passed; for example, a last refresh at 1,000,000 ms with a
                // 600,000 ms interval triggers once the clock passes 1,600,000. An empty adapter
                // also forces a refresh.
                if (lastRefreshTime == 0
                        || lastRefreshTime + OnlineConfig.getAutoRefreshInterval() < currentTimeMillis
                        || (mSmallVideoAdapter.getItemCount() == 0)) {
                    BBKLog.i(TAG, "Start auto refresh now.");

                    ReportFacade.onTraceDelayEvent("004|002|29|051",
                            new ReportSmallVideoRefreshBean(0));

                    mSwipeToLoadLayout.setRefresh(true, null);
                }
            }
        }
    }

    // SmallVideoDataChangeListener接口回调
    @Override
    public void onDataChanged(List<OnlineVideo> dataList, @SmallVideoDataManager.SmallVideoLoadType int dataType) {
        // Types 0 and 1 both replace the whole list, show the content and scroll to the top. Only
        // type 0 then reruns checkAutoRefresh. Type 2 appends a load-more page.
        switch (dataType) {
            case 0:
                // On the first delivery this also swaps the placeholder adapter for the load-more
                // wrapper.
                setDataWithClear(dataList);
                showContent();
                mSwipeToLoadLayout.setRefresh(false, getResources().getString(R.string.pull_to_refresh_header_success));
                mSmallVideoRecyclerView.scrollToPosition(0);
                // This can start another refresh right away if the stored refresh time is still
                // old or the list came back empty.
                checkAutoRefresh();
                break;
            case 1:
                setDataWithClear(dataList);
                showContent();
                mSwipeToLoadLayout.setRefresh(false, getResources().getString(R.string.pull_to_refresh_header_success));
                mSmallVideoRecyclerView.scrollToPosition(0);
                break;
            case 2:
                // 添加数据
                mSmallVideoAdapter.setLoadMoreFinished(dataList, getString(R.string.load_more_footer_success));
                // Index of the last adapter slot; for example, 21 items give start 20, and only
                // that slot is redrawn after the page is appended.
                int start = mSmallVideoAdapter.getItemCount() - 1;
                BBKLog.i(TAG, "start:" + start + ", getItemCount():" + mSmallVideoAdapter.getItemCount());
                mSmallVideoAdapter.notifyItemChanged(start);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(@SmallVideoDataManager.SmallVideoLoadType int dataType) {
        // Only type 0 swaps the list for the error page. Type 1 just closes the refresh header
        // with the failure text, and type 2 marks the footer as failed.
        switch (dataType) {
            case 0:
                showErrorPage();
                mSwipeToLoadLayout.setRefresh(false, getString(R.string.pull_to_refresh_header_fail));
                break;
            case 1:
                mSwipeToLoadLayout.setRefresh(false, getString(R.string.pull_to_refresh_header_fail));
                break;
            case 2:
                mSmallVideoAdapter.setLoadMoreFailed(getString(R.string.load_more_footer_fail));
                break;
            default:
                break;
        }
    }

    @Override
    public void onNoDataChanged(int dataType) {
        // Types 0 and 1 close the refresh header with the no-data text. Type 2 ends load-more with
        // a null list and the no-data footer text.
        switch (dataType) {
            case 0:
                mSwipeToLoadLayout.setRefresh(false, getString(R.string.pull_to_refresh_header_no_data));
                break;
            case 1:
                mSwipeToLoadLayout.setRefresh(false, getString(R.string.pull_to_refresh_header_no_data));
                break;
            case 2:
                mSmallVideoAdapter.setLoadMoreFinished(null, getString(R.string.load_more_footer_no_data));
                break;
            default:
                break;
        }
    }

    /**
     * Per-item updates to the play URL, like state and comment count are not applied to this grid.
     */
    @Override
    public void onPlayUrlUpdated(int position, OnlineVideo video) {
        // ignore
    }

    @Override
    public void onLikeStateUpdated(int position, int state, int count) {
        // ignore
    }

    @Override
    public void onCommentCountUpdated(int position, int commentCount) {
        // ignore
    }

    private void showErrorPage() {
        // The override below ignores errorCode, so -1 has no effect on what is shown.
        showErrorPage(-1);
    }

    private void setDataWithClear(List data) {
        // The adapter is swapped only when a different one is installed, so later calls just
        // notify the wrapper with the new list.
        if (mSmallVideoAdapter != null) {
            if (mSmallVideoRecyclerView.getAdapter() != mSmallVideoAdapter) {
                mSmallVideoRecyclerView.setAdapter(mSmallVideoAdapter);
            }
            mSmallVideoAdapter.notifyDataSetChanged(data);
        }
    }

    @Override
    protected void onErrorRefresh() {
        BBKLog.i(TAG, "onErrorRefresh:");
        if (NetworkUtils.isConnected()) {
            checkAutoRefresh();
        } else {
            if (getUserVisibleHint()) {
                ToastUtils.show(R.string.online_lib_network_error);
            }
        }
    }

    @Override
    protected void showErrorPage(int errorCode) {
        // Hides the grid and shows the error view; showContent below does the reverse.
        mSmallVideoRecyclerView.setVisibility(View.GONE);
        mNetErrorPageView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showContent() {
        mSmallVideoRecyclerView.setVisibility(View.VISIBLE);
        mNetErrorPageView.setVisibility(View.GONE);
    }

    @Override
    public void onExpose(OnlineVideo data, int position) {
        // Sent right away, unlike the delayed refresh and duration events elsewhere in this class.
        ReportFacade.onTraceImmediateEvent("004|003|02|051",
                new ReportShortExposeBean(position, data.getVideoId(),
                        data.getStartReportTime(), data.getShowTime()
                ));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reattaches the listener that onStop clears, so exposure is reported only while the
        // fragment is started.
        mInnerAdapter.setExposeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Exposure is stopped before the listener is removed.
        mInnerAdapter.stopExpose();
        mInnerAdapter.setExposeListener(null);
    }
}
