/*
 * Hosts the vertical short-video detail page: it reads launch parameters from the intent, builds a
 * ShortVideoDetailPageItem and adds a ShortVideoDetailFragment to the detail container.
 * loadIntentData runs from getIntentData and again from onNewIntent. A data Uri wins over extras,
 * and either path fills the fields that initContentView later reads to choose landscape full
 * screen and the fragment arguments. Back presses go to the fragment first, and configuration
 * changes force portrait unless a PlayerFullScreenFragment is attached.
 */
package com.vivo.video.online.shortvideo.detail.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.router.PageRouter;
import com.vivo.video.baselibrary.router.RouterConstants;
import com.vivo.video.baselibrary.ui.activity.BaseActivity;
import com.vivo.video.baselibrary.utils.StatusBarUtils;
import com.vivo.video.online.R;
import com.vivo.video.online.shortvideo.detail.model.ShortVideoDetailPageItem;
import com.vivo.video.online.shortvideo.detail.view.ShortVideoDetailFragment;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.player.PlayerFullScreenFragment;
import com.vivo.video.player.utils.VideoScreenUtils;

import java.util.List;

/**
 * 竖屏短视频详情页面Activity
 */
public class ShortVideoDetailActivity extends BaseActivity {

    private static final String TAG = "ShortVideoDetailActivity";

    /**
     * Extra keys read by handleBundle: FROM_KEY and LIKED_KEY hold ints, IS_FULL_SCREEN_KEY and
     * IS_BACK_TO_HOME_KEY hold booleans, DETAIL_DATA_KEY holds a Parcelable OnlineVideo, and the
     * rest hold strings.
     */
    public static final String COVER_KEY = "cover";
    public static final String VIDEO_ID_KEY = "video_id";
    public static final String IS_FULL_SCREEN_KEY = "is_full_screen";
    public static final String DETAIL_DATA_KEY = "detail_data";
    public static final String IS_BACK_TO_HOME_KEY = "is_back_to_home";
    public static final String FROM_KEY = "from";
    public static final String LIKED_KEY = "liked";

    @ShortVideoDetailFragment.ShortVideoFromType
    private int mFrom = 3;
    private String mCoverUrl;
    private String mVideoId;
    private int mLiked = 0;
    private boolean mIsFullScreen = false;
    private OnlineVideo mVideo;
    private boolean mIsBackToHomeWhenFinish = false;
    private ShortVideoDetailPageItem mPageItem;

    @Override
    protected int getContentLayout() {
        return R.layout.short_video_detail_actvivity;
    }

    @Override
    protected boolean canSwipeBack() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the fields and mPageItem are reloaded here; this method adds or replaces no
        // fragment.
        loadIntentData(intent);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        loadIntentData(null);
    }

    private void loadIntentData(Intent intent) {
        // A null argument means the launch intent from getIntent().
        Intent startIntent = intent == null ? getIntent() : intent;
        // Extras are read only when the intent carries no data Uri.
        if (!handleUri(startIntent)) {
            handleBundle(startIntent);
        }

        if (mVideo != null) {
            // mVideoId takes the id of the parcelled video when one was given, but mPageItem was
            // already built with the earlier value.
            mVideoId = mVideo.getVideoId();
        }
        BBKLog.i(TAG, "Video id = " + mVideoId + "; from = " + mFrom);
    }

    private boolean handleUri(Intent intent) {
        boolean uriHandled = false;
        Uri uri = intent.getData();
        if (null != uri) {
            List<String> segment = uri.getPathSegments();
            // Only the first path segment is used, so segments ["v1", "x"] give mVideoId "v1".
            // With no segments the Uri still counts as handled, and the page item uses the fields
            // as they were.
            if (segment != null && segment.size() > 0) {
                mVideoId = segment.get(0);
                mFrom = 3;
            }
            mPageItem = new ShortVideoDetailPageItem(mVideo, mFrom, mCoverUrl, mVideoId, mLiked);
            uriHandled = true;
        }
        return uriHandled;
    }

    private void handleBundle(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Missing int keys read as 0 here. A null bundle leaves every field and mPageItem
            // unchanged.
            mFrom = bundle.getInt(FROM_KEY);
            mVideoId = bundle.getString(VIDEO_ID_KEY);
            mIsFullScreen = bundle.getBoolean(IS_FULL_SCREEN_KEY, false);
            mIsBackToHomeWhenFinish = bundle.getBoolean(IS_BACK_TO_HOME_KEY, false);
            mVideo = bundle.getParcelable(DETAIL_DATA_KEY);
            mLiked = bundle.getInt(LIKED_KEY, 0);
            mCoverUrl = bundle.getString(COVER_KEY);
            // The page item for an extras launch is built here.
            mPageItem = new ShortVideoDetailPageItem(mVideo, mFrom, mCoverUrl, mVideoId, mLiked);
        }
    }

    @Override
    protected void initContentView() {
        super.initContentView();

        // Full screen hides the system UI and forces landscape before the fragment is added.
        if (mIsFullScreen) {
            StatusBarUtils.hideSystemUI(this, false);
            VideoScreenUtils.setActivityOrientation(this, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        switch (mFrom) {
            // For 4 the fragment also receives mIsFullScreen and mIsBackToHomeWhenFinish. Every
            // other value uses the shorter overload, with full screen passed as false.
            case 4:
                ShortVideoDetailFragment fullScreenFragment =
                        ShortVideoDetailFragment.newInstance(mPageItem, new int[] {0, 0},
                                mFrom, false, false,
                                1, mIsFullScreen, mIsBackToHomeWhenFinish);
                getSupportFragmentManager().beginTransaction().add(R.id.detail_container, fullScreenFragment).commit();
                break;
            default:
                ShortVideoDetailFragment fragment = ShortVideoDetailFragment.newInstance(mPageItem, new int[] {0, 0}, mFrom,
                                false, false, 1, false);
                getSupportFragmentManager().beginTransaction().add(R.id.detail_container, fragment).commit();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back press first. Only when it does not consume it is the home
        // page opened, if requested, before the default back handling runs.
        if (!handleBackByFragment()) {
            if (mIsBackToHomeWhenFinish) {
                startHomePage();
            }
            callSuperBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        boolean needChangeOrientationToPortrait = true;
        List<Fragment> fragmentList =  getSupportFragmentManager().getFragments();
        // Any attached PlayerFullScreenFragment keeps the current orientation; otherwise portrait
        // is requested after every configuration change.
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof PlayerFullScreenFragment) {
                needChangeOrientationToPortrait = false;
            }
        }

        if (needChangeOrientationToPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Called from onBackPressed just before the default back handling; navigation goes through
     * PageRouter.resolve with the home page route.
     */
    private void startHomePage() {
        Bundle bundle = new Bundle();
        bundle.putInt("home_default_tab", 0);
        PageRouter.resolve(this, RouterConstants.HOME_PAGE);
    }
}
