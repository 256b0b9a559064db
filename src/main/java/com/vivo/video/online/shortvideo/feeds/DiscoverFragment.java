/*
 * Runs a discover page that loads a category list through a CommonModel and shows one ViewPager
 * page per category, with a tab strip bound to the pager. When the load succeeds, the pager gets a
 * new adapter and the first tab is announced. Each page change posts a PlayerStateChangeEvent and
 * a TabSelectEvent on EventBus and reports the chosen category id. While the fragment is started
 * it listens for ShowDoubleClickBubbleEvent and shows a tip bubble that closes on its own after a
 * delay. onReallyResume and onReallyPause measure how long the page was shown and report that
 * time.
 */
package com.vivo.video.online.shortvideo.feeds;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.vivo.video.baselibrary.lifecycle.PlayerStateChangeEvent;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.model.CommonModel;
import com.vivo.video.baselibrary.model.Contract;
import com.vivo.video.baselibrary.ui.fragment.BaseTabFragment;
import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.online.R;
import com.vivo.video.online.shortvideo.category.CategoryFragmentAdapter;
import com.vivo.video.online.shortvideo.category.model.category.CategoryLocalDataSource;
import com.vivo.video.online.shortvideo.category.model.category.CategoryNetDataSource;
import com.vivo.video.online.shortvideo.category.model.category.CategoryRepository;
import com.vivo.video.online.shortvideo.feeds.event.ShowDoubleClickBubbleEvent;
import com.vivo.video.online.shortvideo.feeds.event.TabSelectEvent;
import com.vivo.video.online.storage.Category;
import com.vivo.video.online.widget.TabsScrollView;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.bean.ReportDurationBean;
import com.vivo.video.sdk.report.inhouse.shortvideo.ChannelBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the view side of Contract, so the model delivers the loaded categories back through
 * onSuccess or onFail.
 */
public class DiscoverFragment extends BaseTabFragment implements Contract.IView<List<Category>> {

    public static final String SHOW_FIRST_REFRESH_TIP = "SHOW_FIRST_REFRESH_TIP";
    private static final String TAG = "DiscoverFragment";
    public static final String PAGE_INDEX = "PAGE_INDEX";
    public static final String CATEGORY_ID = "CATEGORY_ID";
    public static final String CATEGORY_VALUE = "CATEGORY_VALUE";
    public static final int RECOMMEND_CATEGORY_ID = 90001 ;
    //自动刷新间隔时间
    public static final long AUTO_REFRESH_INTERVAL = 3 * 60 * 60 * 1000;
    public static final String CATEGORY_LAST_AUTO_REFRESH_TIME = "CATEGORY_LAST_AUTO_REFRESH_TIME_";
    private TabsScrollView mTabsScrollView;
    private ViewPager mViewPager;
    private RelativeLayout mRefreshTips;
    private List<Category> mCategoryList;
    private CategoryFragmentAdapter mCategoryFragmentAdapter;
    private Contract.IModel mCategoryModel;
    /**
     * A value of zero means no timing is running, so onReallyPause reports only after a resume has
     * stored a start time.
     */
    private long mStarTime = 0L;

    public DiscoverFragment() {
    }

