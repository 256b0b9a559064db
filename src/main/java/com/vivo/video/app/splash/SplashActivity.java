/*
 * Launch screen that starts background work, optionally shows an ad, then routes the user onward.
 * onCreate reports the launch source and starts the category and global config fetches before
 * calling super. initContentView schedules startNextPage: after 600 ms for new users, or after 700
 * ms for returning users, who also get a splash ad. Ad callbacks reshape that timer. When the ad
 * appears or its player starts, the pending jump is cancelled; when no ad is available, the jump
 * is re-posted to fill out the 600 ms. startNextPage runs its jump at most once and goes to
 * GuideActivity for new users or HomeActivity otherwise.
 */
package com.vivo.video.app.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.vivo.adsdk.ads.splash.SplashAD;
import com.vivo.adsdk.ads.splash.SplashADListener;
import com.vivo.adsdk.ads.splash.SplashADSettings;
import com.vivo.adsdk.common.constants.VivoADConstants;
import com.vivo.video.app.GlobalConfig;
import com.vivo.video.app.R;
import com.vivo.video.app.home.HomeActivity;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.ui.activity.BaseActivity;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.other.SingleReportUtils;

/**
 * @Desc 启动页
 **/

public class SplashActivity extends BaseActivity {
    private static final String TAG = "SplashActivity";
    /**
     * Created with the activity's thread, so delayed posts run on the main thread.
     */
    private Handler mHandler = new Handler();
    // 是否已跳转到下一页
    private boolean mIsNextPageLaunched = false;
    private LinearLayout mSplashContainer;
    private LinearLayout mAdsContainer;

    private static final int SPLASH_DURATION = 600;
    private static final int SPLASH_MAX_DURATION = 700;
    /**
     * Set when ad setup begins and used to work out how much of the 600 ms minimum remains.
     */
    private long mAdsStartTime;
    private static final int ADS_DURATION = 500;

    @Override
    protected int getContentLayout() {
        return R.layout.host_activity_launcher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //启动事件上报
        SingleReportUtils.reportLaunchSource(this);
        // fetch category information
        CategoryFetcher.fetch();
        // fetch global config
        GlobalConfigFetcher.fetch();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        mSplashContainer = findViewById(R.id.splash_container);
        mAdsContainer = findViewById(R.id.splash_ad_container);

        // 非新用户展示开屏广告，并延长跳转等待时间
        int duration = SPLASH_DURATION;
        // New users see no ad and go to the guide after the shorter delay.
        if (!GlobalConfig.isNewUser()) {
            setupAds();
            duration = SPLASH_MAX_DURATION;
        }

        // Fallback jump: fires unless an ad callback removes or replaces it first.
        mHandler.postDelayed(this::startNextPage, duration);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending jump so no activity is started after this one is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void setupAds() {
        mAdsStartTime = System.currentTimeMillis();
        // The ad is shown full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String splashPosId = "YOUR_SPLASH_POSITION_ID";
        SplashADSettings splashADSetting = new SplashADSettings(splashPosId);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        splashADSetting.setShowAnimation(alphaAnimation);
        splashADSetting.setTargetClass(HomeActivity.class);
        splashADSetting.setCloseCurrentActiviyAfterSkip(true);
        // Both ad timeouts are 500 ms, shorter than the 700 ms fallback.
        splashADSetting.setAdQueryTimeout(500);
        splashADSetting.setAdDownloadMtTimeout(500);
        SplashAD splashAD = new SplashAD(this, mAdsContainer, splashADSetting, new SplashADListener() {
            @Override
            public void onAdPlayerStart(int isFullScreen) {
                BBKLog.i(TAG, "onAdPlayerStart:" + isFullScreen);
                // Cancels the fallback jump so the page is not left while the ad plays.
                mHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onNoAD(int error) {
                BBKLog.e(TAG, "onNoAD: " + error);
                // With no ad, the jump is rescheduled to fill out the minimum splash time.
                startNextPageAfterAds();
            }

            @Override
            public void onADPresent() {
                BBKLog.i(TAG, "onADPresent");
                mHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onADDismiss(VivoADConstants.DismissReason reason) {
                BBKLog.i(TAG, "onADDismiss");
            }

            @Override
            public void onADClicked() {
                BBKLog.i(TAG, "onADClicked");
            }

            @Override
            public void onNeedJump(VivoADConstants.AdJumpType jumpType, String params) {
                BBKLog.e(TAG, "onNeedJump:  jumpType: " + jumpType + " jumpParams: " + params);
            }
        });
        splashAD.show();
    }

    // 广告在规定时间内未请求完成则或者请求超时则进行下一个界面
    private void startNextPage() {
        BBKLog.i(TAG, "startNextPage: ");
        if (!mIsNextPageLaunched) {
            mSplashContainer.removeAllViews();
            mIsNextPageLaunched = true;
            ReportFacade.onTraceDelayEvent("001|001|02|051", null);
            // New users go to the guide, and everyone else goes straight to home.
            if (GlobalConfig.isNewUser()) {
                startActivity(new Intent(SplashActivity.this, GuideActivity.class));
            } else {
                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
            }
            // No enter animation; the splash fades out.
            overridePendingTransition(0, android.R.anim.fade_out);
            finish();
        }
    }

    // 无广告时，补齐至规定时长后再进入下一个页面
    private void startNextPageAfterAds() {
        long adsEndTime = System.currentTimeMillis();
        long delta = adsEndTime - mAdsStartTime;

        // Example: no ad after 200 ms gives 400 ms more, for 600 ms in total; after 650 ms the
        // delay is 0 and the jump is immediate.
        delta = delta > SPLASH_DURATION ? 0 : SPLASH_DURATION - delta;

        BBKLog.i(TAG, "startNextPageAfterAds: delta: " + delta);
        // Removes the 700 ms fallback first, so only the newly computed jump is pending.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(this::startNextPage, delta);
    }
}
