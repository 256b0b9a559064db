/*
 * Fullscreen controller overlay for short videos, built on the base fullscreen controller. It
 * toggles the prev and next buttons, hides the more button, shows the screenshot button and
 * forwards playback completion to one listener. On prepare, on a single tap, whenever the controls
 * show or hide, and on attach, it recomputes the system bar state and the controls' padding. This
 * keeps the controls clear of the navigation bar while they are visible.
 */
package com.vivo.video.online.shortvideo.player;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.video.baselibrary.utils.NavigationBarUtils;
import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.baselibrary.utils.StatusBarUtils;
import com.vivo.video.online.R;
import com.vivo.video.player.view.FullScreenPlayerControllerView;

public class NewShortVideoFullScreenControlView extends FullScreenPlayerControllerView {
    protected boolean mHasRemoved = false;
    private boolean mIsPlayingBeforeDetach = false;
    private boolean mIsShowPrevBtn = true;
    private boolean mIsShowNextBtn = true;

    public interface OnPlayCompletedListener {
        void onPlayCompleted();
    }

    /**
     * Only one listener is held; a later set replaces the earlier one, and null removes it.
     */
    private OnPlayCompletedListener mListener;

    public NewShortVideoFullScreenControlView(@NonNull Context context) {
        super(context);
    }

    public NewShortVideoFullScreenControlView(@NonNull Context context,
                                              @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPlayCompletedListener(OnPlayCompletedListener listener) {
        mListener = listener;
    }

    /**
     * Changes only the flag read by shouldShowPrevButton, unlike setShowPrevButton, which also
     * attaches a click listener when show is true.
     */
    public void showPrevBtn(boolean show) {
        mIsShowPrevBtn = show;
    }

    public void showNextBtn(boolean show) {
        mIsShowNextBtn = show;
    }

    public void setShowPrevButton(boolean show, View.OnClickListener listener) {
        mIsShowPrevBtn = show;
        if (show && getPrevBtn() != null) {
            getPrevBtn().setOnClickListener(listener);
        }
    }

    public void setShowNextButton(boolean show, View.OnClickListener listener) {
        mIsShowNextBtn = show;
        if (show && getNextBtn() != null) {
            getNextBtn().setOnClickListener(listener);
        }
    }

    @Override
    protected boolean shouldShowPrevButton() {
        return mIsShowPrevBtn;
    }

    @Override
    protected boolean shouldShowNextButton() {
        return mIsShowNextBtn;
    }

    @Override
    protected boolean shouldShowMoreButton() {
        return false;
    }

    @Override
    protected boolean shouldShowScreenshotButton() {
        return true;
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // Refreshes the bars and padding once playback is prepared, as well as on every visibility
        // change of the controls.
        updateSystemUi();
    }

    @Override
    public void onSingleTapped(MotionEvent event) {
        super.onSingleTapped(event);
        updateSystemUi();
    }

    @Override
    protected void onControllerViewHide() {
        super.onControllerViewHide();
        updateSystemUi();
    }

    @Override
    protected void onControllerViewShown() {
        super.onControllerViewShown();
        updateSystemUi();
    }

    /**
     * Does not call super, so the listener replaces the base completion handling; with no listener
     * set, completion does nothing here.
     */
    @Override
    public void onCompleted() {
        if (mListener != null) {
            mListener.onPlayCompleted();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateSystemUi();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releasePlayResource();
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    private void releasePlayResource() {
        if (!mHasRemoved) {
            mHasRemoved = true;
        }
    }

    private void updateSystemUi() {
        // Both paddings come from dimension resources converted to pixels; the start padding is
        // also used as the right padding.
        int padding14 = ResourceUtils.dp2pxById(R.dimen.player_control_view_full_start_padding);
        int padding8 = ResourceUtils.dp2pxById(R.dimen.player_control_view_full_bottom_padding);
        // When the controls are hidden, the system UI is hidden and the padding is symmetric. When
        // they are visible, the right padding grows by the navigation bar height minus 4 px and
        // the bars are shown transparently. For example, a 42 px start padding and a 126 px
        // navigation bar give a right padding of 42 + 126 - 4 = 164.
        if (mControllerView.getVisibility() != View.VISIBLE) {
            StatusBarUtils.hideSystemUI((Activity) getContext(), false);
            mControllerView.setPadding(padding14, padding8, padding14, padding8);
        } else {
            int paddingRight = NavigationBarUtils.getNavigationBarHeight((Activity) getContext());
            int paddingTop = StatusBarUtils.getStatusBarHeight();
            mControllerView.setPadding(padding14, padding8, padding14 + paddingRight - 4, padding8);
            StatusBarUtils.showTransparentSystemUiInFullScreen((Activity) getContext());
        }
    }


}
