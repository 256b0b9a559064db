/*
 * Hosts the home screen: four bottom tabs that switch fragments through HomeFragmentTabAdapter,
 * plus a detail container whose back-stack fragments are popped on new intents and on recreation.
 * Intent extras choose the starting tab and may carry push data that is handed to PageRouter. Each
 * lifecycle callback is forwarded to HomeActivityLifeCycle, which fans out to the home tasks. Tab
 * selection clears one-time hints stored in HostStorage, posts EventBus events and reports clicks.
 * If the required permissions are not all granted, the activity finishes.
 */
package com.vivo.video.app.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.video.app.R;
import com.vivo.video.app.storage.HostStorage;
import com.vivo.video.baselibrary.event.DoubleClickBottomTabEvent;
import com.vivo.video.baselibrary.lifecycle.PlayerStateChangeEvent;
import com.vivo.video.baselibrary.permission.PermissionManager;
import com.vivo.video.baselibrary.router.PageRouter;
import com.vivo.video.baselibrary.ui.activity.BaseActivity;
import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.baselibrary.utils.StringUtils;
import com.vivo.video.baselibrary.utils.ToastUtils;
import com.vivo.video.local.home.LocalVideoTabFragment;
import com.vivo.video.mine.home.MineFragment;
import com.vivo.video.online.config.OnlineTabConstants;
import com.vivo.video.online.shortvideo.feeds.DiscoverFragment;
import com.vivo.video.online.smallvideo.tab.SmallVideoTabFragment;
import com.vivo.video.player.PlayerFullScreenFragment;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.other.SingleReportUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeActivity extends BaseActivity {
    private static final String TAG = "HomeActivity";
    /**
     * Requested together in initContentView; if any of them is denied, the listener finishes the
     * activity.
     */
    private static final String[] PERMISSIONS_REQUEST = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Maximum gap in milliseconds between taps on the already selected tab for onTabReselected to
     * count them as a double click.
     */
    private static final int DOUBLE_CLICK_TIMEOUT = 500;
    /**
     * Indexed by tab position, so the order must match the host_tab_bar_item titles and the
     * HomeTab ordinals.
     */
    private static final int[] TAB_ICONS = {
            R.drawable.host_ic_tab_discovery,
            R.drawable.host_ic_tab_small,
            R.drawable.host_ic_tab_local,
            R.drawable.host_ic_tab_mine
    };

    private TabLayout mTabLayout;
    /**
     * Loaded in initData; its length sets how many tabs are created, so TAB_ICONS needs at least
     * as many entries.
     */
    private String[] mTabTitles;

    private HomeFragmentTabAdapter mTabAdapter;
    private FrameLayout mDetailContainer;
    /**
     * Fragments in tab order; cleared and refilled in initData, then handed to the adapter, which
     * may swap in restored instances.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Time of the last back press that showed the exit toast, used by the two-second press-again
     * check.
     */
    private long mClickBackTime;

    /**
     * Tab taken from the intent's DEFAULT_TAB extra (0 when absent); initData uses it as the
     * adapter's first visible tab.
     */
    private int mDefaultTabIndex = 0;

    private View mLocalVideoTip;
    private Handler mHandler = new Handler();
    /**
     * Hides the local-video tip after the five-second delay posted by
     * hideLocalVideoUserGuide(false); onDestroy removes it.
     */
    private Runnable mLocalVideoTipRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLocalVideoTip != null) {
                mLocalVideoTip.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Built with this activity so the tasks can reach it; each forwarding lifecycle method below
     * calls super first.
     */
    private HomeActivityLifeCycle mLifeCycle = new HomeActivityLifeCycle(this);

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This instance is reused for the new intent, so its tab and push extras are applied
        // first, then detail fragments are cleared so the chosen tab shows.
        loadIntentData(intent);
        popDetailFragments();
        mLifeCycle.onNewIntent();
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // Null means getIntent() is read; if the tab layout or adapter is not built yet, selectTab
        // does nothing and only mDefaultTabIndex is kept for initData.
        loadIntentData(null);
    }

    private void loadIntentData(Intent inputIntent) {
        Intent intent = inputIntent;
        if (intent == null) {
            intent = getIntent();
        }
        // A missing extra yields tab 0; an index with no matching tab is ignored by selectTab.
        mDefaultTabIndex = intent.getIntExtra(HomeConstant.DEFAULT_TAB, 0);
        selectTab(mDefaultTabIndex);
        String pushData = intent.getStringExtra("push");
        // A non-empty "push" extra is passed to PageRouter.resolve with this activity as the
        // context.
        if (!StringUtils.isNullOrEmpty(pushData)) {
            PageRouter.resolve(this, pushData);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, ahead of any setup the base class performs.
        SingleReportUtils.reportLaunchSourceFromPush(this);
        super.onCreate(savedInstanceState);
        mLifeCycle.onCreate();
        // On recreation the fragment manager restores the back-stack detail fragments; popping
        // them returns to the plain tab view.
        if (savedInstanceState != null) {
            popDetailFragments();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLifeCycle.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLifeCycle.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending tip-hiding runnable so it does not touch views after destruction.
        mHandler.removeCallbacks(mLocalVideoTipRunnable);
        mLifeCycle.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        boolean hasFullPlayView = false;
        // The orientation is forced to portrait unless a PlayerFullScreenFragment is among the
        // attached fragments.
        for (Fragment fragment : fragments) {
           if(fragment instanceof PlayerFullScreenFragment){
               hasFullPlayView = true;
           }
        }
        //当横屏播放时，如果横向切后台，再返回到前台，设置为竖屏（即Home界面）， 播放器切换到竖屏不是通过Configuration方式切换的。
        if(!hasFullPlayView) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.host_activity_home;
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        mDetailContainer = (FrameLayout) findViewById(R.id.detail_container);
        mTabLayout = (TabLayout) findViewById(R.id.bottom_bar);
        mLocalVideoTip = findViewById(R.id.tip_local_video_moved);

        // The listener finishes the activity unless every requested permission is granted.
        PermissionManager.checkPermission(this, PERMISSIONS_REQUEST, mPermissionListener);
        // Shows the tip on first run and schedules it to hide after five seconds; the shown flag
        // is stored at once.
        showLocalVideoUserGuide();
    }

    /**
     * Only the batch callback acts; per-permission results are ignored.
     */
    private PermissionManager.OnPermissionRequestListener mPermissionListener = new PermissionManager.OnPermissionRequestListener() {
        @Override
        public void onPermissionRequest(boolean granted, String permission) {
        }

        @Override
        public void onPermissionRequest(boolean allGranted, @NonNull String[] permissions, int[] grantResults) {
            if (!allGranted) {
                finish();
            }
        }
    };

    @Override
    protected void initData() {
        super.initData();
        // Titles are loaded first because createTabItem reads them by index.
        mTabTitles = ResourceUtils.getStringArray(R.array.host_tab_bar_item);
        // Cleared so that a repeat call does not append a second set of fragments.
        mFragmentList.clear();
        // The add order defines tab positions and matches HomeTab order, where position 0 is
        // SHORT_VIDEO and 3 is MINE.
        mFragmentList.add(DiscoverFragment.newInstance());
        mFragmentList.add(SmallVideoTabFragment.newInstance());
        mFragmentList.add(LocalVideoTabFragment.newInstance());
        mFragmentList.add(MineFragment.newInstance());
        // The adapter immediately adds and shows the default tab's fragment and hides the others.
        mTabAdapter = new HomeFragmentTabAdapter(this, R.id.home_content_container, mFragmentList, mDefaultTabIndex);


        // Tabs are added before the listener is registered, so selecting the default tab (the one
        // the adapter shows) neither switches fragments nor reports a click.
        for (int i = 0; i < mTabTitles.length; i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(createTabItem(i));
            mTabLayout.addTab(tab, i == mDefaultTabIndex);
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Per-listener double-click state: the time of the last select or reselect, and
            // whether the current burst of taps has already fired.
            private long mLastClickTime;
            private boolean mDoubleClickHasTriggered;

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // The visible fragment is switched first; styling, hint clearing and reporting
                // follow.
                mTabAdapter.switchFragment(position);
                // Selecting counts as the first tap, so a reselect within 500 ms of switching also
                // fires a double click.
                mLastClickTime = System.currentTimeMillis();
                mDoubleClickHasTriggered = false;
                updateTabItem(tab.getCustomView(), true);
                EventBus.getDefault().post(new PlayerStateChangeEvent(2));
                if (position == HomeTab.LOCAL_VIDEO.ordinal()) {
                    // Visiting the local tab dismisses its tip at once.
                    hideLocalVideoUserGuide(true);
                }
                if (position == HomeTab.SMALL_VIDEO.ordinal()) {
                    // The small-video red dot is cleared and remembered on the first visit.
                    clearSmallVideoRedTip(tab);
                }
                reportClick(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabItem(tab.getCustomView(), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                long clickTime = System.currentTimeMillis();
                // Example: a select at 0 ms, then taps at 300 and 600 ms, fires once at 300 ms;
                // the 600 ms tap is also within 500 ms, but the flag blocks it. A pause of 500 ms
                // or more resets the flag.
                if (clickTime - mLastClickTime < DOUBLE_CLICK_TIMEOUT) {
                    if (!mDoubleClickHasTriggered) {
                        mDoubleClickHasTriggered = true;
                        triggerDoubleClick(tab.getPosition());
                    }
                } else {
                    mDoubleClickHasTriggered = false;
                }
                // Updated on every reselect, so a rapid chain keeps extending the window while the
                // flag suppresses repeats.
                mLastClickTime = System.currentTimeMillis();
            }
        });
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // With detail fragments on the back stack, a fragment may consume the press; otherwise the
        // base back handling runs.
        if (fm.getBackStackEntryCount() > 0) {
            if (!handleBackByFragment()) {
                callSuperBackPressed();
            }
        } else {
            if (!handleBackByFragment()) {
                // At tab level, an unhandled first press shows a toast and a second press within
                // 2000 ms goes to the base handling; presses at 0 and 1500 ms exit, while presses
                // at 0 and 2500 ms toast twice.
                if (System.currentTimeMillis() - mClickBackTime > 2000) {
                    ToastUtils.show(R.string.click_again_exit);
                    mClickBackTime = System.currentTimeMillis();
                } else {
                    callSuperBackPressed();
                }
            }
        }
    }


    private void popDetailFragments() {
        // Pops every back-stack entry, including the bottom one, leaving only the tab fragments,
        // which the adapter adds outside the back stack.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    private void triggerDoubleClick(int position) {
        // Only positions 0 and 1 map to an online tab type; other positions post the event with an
        // empty type.
        String eventType = "";
        switch (position) {
            case 0:
                eventType = OnlineTabConstants.SHORT_TAB;
                break;
            case 1:
                eventType = OnlineTabConstants.SMALL_TAB;
                break;
            default:
                break;
        }
        EventBus.getDefault().post(new DoubleClickBottomTabEvent(eventType, 2));
    }


    //Tab item 初始化
    private View createTabItem(int position) {
        // Inflated against the root layout for its layout params but not attached; TabLayout hosts
        // it as the tab's custom view.
        View tabView = LayoutInflater.from(mActivity).inflate(R.layout.host_home_tab_item, (ViewGroup) mRootLayout, false);
        TextView tvTabName = (TextView) tabView.findViewById(R.id.host_tv_tab_item);
        tvTabName.setText(mTabTitles[position]);
        tvTabName.setCompoundDrawablesWithIntrinsicBounds(null, ResourceUtils.getDrawable(TAB_ICONS[position]), null, null);
        tvTabName.setSelected(false);
        // The small-video tab shows a red dot until HomeActivityConfig records that it has been
        // clicked once.
        if (position == HomeTab.SMALL_VIDEO.ordinal() && !HomeActivityConfig.isSmallVideoTabClicked()) {
            View redTip = tabView.findViewById(R.id.host_red_tip);
            redTip.setVisibility(View.VISIBLE);
        }
        return tabView;
    }

    private void updateTabItem(View tabView, boolean selected) {
        // The null checks cover tabs without a custom view and layouts that lack the title view.
        if (tabView != null) {
            TextView tvTabName = (TextView) tabView.findViewById(R.id.host_tv_tab_item);
            if (tvTabName != null) {
                tvTabName.setSelected(selected);
            }
        }
    }


    private void selectTab(int index) {
        // Does nothing before initData has built the tabs and adapter, or for an out-of-range
        // index, where getTabAt returns null.
        if (mTabLayout != null && mTabAdapter != null) {
            TabLayout.Tab tab = mTabLayout.getTabAt(index);
            if (tab != null) {
                // Once the listener exists, this goes through onTabSelected, which switches and
                // reports; selecting the current tab instead counts toward a double click.
                tab.select();
            }
        }
    }

    /**
     * 本地视频user guide是否需要显示
     *
     * @return true:未显示过
     */
    private boolean shouldShowLocalVideoGuide() {
        // The flag is written by hideLocalVideoUserGuide, so it is true after the first show.
        boolean isLocalVideoTipShown = HostStorage.getInstance().sp().getBoolean(HomeActivityConfig.SP_LOCAL_VIDEO_MOVED, false);
        return !isLocalVideoTipShown;
    }

    private void showLocalVideoUserGuide() {
        if (shouldShowLocalVideoGuide()) {
            mLocalVideoTip.setVisibility(View.VISIBLE);
        }
        // Runs even when the tip was not shown, so the flag is set and the hide runnable is posted
        // on every content setup.
        hideLocalVideoUserGuide(false);
    }

    private void hideLocalVideoUserGuide(boolean immediately) {
        // Persisting first means the tip shows at most once across launches, whether it is hidden
        // by timeout or by visiting the local tab.
        HostStorage.getInstance().sp().putBoolean(HomeActivityConfig.SP_LOCAL_VIDEO_MOVED, true);
        if (immediately) {
            mLocalVideoTip.setVisibility(View.GONE);
        } else {
            // The runnable is removed in onDestroy if it is still pending.
            mHandler.postDelayed(mLocalVideoTipRunnable, 1000 * 5);
        }
    }

    private void clearSmallVideoRedTip(TabLayout.Tab tab) {
        View tabView = tab.getCustomView();
        // Without a custom view nothing is cleared and the clicked flag stays unset.
        if (tabView != null) {
            View redTip = tabView.findViewById(R.id.host_red_tip);
            if (redTip != null) {
                redTip.setVisibility(View.GONE);
            }
            HomeActivityConfig.setSmallVideoTabClicked();
        }
    }

    private void reportClick(int position) {
        // A position outside HomeTab leaves the id empty, and the report is skipped.
        String eventId = "";
        if (position == HomeTab.SHORT_VIDEO.ordinal()) {
            eventId = "002|002|01|051";
        } else if (position == HomeTab.SMALL_VIDEO.ordinal()) {
            eventId = "002|003|01|051";
        } else if (position == HomeTab.LOCAL_VIDEO.ordinal()) {
            eventId = "002|004|01|051";
        } else if (position == HomeTab.MINE.ordinal()) {
            eventId = "002|005|01|051";
        }
        if (!StringUtils.isNullOrEmpty(eventId)) {
            ReportFacade.onTraceJumpDelayEvent(eventId, null);
        }
    }
}