    /**
     * No arguments bundle is set, so the fragment reads no arguments.
     */
    public static Fragment newInstance() {
        DiscoverFragment discoverFragment = new DiscoverFragment();
        return discoverFragment;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.short_video_discover_fragment;
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        mRefreshTips = (RelativeLayout) findViewById(R.id.short_video_auto_refresh_tip);
        mTabsScrollView = (TabsScrollView) findViewById(R.id.discover_tabs_scroll_view);
        mViewPager = (ViewPager) findViewById(R.id.discover_view_pager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int mLastPosition;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected: " + position);
                // Posted on every page change, just before the TabSelectEvent for the new
                // position.
                EventBus.getDefault().post(new PlayerStateChangeEvent(2));
                //发送选中的分类给子fragment
                EventBus.getDefault().post(new TabSelectEvent(position));
                //发现页-栏目曝光;分类切换上报
                ReportFacade.onTraceDelayEvent(
                        "003|002|01|051",
                        new ChannelBean(String.valueOf(mCategoryList.get(position).getId())));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Saves the page the user was on when a drag begins.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mLastPosition = mViewPager.getCurrentItem();
                }
            }
        });
        BBKLog.d(TAG, "initContentView end");
    }

    @Override
    protected void initData() {
        BBKLog.d(TAG, "initData loadList");
        // Passes this fragment as the view, so the result comes back through onSuccess or onFail
        // after loadList starts the load.
        mCategoryModel = new CommonModel(this, CategoryRepository.getInstance(CategoryLocalDataSource.getInstance(), CategoryNetDataSource.getInstance()));
        mCategoryModel.loadList();
    }

    @Override
    public void setLoading(boolean active, int loadMoe) {
    }

    @Override
    public boolean isActive() {
        // The fragment counts as active until it is detached from its activity.
        return !isDetached();
    }

    @Override
    public void onSuccess(List<Category> categories, int loadMode) {
        BBKLog.d(TAG, "onSuccess");
        // The list is stored before the context check, so it is kept even when no adapter is
        // built; onPageSelected later reads ids from this list by position.
        mCategoryList = categories;
        if (getContext() == null) {
            BBKLog.e(TAG, "onSuccess getContext is null");
            return;
        }
        // A new adapter is built on every success, replacing any earlier pages with the new
        // category list.
        mCategoryFragmentAdapter = new CategoryFragmentAdapter(getContext(), getChildFragmentManager(), mCategoryList);
        mViewPager.setAdapter(mCategoryFragmentAdapter);
        mTabsScrollView.setViewPager(mViewPager);
        // The tab strip is bound to the pager first and then rebuilt, so its tabs match the new
        // adapter.
        mTabsScrollView.notifyDataSetChanged();
        // Setting an adapter does not fire onPageSelected for the first page, so TabSelectEvent(0)
        // is posted here instead; the post defers it until the pager has handled the new adapter.
        mViewPager.post(new Runnable() {
            public void run() {
                EventBus.getDefault().post(new TabSelectEvent(0));
            }
        });
    }

    @Override
    public void onFail(int loadMode, NetException e) {
        // Only logs; no retry is made and the tabs stay empty.
        BBKLog.d(TAG, "onFail: this can't be happended");
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws when an object that is already registered registers again, so the check
        // keeps a second onStart from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so bubble events are not received while the
        // fragment is stopped.
        EventBus.getDefault().unregister(this);
    }

    /*
   * 连续双击Tab，顶部弹出提示框，提供关闭功能。超过5s不点击自动关闭
   **/
    @Subscribe
    public void onShowDoubleClickBubble(ShowDoubleClickBubbleEvent event) {
        // 防止多次执行
        if (mRefreshTips.getVisibility() != View.VISIBLE) {
            // A bubble that is already showing is left as it is, so several double clicks do not
            // stack timers or listeners.
            mRefreshTips.setVisibility(View.VISIBLE);
            // Posted so the bubble has been laid out and getWidth returns its real width. The left
            // margin centres it under the first of four equal tabs; for example, a 1080 px screen
            // gives a 270 px tab, and a 200 px bubble gets (270 - 200) / 2 = 35 px.
            mRefreshTips.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams mTipsParams = (RelativeLayout.LayoutParams) mRefreshTips.getLayoutParams();
                    mTipsParams.setMargins((ResourceUtils.getScreenWidth() / 4 - mRefreshTips.getWidth()) / 2,
                            0, 0, 0);
                    Log.d(TAG, "onShowDoubleClickBubble: tab width:" + ResourceUtils.getScreenWidth() / 4 +
                            ", mRefreshTips.getWidth():" + mRefreshTips.getWidth());
                    mRefreshTips.setLayoutParams(mTipsParams);
                    // 点击关闭提示框
                    mRefreshTips.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mRefreshTips.setVisibility(View.GONE);
                        }
                    });
                    // 5s后自动关闭
                    mRefreshTips.postDelayed(new Runnable() {
                        // Hides the bubble 5000 ms after it is shown, whether or not it was tapped
                        // first.
                        @Override
                        public void run() {
                            if (mRefreshTips != null) {
                                mRefreshTips.setVisibility(View.GONE);
                            }
                        }
                    }, 5 * 1000);
                }
            });
        }
    }

    @Override
    protected void onReallyPause() {
        super.onReallyPause();
        // 上报页面停留时长
        if (mStarTime != 0L) {
            ReportFacade.onTraceDelayEvent("003|001|02|051", new ReportDurationBean(System.currentTimeMillis() - mStarTime));
            mStarTime = 0;
        }
    }

    @Override
    protected void onReallyResume() {
        // Each real resume restarts the timing from the current time.
        super.onReallyResume();
        // 记录页面停留开始时间
        mStarTime = System.currentTimeMillis();
    }
}
