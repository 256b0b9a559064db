/*
 * Shows the shared small-video list as vertical pages of detail fragments. Only entries of type 1
 * are kept, and each is converted with its index in the manager's full list. The activity
 * registers as the manager's data-change listener in initData and unregisters in onDestroy.
 * Pull-to-refresh and load-more from SwipeToLoadLayout ask the manager for data, and its
 * onDataChanged, onFailed and onNoDataChanged callbacks rebuild or extend mSmallVideoList, then
 * end the layout's animation. Selecting a page writes that entry's full-list index back to the
 * manager as the current position and may start loading more.
 */
package com.vivo.video.online.smallvideo.detail.containpage;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.ui.activity.BaseActivity;
import com.vivo.video.baselibrary.ui.view.VerticalViewPager;
import com.vivo.video.baselibrary.ui.view.refresh.SwipeToLoadLayout;
import com.vivo.video.baselibrary.utils.StatusBarUtils;
import com.vivo.video.online.R;
import com.vivo.video.online.smallvideo.SmallVideoDataManager;
import com.vivo.video.online.smallvideo.detail.containpage.viewpager.SmallVideoDetailFragmentAdapter;
import com.vivo.video.online.smallvideo.detail.detailpage.model.SmallVideoDetailPageItem;
import com.vivo.video.online.smallvideo.eventbus.CancelNetRequestEvent;
import com.vivo.video.online.smallvideo.eventbus.SmallDataChangeEvent;
import com.vivo.video.online.smallvideo.utils.SmallVideoBeanConvertUtil;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.player.PlayerManager;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.bean.ReportContentBean;
import com.vivo.video.sdk.report.inhouse.bean.ReportDurationBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 小视频详情页的容器Activity
 *
 */
