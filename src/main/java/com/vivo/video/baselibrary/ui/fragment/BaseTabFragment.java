/*
 * Reports onReallyResume and onReallyPause only when the fragment is both resumed and visible to
 * the user. Two flags pair each reported resume with a later pause, so neither is reported twice
 * in a row.
 */
package com.vivo.video.baselibrary.ui.fragment;

import android.support.annotation.CallSuper;

/**
 * 用于封装统一的pause 和 resume状态跟踪
 */
public abstract class BaseTabFragment extends BaseFragment {

    private static final String TAG = "BaseTabFragment";
    /**
     * Starts true so the first visible resume fires.
     */
    private boolean mIsLastStatePause = true;
    private boolean mIsLastStateResume;

    @CallSuper
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Handles a tab that becomes visible while already resumed, such as switching to it in a
        // pager.
        isReallyResume();
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        mIsLastStateResume = true;
        isReallyResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set even when no pause is reported, so the next visible resume can fire.
        mIsLastStatePause = true;
        if (getUserVisibleHint() && mIsLastStateResume) {
            mIsLastStateResume = false;
            onReallyPause();
        }
    }

    private void isReallyResume() {
        // Trace: visible resume fires (pause=false), pause fires and sets pause=true, and the next
        // resume fires again.
        if (getUserVisibleHint() && mIsLastStatePause && mIsLastStateResume) {
            mIsLastStatePause = false;
            onReallyResume();
        }
    }

    protected void onReallyResume() {
    }

    protected void onReallyPause() {
    }
}
