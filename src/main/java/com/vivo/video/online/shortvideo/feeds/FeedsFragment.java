/*
 * Shows one category's short-video feed in a pull-to-refresh list, fed by three models that share
 * one list input and one repository. Once the data setup runs, the preload model fills a load-more
 * wrapper; if that fails while the list is empty and visible, a forced refresh is started. Swipe
 * refreshes reach onRefresh and the refresh model, and reaching the list's end calls the load-more
 * model; both add to a running item count that is reported on detach. Bottom-tab double-clicks,
 * tab selection and reload requests arrive as main-thread EventBus events. initData uses the
 * wrapper and input that initContentView builds, so it needs that method to have run first.
 */
package com.vivo.video.online.shortvideo.feeds;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.vivo.video.baselibrary.event.DoubleClickBottomTabEvent;
import com.vivo.video.baselibrary.event.ReloadAllEvent;
import com.vivo.video.baselibrary.event.ReloadEvent;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.model.CommonModel;
import com.vivo.video.baselibrary.model.Contract;
import com.vivo.video.baselibrary.ui.fragment.BaseFragment;
import com.vivo.video.baselibrary.ui.view.IErrorPageView;
import com.vivo.video.baselibrary.ui.view.net.NetErrorPageView;
import com.vivo.video.baselibrary.ui.view.recyclerview.DefaultLoadMoreWrapper;
import com.vivo.video.baselibrary.ui.view.recyclerview.MultiItemTypeAdapter;
import com.vivo.video.baselibrary.ui.view.refresh.SwipeToLoadLayout;
import com.vivo.video.baselibrary.utils.NetworkUtils;
import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.baselibrary.utils.ToastUtils;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.online.R;
import com.vivo.video.online.config.OnlineTabConstants;
import com.vivo.video.online.model.VideoHelper;
import com.vivo.video.online.shortvideo.feeds.event.ShowDoubleClickBubbleEvent;
import com.vivo.video.online.shortvideo.feeds.event.TabSelectEvent;
import com.vivo.video.online.shortvideo.feeds.model.CommonRepository;
import com.vivo.video.online.shortvideo.feeds.model.ShortVideoLocalDataSource;
import com.vivo.video.online.shortvideo.feeds.model.ShortVideoNetDataSource;
import com.vivo.video.online.shortvideo.feeds.recyclerview.IExposeListener;
import com.vivo.video.online.shortvideo.feeds.recyclerview.OnlineVideoRecyclerview;
import com.vivo.video.online.shortvideo.feeds.recyclerview.ShortVideoAdapter;
import com.vivo.video.online.shortvideo.network.input.ShortCategoryVideoListInput;
import com.vivo.video.online.storage.Category;
import com.vivo.video.online.storage.OnlineStorage;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.online.util.ReportHelper;
import com.vivo.video.online.widget.recyclerview.VideoLoadingAdapter;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.bean.ReportShortExposeBean;
import com.vivo.video.sdk.report.inhouse.shortvideo.ChannelLoadBean;
import com.vivo.video.sdk.report.inhouse.shortvideo.RefreshBean;
import com.vivo.video.sdk.report.thirdparty.ThirdPartyReport;
import com.vivo.video.sdk.report.thirdparty.bean.ThirdFeedsBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 信息流Fragment
 */