public class SmallVideoDetailContainActivity extends BaseActivity
        implements SmallVideoDataManager.SmallVideoDataChangeListener,
        SwipeToLoadLayout.OnRefreshListener, SwipeToLoadLayout.OnLoadMoreListener {

    public static final String TAG = "SmallVideoDetailContainActivity";

    /**
     * Set in onStart and read in onStop, so each reported duration covers one visible period.
     */
    private long mStartTime;

    /**
     * Load more starts when the selected page is this close to the end; with 10 pages, selecting
     * index 7 gives 10 - 7 = 3, which is at most 3, so loading starts.
     */
    public static final int REFRESH_PREV_POSITION = 3;

    private VerticalViewPager mViewPager;

    private SmallVideoDetailFragmentAdapter mAdapter;

    /**
     * The adapter holds this same list object, so clearing or appending here changes what the
     * pager shows after notifyDataSetChanged. An item's index here is its filtered position, while
     * the position stored inside it is its index in the manager's unfiltered list.
     */
    private List<SmallVideoDetailPageItem> mSmallVideoList = new ArrayList<>();

    private SwipeToLoadLayout mSwipeToLoadLayout;

    private Handler mHandler = new Handler();


    @Override
    protected int getContentLayout() {
        return R.layout.small_video_detail_container_fragment;
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        StatusBarUtils.showImmersiveSystemUI(this, false);

        findViewById(R.id.refresh_layout).setBackground(getResources().getDrawable(R.drawable.lib_sm_video_black));

        mViewPager = (VerticalViewPager) findViewById(R.id.detail_view_pager);
        mSwipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.refresh_layout);
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        mSwipeToLoadLayout.setFooterSwipeStyle(3);
        mSwipeToLoadLayout.setHeaderSwipeStyle(1);
        mSwipeToLoadLayout.setHeaderInitialPosition(getResources().getDimensionPixelSize(R.dimen.small_video_detail_refresh_header_initial_position));
    }

    @Override
    protected void initData() {
        super.initData();

        List<OnlineVideo> list = SmallVideoDataManager.getInstance().getSmallVideoList();
        mSmallVideoList.clear();
        for (int i=0; i<list.size(); i++) {
            OnlineVideo v = list.get(i);
            // 只保留类型为1的视频
            if (v.getType() == 1) {
                // i is the index in the unfiltered list, not in mSmallVideoList, because skipped
                // entries leave gaps.
                mSmallVideoList.add(SmallVideoBeanConvertUtil.convertToSmallVideoDetailPageItem(v, i));
            }
        }

        SmallVideoDataManager.getInstance().registerSmallVideoDataChangeListener(this);
        mAdapter = new SmallVideoDetailFragmentAdapter(this, getSupportFragmentManager(), mSmallVideoList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Both sides are full-list indexes, so moving to a later entry reports one event
                // and moving to an earlier one reports the other; an equal position reports
                // nothing.
                if (SmallVideoDataManager.getInstance().getCurrentPosition() < mSmallVideoList.get(position).getPosition()) {
                    ReportFacade.onTraceDelayEvent("011|005|50|051", new ReportContentBean(mSmallVideoList.get(position).getOnlineVideo().getVideoId()));
                } else if (SmallVideoDataManager.getInstance().getCurrentPosition() > mSmallVideoList.get(position).getPosition()) {
                    ReportFacade.onTraceDelayEvent("011|006|50|051", new ReportContentBean(mSmallVideoList.get(position).getOnlineVideo().getVideoId()));
                }


                // The manager keeps the unfiltered index, which getFilterPositionFromList maps
                // back to a page when the activity starts.
                SmallVideoDataManager.getInstance().setCurrentPosition(mSmallVideoList.get(position).getPosition());
                if (mAdapter.getCount() - position <= REFRESH_PREV_POSITION) {
                    BBKLog.d(TAG, "Start prev load more.");
                    SmallVideoDataManager.getInstance().loadMoreData(getActivity(), 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // A negative result means the manager's current entry has no page here, so the pager opens
        // on the first page instead.
        int position = SmallVideoDataManager.getInstance().getFilterPositionFromList(SmallVideoDataManager.getInstance().getCurrentPosition());
        if (position < 0) {
            position = 0;
        }
        // The jump is made without smooth scrolling, so intermediate pages are not scrolled
        // through.
        mViewPager.setCurrentItem(position, false);
    }

    @Override
    public void onEdgeTouch(int edgeFlag) {
        super.onEdgeTouch(edgeFlag);
        // Posts the same event as a back press, so leaving by an edge swipe and leaving with the
        // back button notify subscribers the same way.
        EventBus.getDefault().post(new SmallDataChangeEvent());
    }

    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new SmallDataChangeEvent());
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        PlayerManager.getInstance().releaseAll();
        // The layout status is checked only when cancelRequest returns true; then a refresh or
        // load-more animation that is still running is reset forcibly, since no result callback
        // will end it.
        if (SmallVideoDataManager.getInstance().cancelRequest(getActivity())
                && !SwipeToLoadLayout.STATUS.isStatusDefault(mSwipeToLoadLayout.getStatus())) {
            BBKLog.d(TAG, "Cancel the refresh animate.");
            mSwipeToLoadLayout.resetForced();
        }
        // Uses the same 1 that is passed to refreshData and loadMoreData.
        EventBus.getDefault().post(new CancelNetRequestEvent(1));
        SmallVideoDataManager.getInstance().unregisterSmallVideoDataChangeListener(this);
        super.onDestroy();
    }

    @Override
    protected boolean canSwipeBack() {
        return true;
    }

    @Override
    public void onRefresh(int trigMode) {
        // The result comes back through onDataChanged, onFailed or onNoDataChanged, and each of
        // these ends the header animation.
        SmallVideoDataManager.getInstance().refreshData(this, 1);
    }

    @Override
    public void onLoadMore() {
        SmallVideoDataManager.getInstance().loadMoreData(this, 1);
    }

    @Override
    public void onDataChanged(List<OnlineVideo> list, @SmallVideoDataManager.SmallVideoLoadType int loadType) {
        // Types 0 and 1 replace the whole list and finish the header. Type 2 appends a batch and
        // finishes the footer.
        switch (loadType) {
            case 0:
            case 1:
                mAdapter.setPositionType(FragmentStatePagerAdapter.POSITION_NONE);
                mSmallVideoList.clear();
                for (int i=0; i<list.size(); i++) {
                    OnlineVideo v = list.get(i);
                    if (v.getType() == 1) {
                        mSmallVideoList.add(SmallVideoBeanConvertUtil.convertToSmallVideoDetailPageItem(v, i));
                    }
                }
                mSwipeToLoadLayout.setRefresh(false, getString(R.string.pull_to_refresh_header_success));
                break;
            case 2:
                // list holds only the new batch, and the manager's list is expected to already
                // include it. With 30 entries in total and a batch of 10, the offset is 20, so
                // batch item 3 gets index 23, matching the indexing in initData.
                int offset = SmallVideoDataManager.getInstance().getSmallVideoList().size() - list.size();
                for (int i=0; i<list.size(); i++) {
                    OnlineVideo v = list.get(i);
                    if (v.getType() == 1) {
                        mSmallVideoList.add(SmallVideoBeanConvertUtil.convertToSmallVideoDetailPageItem(v, offset + i));
                    }
                }
                mSwipeToLoadLayout.setLoadingMore(false, getString(R.string.load_more_footer_success));
                break;
        }

        // In the append case the position type is still UNCHANGED, so existing fragments stay and
        // only the count grows.
        mAdapter.notifyDataSetChanged();
        mAdapter.setPositionType(PagerAdapter.POSITION_UNCHANGED);
    }

    @Override
    public void onFailed(@SmallVideoDataManager.SmallVideoLoadType int loadType) {
        switch (loadType) {
            case 0:
            case 1:
                // A failure ends the same animation that the matching request started, showing the
                // failure text.
                mSwipeToLoadLayout.setRefresh(false, getString(R.string.pull_to_refresh_header_fail));
                break;
            case 2:
                mSwipeToLoadLayout.setLoadingMore(false, getString(R.string.load_more_footer_fail));
                break;
        }
    }

    @Override
    public void onNoDataChanged(int loadType) {
        switch (loadType) {
            case 0:
            case 1:
                mSwipeToLoadLayout.setRefresh(false, getString(R.string.pull_to_refresh_header_no_data));
                break;
            case 2:
                mSwipeToLoadLayout.setLoadingMore(false, getString(R.string.load_more_footer_no_data));
                break;
        }
    }

    @Override
    public void onPlayUrlUpdated(int position, OnlineVideo video) {
        // Maps the manager's full-list index to a page index. Only -1 is treated as "not shown
        // here", and the update is then skipped.
        int filterPos = SmallVideoDataManager.getInstance().getFilterPositionFromList(position);
        if (filterPos == -1) {
            BBKLog.i(TAG, "Get position in detail page failed.");
            return;
        }
        // Updates the OnlineVideo that the page item holds in place; no notifyDataSetChanged
        // follows.
        OnlineVideo v = mSmallVideoList.get(filterPos).getOnlineVideo();
        v.setPlayUrlsStr(video.getPlayUrlsStr());
        v.setPlayUrls(video.getPlayUrls());
        v.setTimeout(video.getTimeout());
    }

    @Override
    public void onLikeStateUpdated(int position, int userLiked, int newLikedCount) {
        int filterPos = SmallVideoDataManager.getInstance().getFilterPositionFromList(position);
        if (filterPos == -1) {
            BBKLog.i(TAG, "Get position in detail page failed.");
            return;
        }
        SmallVideoDetailPageItem item = mSmallVideoList.get(filterPos);
        // Like the play-url update, this mutates the item's video directly, so a page that reads
        // the video later sees the new like state.
        item.getOnlineVideo().setUserLiked(userLiked);
        item.getOnlineVideo().setLikedCount(newLikedCount);
    }

    @Override
    public void onCommentCountUpdated(int position, int commentCount) {
        int filterPos = SmallVideoDataManager.getInstance().getFilterPositionFromList(position);
        if (filterPos == -1) {
            BBKLog.i(TAG, "Get position in detail page failed.");
            return;
        }
        SmallVideoDetailPageItem item = mSmallVideoList.get(filterPos);
        // The same in-place update as the like state, for the comment count only.
        item.getOnlineVideo().setCommentCount(commentCount);
    }

    /**
     * Returns the activity itself typed as FragmentActivity, for manager calls made from inside
     * the anonymous page listener.
     */
    private FragmentActivity getActivity() {
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The difference of two currentTimeMillis values, so the reported duration is in
        // milliseconds.
        long staySecond = System.currentTimeMillis() - mStartTime;
        ReportFacade.onTraceDelayEvent("011|001|02|051", new ReportDurationBean(staySecond));
    }
}
