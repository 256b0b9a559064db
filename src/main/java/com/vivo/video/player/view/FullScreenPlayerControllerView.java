/*
 * Landscape full-screen controller that plugs into BasePlayerControllerView by overriding its
 * hooks. It names the content layout, turns on double-tap, vertical and horizontal gestures,
 * prev/next buttons, the gesture guide and the loading bar, and hands the base class the views for
 * play, seek, times, title and lock. onInit then looks up the extra buttons, shows or hides each
 * one from a should* hook and wires the exit button, while setupScreenShot builds the screenshot
 * helper only when its hook allows. Exit taps from both the exit button and the title go to the
 * one listener set through setOnExitListener.
 */
package com.vivo.video.player.view;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vivo.video.player.BasePlayerControllerView;
import com.vivo.video.player.R;
import com.vivo.video.player.screenshot.PlayerScreenshot;

public class FullScreenPlayerControllerView extends BasePlayerControllerView {

    private ImageView mFloatViewBtn;
    private ImageView mExitFullScreenBtn;
    private ImageView mHifiIv;
    private ImageView mScreenshotIv;
    private PlayerScreenshot mPlayerScreenshot;
    private ImageView mMoreIv;

    /**
     * Shared by the exit button and the title and read only at tap time, so it may be set before
     * or after onInit; while it is null those taps do nothing.
     */
    private View.OnClickListener mOnExitClickListener;

    public FullScreenPlayerControllerView(@NonNull Context context) {
        this(context, null);
    }

    public FullScreenPlayerControllerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    public void setOnExitListener(View.OnClickListener onExitClickListener) {
        mOnExitClickListener = onExitClickListener;
    }

    /******************** override ********************/
    @Override
    protected int getContentLayout() {
        return R.layout.player_landscape_controller_view;
    }

    @Override
    protected boolean shouldRespondDoubleTap() {
        return true;
    }

    @Override
    public boolean shouldRespondVerticalGesture() {
        return true;
    }

    /**
     * These four hooks are not base-class overrides but are read by onInit and setupScreenShot, so
     * a subclass returns true to show the floating-window, more or screenshot button, or false to
     * drop the exit button.
     */
    protected boolean shouldShowExitScreenButton() {
        return true;
    }

    protected boolean shouldShowFloatViewButton() {
        return false;
    }

    protected boolean shouldShowMoreButton() {
        return false;
    }

    protected boolean shouldShowScreenshotButton() {
        return false;
    }

    @Override
    protected boolean shouldShowPrevButton() {
        return true;
    }

    @Override
    protected boolean shouldShowNextButton() {
        return true;
    }

    @Override
    protected boolean shouldShowGestureGuide() {
        return true;
    }

    @Override
    protected boolean shouldShowLoadingProgressBar() {
        return true;
    }

    @Override
    protected boolean shouldShowHifiIcon() {
        return false;
    }

    @Override
    protected ImageView getPlayBtn() {
        return findViewById(R.id.player_iv_play_state);
    }

    @Override
    protected ImageView getPrevBtn() {
        return findViewById(R.id.player_iv_play_prev);
    }

    @Override
    protected ImageView getNextBtn() {
        return findViewById(R.id.player_iv_play_next);
    }

    @Override
    protected SeekBar getSeekBar() {
        return findViewById(R.id.player_seek_bar);
    }

    protected ImageView getFloatingWindowBtn() {
        return findViewById(R.id.player_iv_float_view);
    }

    protected ImageView getHifiBtn() {
        return findViewById(R.id.player_iv_hifi);
    }

    protected ImageView getScreenshotBtn() {
        return findViewById(R.id.player_iv_screenshot);
    }

    protected ImageView getMoreIvBtn() {
        return findViewById(R.id.player_iv_more);
    }

    @Override
    protected TextView getCurrentPositionTextView() {
        return findViewById(R.id.player_tv_current_time);
    }

    @Override
    protected TextView getDurationTextView() {
        return findViewById(R.id.player_tv_total_time);
    }

    @Override
    protected TextView getTitleTextView() {
        // Besides returning the title, this attaches the exit forwarding to it, so tapping the
        // title acts like the exit button; a layout without this id yields null and no listener is
        // set.
        TextView title = findViewById(R.id.player_title_with_back);
        if (title != null) {
            title.setOnClickListener(v -> {
                if (mOnExitClickListener != null) {
                    mOnExitClickListener.onClick(v);
                }
            });
        }
        return title;
    }

    @Override
    protected ImageView getLockImageView() {
        return findViewById(R.id.player_iv_lock);
    }

    @Override
    protected boolean shouldRespondHorizontalGesture() {
        return true;
    }

    @CallSuper
    @Override
    protected void onInit() {
        super.onInit();
        mFloatViewBtn = findViewById(R.id.player_iv_float_view);
        mExitFullScreenBtn = findViewById(R.id.player_iv_exit_fullscreen);
        mHifiIv = findViewById(R.id.player_iv_hifi);
        mMoreIv = findViewById(R.id.player_iv_more);
        // A false hook makes the button GONE rather than INVISIBLE, so it takes no room in the
        // layout.
        mFloatViewBtn.setVisibility(shouldShowFloatViewButton() ? VISIBLE : GONE);
        mExitFullScreenBtn.setVisibility(shouldShowExitScreenButton() ? VISIBLE : GONE);
        mMoreIv.setVisibility(shouldShowMoreButton() ? VISIBLE : GONE);
        mHifiIv.setVisibility(shouldShowHifiIcon() ? VISIBLE : GONE);
        mExitFullScreenBtn.setOnClickListener(v -> {
            if (mOnExitClickListener != null) {
                mOnExitClickListener.onClick(v);
            }
        });

        setupScreenShot();
    }

    /**
     * Only the show branch casts getContext to FragmentActivity, so the host must be one whenever
     * shouldShowScreenshotButton returns true; mPlayController and mReportHandler are inherited
     * from the base class.
     */
    private void setupScreenShot() {
        mScreenshotIv = findViewById(R.id.player_iv_screenshot);
        if (shouldShowScreenshotButton()) {
            mScreenshotIv.setVisibility(VISIBLE);
            mPlayerScreenshot = new PlayerScreenshot((FragmentActivity) getContext(), this,
                    mPlayController);
            // Screenshot taps are reported through the base report handler and skipped while it is
            // null.
            mPlayerScreenshot.setScreenshotClickListener(() -> {
                if (mReportHandler != null) {
                    mReportHandler.onScreenButtonClick();
                }
            });
            // getScreenshotBtn looks up the same view already held in mScreenshotIv.
            mPlayerScreenshot.init(getScreenshotBtn());
        } else {
            mScreenshotIv.setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The base class removes every child on detach, the screenshot button too, so the saver
        // thread is not needed again.
        if (mPlayerScreenshot != null) {
            mPlayerScreenshot.release();
        }
    }
}
