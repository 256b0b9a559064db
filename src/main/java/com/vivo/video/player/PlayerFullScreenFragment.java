/*
 * Full-screen playback fragment that closes itself by popping the activity's back stack and holds
 * the activity's orientation while it is shown. getIntentData reads the arguments, which choose
 * landscape or portrait and whether previous/next controls are wanted. initContentView connects
 * the controller view's exit, title and lock callbacks to finishFragment and mIsLocked. onResume
 * and onConfigurationChanged request the chosen orientation again, and onDestroyView puts the
 * activity back to portrait.
 */
package com.vivo.video.player;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.vivo.video.baselibrary.ui.fragment.BaseFragment;
import com.vivo.video.baselibrary.utils.StatusBarUtils;
import com.vivo.video.baselibrary.utils.ToastUtils;
import com.vivo.video.player.utils.VideoScreenUtils;
import com.vivo.video.player.view.FullScreenPlayerControllerView;

public class PlayerFullScreenFragment extends BaseFragment {
    public static final String FULL_SCREEN_LAND_SCAPE = "full_screen_land_scape";
    public static final String FULL_SCREEN_SHOW_PREV_NEXT = "show_prev_next";

    private static final String TAG = "FullScreenFragment";
    private TextView mTitleTv;
    private FullScreenPlayerControllerView mPlayerControllerView;
    private boolean mIsLandScape = false;
    protected boolean mIsShowPrevNext = false;
    /**
     * Stays landscape when the fragment has no arguments, because getIntentData overwrites it only
     * when arguments exist.
     */
    private int mOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

    /**
     * Updated only by the controller view's lock listener; while it is true, onBackPressed shows a
     * toast instead of closing.
     */
    protected boolean mIsLocked;

    @Override
    protected int getContentLayout() {
        return R.layout.player_fragment_full_screen;
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        if (getArguments() != null) {
            mIsLandScape = getArguments().getBoolean(FULL_SCREEN_LAND_SCAPE);
            mIsShowPrevNext = getArguments().getBoolean(FULL_SCREEN_SHOW_PREV_NEXT);
            // A missing FULL_SCREEN_LAND_SCAPE key reads as false, so arguments without that key
            // give portrait.
            mOrientation = mIsLandScape ?
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        mPlayerControllerView =
                (FullScreenPlayerControllerView) findViewById(R.id.player_full_screen_controller_view);
        mTitleTv = mPlayerControllerView.findViewById(R.id.player_title_with_back);
        if (mTitleTv != null) {
            mTitleTv.setOnClickListener(v -> finishFragment());
        }

        mPlayerControllerView.setOnExitListener(v -> finishFragment());

        mPlayerControllerView.setLockStateListener(isLocked -> mIsLocked = isLocked);

        StatusBarUtils.showTransparentSystemUiInFullScreen(getActivity());
    }

    protected void finishFragment() {
        // Does nothing once the fragment is detached, because getActivity then returns null.
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public boolean onBackPressed() {
        if (mIsLocked) {
            ToastUtils.show(R.string.player_screen_locked);
        } else {
            finishFragment();
        }
        // Back is consumed whether or not the screen is locked, so the host activity never handles
        // it while this fragment is shown.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        ensureOrientation();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving full screen restores portrait whatever mOrientation was, so a portrait or
        // landscape session both end in portrait.
        VideoScreenUtils.setActivityOrientation(getActivity(),
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        StatusBarUtils.setStatusBarStyle(getActivity(), true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ensureOrientation();
    }

    private void ensureOrientation() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Returns early when the requested orientation already matches, so a configuration
            // change caused by the earlier request does not issue the same request again.
            if (activity.getRequestedOrientation() == mOrientation) {
                return;
            }
            VideoScreenUtils.setActivityOrientation(getActivity(), mOrientation);
        }

    }
}