public class FeedsFragment extends BaseFragment implements SwipeToLoadLayout.OnRefreshListener,
        IExposeListener<OnlineVideo>{
    /**
     * Log tag; printLog puts preLog in front of every message so lines from different category
     * pages can be told apart.
     */
    private static final String TAG = "FeedsFragment";

    /**
     * Shared request input, created in initContentView from the category id and 0, and passed
     * unchanged to every load made by the three models.
     */
    private ShortCategoryVideoListInput mInput;

    /**
     * Boxed so it can be shown in logs and report beans as text; onExpose unboxes it with
     * intValue().
     */
    private Integer mCategoryId;
    private String mCategoryValue;
    private int mPosition;
    /**
     * Last position sent by a TabSelectEvent; it starts at -1, so both reload handlers ignore
     * events until a tab selection has matched this page's mPosition.
     */
    private int mSelectPos = -1;
    /**
     * Built in onCreate only when arguments exist; otherwise it stays null and each log line
     * starts with "null".
     */
    private String preLog;

    /**
     * Preload fills the list from scratch, refresh uses load mode 2, and load-more uses load mode
     * 1, all against the same repository instance.
     */
    private Contract.IModel<ShortCategoryVideoListInput> mPreModel;
    private Contract.IModel<ShortCategoryVideoListInput> mRefreshModel;
    private Contract.IModel<ShortCategoryVideoListInput> mLoadMoreModel;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    private OnlineVideoRecyclerview mShortVideoRecyclerview;
    private ShortVideoAdapter mShortVideoAdapter;
    private DefaultLoadMoreWrapper mLoadMoreAdapter;
    private VideoLoadingAdapter mLoadingAdapter;
    /**
     * Set when a refresh starts and cleared by both refresh callbacks; elsewhere it is only
     * logged.
     */
    private boolean mIsStartRefresh = false;
    private NetErrorPageView mNetErrorPageView;
    /**
     * Sum of item counts from successful refresh and load-more results; preload results are not
     * counted. onDetach reports it.
     */
    private int mVideoCnt;


    /**
     * Creates the adapter lazily with the category id as it is at first call, so callers before
     * onCreate would get an adapter with a null id.
     */
    public MultiItemTypeAdapter findAdapter(){
        if(mShortVideoAdapter == null)
            mShortVideoAdapter = new ShortVideoAdapter(getActivity(), mCategoryId);
        return mShortVideoAdapter;
    }

    @Override
    public void onRefresh(int trigMode) {
        printLog("onRefresh mIsStartRefresh:" + mIsStartRefresh);
        mIsStartRefresh = true;
        ReportFacade.onTraceDelayEvent("003|003|29|051", new RefreshBean(String.valueOf(mCategoryId), String.valueOf(0)));
        mRefreshModel.loadList(mInput, 2);
    }

    /**
     * The argument keys written here are the ones onCreate reads back.
     */
    public static FeedsFragment newInstance(@NonNull Category category, int position) {
        FeedsFragment fragment = new FeedsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("CATEGORY_ID", category.getId());
        bundle.putString("CATEGORY_VALUE", category.getValue());
        bundle.putInt("PAGE_INDEX", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.online_video_feeds_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the category fields keep their defaults and preLog stays null.
        if(getArguments() != null){
            mCategoryId = getArguments().getInt("CATEGORY_ID");
            mCategoryValue = getArguments().getString("CATEGORY_VALUE");
            mPosition = getArguments().getInt("PAGE_INDEX");
            preLog = "{mCategoryId:" + mCategoryId + ", mCategoryValue:" + mCategoryValue + ", position:" + mPosition + "} ";
        }
    }

    @Override
    protected void initContentView() {
        printLog("initContentView start");
        super.initContentView();
        mShortVideoRecyclerview = (OnlineVideoRecyclerview) findViewById(R.id.swipe_target);
        mShortVideoRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        mNetErrorPageView = (NetErrorPageView) findViewById(R.id.error_page);
        mNetErrorPageView.setOnRefreshListener(new IErrorPageView.OnRefreshListener() {
            @Override
            public void onRefreshBtnClick() {
                FeedsFragment.this.onErrorRefresh();
            }
        });
        // The wrapper holds the real data; the recycler first shows a placeholder loading adapter
        // and is switched to the wrapper on the first successful load.
        mLoadMoreAdapter = new DefaultLoadMoreWrapper(getContext(), findAdapter());
        mLoadingAdapter = new VideoLoadingAdapter(getContext(), VideoHelper.getInstance().getDefaultList());
        mShortVideoRecyclerview.setAdapter(mLoadingAdapter);
        mSwipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.refresh_layout);
        mSwipeToLoadLayout.setSwipeStyle(3);
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.findTargetView();
        // First-refresh tip: scrolled distance is summed from dy, and the tip fires on an upward
        // scroll once the sum reaches three screen heights. With a 2000 px screen the limit is
        // 6000; after scrolling down 6100 px, an upward dy of -50 leaves 6050 ≥ 6000, so the
        // bubble event is posted. The flag is then cleared and the listener removes itself, so the
        // tip shows once.
        if(mCategoryId == 90001 && OnlineStorage.getInstance().sp().getBoolean("SHOW_FIRST_REFRESH_TIP", true)) {
            printLog("show refesh tip start");
            final int mRefreshDistance = ResourceUtils.getScreenHeight() * 3;
            mShortVideoRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
                private int mTotalY;

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    mTotalY += dy;
                    if (mTotalY >= mRefreshDistance && dy < 0) {
                        printLog("show refresh tips");
                        EventBus.getDefault().post(new ShowDoubleClickBubbleEvent());
                        OnlineStorage.getInstance().sp().putBoolean("SHOW_FIRST_REFRESH_TIP", false);
                        if (mShortVideoRecyclerview != null) {
                            mShortVideoRecyclerview.removeOnScrollListener(this);
                        }
                    }
                }
            });
        }

        // EventBus throws when a subscriber registers twice, so registration is guarded; onDestroy
        // unregisters.
        if(!EventBus.getDefault().isRegistered(FeedsFragment.this)) {
            EventBus.getDefault().register(FeedsFragment.this);
        }

        // All loads started in initData and by later events use this input, so it must exist
        // before initData runs.
        mInput = new ShortCategoryVideoListInput(mCategoryId, 0);


    }

    /**
     * Each model's view answers isActive with this, so results that arrive after detaching are
     * filtered by the model.
     */
    private boolean isFragmentActive(){
        return !isDetached () && isAdded();
    }

    @Override
    protected void initData() {
        printLog("initData start");
        super.initData();
        mPreModel = new CommonModel<>(new Contract.IView<List<OnlineVideo>>() {


            @Override
            public void onSuccess(List<OnlineVideo> data, int loadMode) {
                // The preload result replaces whatever the wrapper held and attaches the wrapper
                // to the recycler, swapping out the loading placeholder.
                mLoadMoreAdapter.clearData();
                mLoadMoreAdapter.addData(data);
                mShortVideoRecyclerview.setAdapter(mLoadMoreAdapter);
            }

            @Override
            public void onFail(int loadMode, NetException exception) {
                // Only when nothing is shown and the page is visible does a failed preload trigger
                // a forced refresh; otherwise the failure is silent.
                if(mLoadMoreAdapter.getItemCount() <= 0 && getUserVisibleHint()){
                    autoRefresh(true);
                }
            }

            @Override
            public void setLoading(boolean loading, int loadMode) {

            }

            @Override
            public boolean isActive() {
                return isFragmentActive();
            }
        }, CommonRepository.getInstance(ShortVideoLocalDataSource.getInstance(), ShortVideoNetDataSource.getInstance()));

        mRefreshModel = new CommonModel<>(new Contract.IView<List<OnlineVideo>>() {

            @Override
            public void onSuccess(List<OnlineVideo> data, int loadMode) {
                mIsStartRefresh = false;
                // An empty result keeps the current items and does not update the refresh
                // timestamp, so the next throttled auto-refresh can still run.
                if (data == null || data.size() == 0) {
                    printLog("onSuccess: load success, but return no data");
                    showContent();
                    mSwipeToLoadLayout.setRefresh(false, ResourceUtils.getString(R.string.pull_to_refresh_header_no_data));
                } else {
                    // On data: jump to the top, ensure the wrapper is attached, record the time
                    // the throttle in autoRefresh reads, then pass the new items to the wrapper.
                    mVideoCnt += data.size();
                    printLog("onSuccess: load success.data.size:" + data.size());
                    scrollToTop();
                    showContent();
                    if(mShortVideoRecyclerview.getAdapter() != mLoadMoreAdapter){
                        mShortVideoRecyclerview.setAdapter(mLoadMoreAdapter);
                    }
                    mSwipeToLoadLayout.setRefresh(false, ResourceUtils.getString(R.string.pull_to_refresh_header_success));
                    OnlineStorage.getInstance().sp().putLong("CATEGORY_LAST_AUTO_REFRESH_TIME_" + String.valueOf(mCategoryId), System.currentTimeMillis());
                    mLoadMoreAdapter.notifyDataSetChanged(data);
                }
            }

            @Override
            public void onFail(int loadMode, NetException exception) {
                mIsStartRefresh = false;
                mSwipeToLoadLayout.setRefresh(false, ResourceUtils.getString(R.string.pull_to_refresh_header_fail));
                printLog("onFail: mLoadMoreAdapter:" + mLoadMoreAdapter.getItemCount());
                // A failed refresh shows the error page only when no items are shown; any existing
                // items stay visible.
                if(mLoadMoreAdapter.getItemCount() == 0){
                    printLog("onFail: not have cache data, show error page");
                    showErrorPage(-1);
                }
            }

            @Override
            public void setLoading(boolean loading, int loadMode) {

            }

            @Override
            public boolean isActive() {
                return isFragmentActive();
            }
        }, CommonRepository.getInstance(ShortVideoLocalDataSource.getInstance(), ShortVideoNetDataSource.getInstance()));

        mLoadMoreModel = new CommonModel<>(new Contract.IView<List<OnlineVideo>>() {

            @Override
            public void onSuccess(List<OnlineVideo> data, int loadMode) {
                // An empty page marks loading as finished with the no-data footer text and leaves
                // the count unchanged.
                if (data == null || data.size() == 0) {
                    mLoadMoreAdapter.setLoadMoreFinished(null, ResourceUtils.getString(R.string.load_more_footer_no_data));
                } else {
                    mVideoCnt += data.size();
                    mLoadMoreAdapter.setLoadMoreFinished(data, ResourceUtils.getString(R.string.load_more_footer_success));
                    // Position of the last adapter item, which is then redrawn; with 21 items the
                    // notified position is 20.
                    int start = mLoadMoreAdapter.getItemCount() - 1;
                    printLog("start:"+ start + ", getItemCount():" + mLoadMoreAdapter.getItemCount());
                    mLoadMoreAdapter.notifyItemChanged(start);
                }
            }

            @Override
            public void onFail(int loadMode, NetException exception) {
                mLoadMoreAdapter.setLoadMoreFailed(ResourceUtils.getString(R.string.load_more_footer_fail));
            }

            @Override
            public void setLoading(boolean loading, int loadMode) {
            }

            @Override
            public boolean isActive() {
                return isFragmentActive();
            }
        }, CommonRepository.getInstance(ShortVideoLocalDataSource.getInstance(), ShortVideoNetDataSource.getInstance()));

        // Preload starts only after all three models exist, since its failure path can start a
        // refresh through the swipe layout.
        mPreModel.loadList(mInput);
        mLoadMoreAdapter.setOnLoadMoreListener(() -> {
            // Each load-more request reports a refresh with trigger "3" before asking for the next
            // page in mode 1.
            ReportFacade.onTraceDelayEvent("003|003|29|051", new RefreshBean(String.valueOf(mCategoryId), String.valueOf(3)));
            mLoadMoreModel.loadList(mInput, 1);
        });

    }

    @Override
    public void onResume() {
        printLog("onResume");
        super.onResume();
        // Re-applying the current hint here lets setUserVisibleHint pass its isResumed check and
        // run the throttled auto-refresh for a page that became visible before resuming.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    /**
     * Does nothing unless the swipe layout is idle. focus=true always starts a refresh.
     * focus=false also needs a network connection and either no stored time or more than 10800000
     * ms since it.
     */
    private void autoRefresh(boolean focus) {
        printLog("autoRefresh: focus: " + focus);
        if (!SwipeToLoadLayout.STATUS.isStatusDefault(mSwipeToLoadLayout.getStatus())) {
            printLog("autoRefresh: !isStatusDefault");
        } else if (focus) {
            mIsStartRefresh = true;
            printLog("autoRefresh: true");
            mSwipeToLoadLayout.setRefresh(true, null);
        } else {
            if (!NetworkUtils.isConnected()) {
                printLog("!isConnected, can't start");
                return;
            }

            // Example: stored 1000000 gives a limit of 11800000; a refresh starts at 11800001 but
            // not at 11800000.
            final long lastAutoRefreshTime = OnlineStorage.getInstance().sp().getLong("CATEGORY_LAST_AUTO_REFRESH_TIME_" + String.valueOf(mCategoryId), 0);
            long currentTimeMillis = System.currentTimeMillis();
            printLog("lastAutoRefreshTime:" + lastAutoRefreshTime + ", currentTimeMillis:" + currentTimeMillis);
            // auto refresh at most once every three hours
            if (lastAutoRefreshTime == 0 || lastAutoRefreshTime + 10800000L < currentTimeMillis) {
                mIsStartRefresh = true;
                printLog("autoRefresh: false");
                mSwipeToLoadLayout.setRefresh(true, null);
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDoubleClick(DoubleClickBottomTabEvent event) {
        // Only double-clicks on the short-video tab count, and only the visible page scrolls up,
        // force-refreshes and reports the event's trigger source.
        if (OnlineTabConstants.SHORT_TAB.equals(event.tabType)) {
            if (getUserVisibleHint()) {
                scrollToTop();
                autoRefresh(true);
                ReportFacade.onTraceDelayEvent("003|003|29|051", new RefreshBean(String.valueOf(mCategoryId), String.valueOf(event.from)));
                printLog("onDoubleClick mShortVideoRecyclerview to top!");
            } else {
                printLog("onDoubleClick is not rusum");
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabSelect(TabSelectEvent event) {
        // Reports are turned on only for the page whose index matches the selected position, and
        // off for every other page.
        mSelectPos = event.getPosition();
        printLog("onTabSelect: event.getPosition:" + event.getPosition() + ", mPosition:" + mPosition);
        if (event.getPosition() == mPosition) {
            mShortVideoAdapter.setReportEnable(true);
        } else {
            mShortVideoAdapter.setReportEnable(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        printLog("setUserVisibleHint: " + isVisibleToUser);
        // Auto-refresh needs the page to be resumed, visible and attached; a hint that arrives
        // before onResume is applied there instead.
        if (isResumed() && isVisibleToUser && isFragmentActive()) {
            autoRefresh(false);
        }
    }

    private void scrollToTop() {
        mShortVideoRecyclerview.scrollToPosition(0);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadAll(ReloadAllEvent event){
        // Reloads only on the selected page, through the preload model, which replaces the list
        // contents. Stamping the time here delays the next throttled auto-refresh.
        if(mSelectPos == mPosition){
            if(getActivity() == null || isDetached() ){
                printLog("onReloadAll event not handle");
                return;
            }
            printLog("onReloadAll event start");
            mPreModel.loadList(mInput);
            OnlineStorage.getInstance().sp().putLong("CATEGORY_LAST_AUTO_REFRESH_TIME_" + String.valueOf(mCategoryId), System.currentTimeMillis());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReload(ReloadEvent event){
        if(mSelectPos == mPosition){
            if(getActivity() == null || isDetached() || TextUtils.isEmpty(event.getVideoId())){
                printLog("onReload event not handle");
                return;
            }

            printLog("onReload event start");
            // Scans only the visible range and redraws the first type-1 item whose video id
            // matches the event's, then stops. The scan runs only when the wrapper is attached,
            // the adapter has data and the range is valid.
            if(mShortVideoRecyclerview != null){
                LinearLayoutManager lm = (LinearLayoutManager) mShortVideoRecyclerview.getLayoutManager();
                if(lm != null) {
                    int start = lm.findFirstVisibleItemPosition();
                    int end = lm.findLastVisibleItemPosition();
                    if(mShortVideoRecyclerview.getAdapter() != null && mShortVideoRecyclerview.getAdapter() == mLoadMoreAdapter && mShortVideoAdapter.getItemCount() > 0 && end != -1 && start != -1 && end >= start) {
                        printLog("onReload event. start:" + start + ", end:" + end);
                        for (int i = start; i <= end; i++) {
                            OnlineVideo o = (OnlineVideo) mShortVideoAdapter.getData(i);
                            printLog("event:" + event.getVideoId() + ", o:" + (o != null ? o.getVideoId() : null) + ", position:" + i);
                            if (o != null && o.getType() == 1
                                    && !TextUtils.isEmpty(o.getVideoId())
                                    && o.getVideoId().equals(event.getVideoId())) {
                                printLog("onReload position:" + i + ", videoId:" + o.getVideoId());
                                mLoadMoreAdapter.notifyItemChanged(i);
                                return;
                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Exposure reporting is tied to the started state: the listener is set here and cleared in
        // onStop after pending exposure is stopped.
        mShortVideoAdapter.setExposeListener(this);
        printLog("onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        mShortVideoAdapter.stopExpose();
        mShortVideoAdapter.setExposeListener(null);
        printLog("onStop");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        printLog("onAttach");
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        printLog("onCreateView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        printLog("onDetach");
        // On detach, reports the category id with the number of items added by refresh and
        // load-more during this fragment's life.
        ReportFacade.onTraceDelayEvent("022|001|02|051", new ChannelLoadBean(String.valueOf(mCategoryId), String.valueOf(mVideoCnt)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in initContentView so events stop reaching a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    private void printLog(String logContent) {
        // Every message carries the category and position prefix from onCreate.
        BBKLog.d(TAG, preLog + logContent);
    }

    @Override
    protected void onErrorRefresh() {
        printLog("onErrorRefresh");
        if(NetworkUtils.isConnected()){
            printLog("onErrorRefresh autoRefresh");
            autoRefresh(true);
        }else{
            printLog("onErrorRefresh network is not connected");
            if(getUserVisibleHint()){
                printLog("onErrorRefresh show no network tips");
                ToastUtils.show(R.string.online_lib_network_error);
            }else{
                printLog("onErrorRefresh show no network tips, but getUserVisibleHint() is false");
            }

        }
    }

    @Override
    protected void showErrorPage(int errorCode){
        mShortVideoRecyclerview.setVisibility(View.GONE);
        mNetErrorPageView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showContent() {
        mShortVideoRecyclerview.setVisibility(View.VISIBLE);
        mNetErrorPageView.setVisibility(View.GONE);
    }

    @Override
    public void onExpose(OnlineVideo data, int position) {
        ReportFacade.onTraceImmediateEvent("003|005|02|051"
                , new ReportShortExposeBean(position, data.getVideoId(), data.getStartReportTime(), data.getShowTime(), mCategoryId.intValue(), ReportHelper.getVideoType(data.type)));
        ThirdPartyReport.report("clientshow", new ThirdFeedsBean(data.getVideoId(), mCategoryId, data.getShowTime()));
    }
}
