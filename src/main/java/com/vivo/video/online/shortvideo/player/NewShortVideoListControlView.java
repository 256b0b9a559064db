/*
 * Player controller overlay for a short video in a list. It gives BasePlayerControllerView its own
 * layout and widgets, turns off swipe and double-tap gestures, and keeps the bottom progress bar,
 * loading indicator and cover. The fullscreen button opens the fullscreen detail fragment for the
 * bound video, and mIsFullScreenShown stays true while that page is up. When fullscreen closes, a
 * sticky back event hands the play controller and player view back to this overlay and restores
 * the playing, paused or replay state, with a mobile-network check first. Detaching or entering
 * the detail page removes the view once.
 */
package com.vivo.video.online.shortvideo.player;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.utils.NetworkUtils;
import com.vivo.video.baselibrary.utils.ViewUtils;
import com.vivo.video.online.R;
import com.vivo.video.online.shortvideo.detail.event.ShortEnterDetailEvent;
import com.vivo.video.online.shortvideo.detail.view.ShortVideoDetailFullscreenFragment;
import com.vivo.video.online.shortvideo.player.event.ShortFullScreenBackEvent;
import com.vivo.video.online.shortvideo.player.event.ShortFullScreenShownEvent;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.player.BasePlayerControllerView;
import com.vivo.video.player.PlayerControllerViewLayerType;
import com.vivo.video.player.PlayerErrorInfo;
import com.vivo.video.player.PlayerErrorType;
import com.vivo.video.player.PlayerNetworkPreference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewShortVideoListControlView extends BasePlayerControllerView {

    private static final String TAG = "ShortListControlView";

    protected View mTitleArea;
    protected View mProgressArea;
    protected View mPlayArea;
    protected View mFullscreenBtn;
    protected ImageView mCoverImage;
    private OnlineVideo mVideoBean;
    /**
     * Set to true by ShortFullScreenShownEvent and back to false by ShortFullScreenBackEvent;
     * while it is true, releasePlayResource leaves the player running.
     */
    private boolean mIsFullScreenShown = false;

    public NewShortVideoListControlView(@NonNull Context context) {
        super(context);
    }

    public NewShortVideoListControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor sets mVideoBean, which is the video the fullscreen button passes to
     * the fullscreen fragment.
     */
    public NewShortVideoListControlView(@NonNull Context context, OnlineVideo video) {
        super(context);
        mVideoBean = video;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.player_short_video_list_control_view;
    }

    /**
     * All three gesture hooks return false, so this overlay opts out of horizontal swipes,
     * vertical swipes and double taps.
     */
    @Override
    public boolean shouldRespondHorizontalGesture() {
        return false;
    }

    @Override
    public boolean shouldRespondVerticalGesture() {
        return false;
    }

    @Override
    public boolean shouldRespondDoubleTap() {
        return false;
    }

    @Override
    public boolean shouldShowBottomProgressBar() {
        return true;
    }

    @Override
    public boolean shouldShowLoadingProgressBar() {
        return true;
    }

    @Override
    protected boolean shouldShowVideoCover() {
        return true;
    }

    @Override
    protected ImageView getPlayBtn() {
        return findViewById(R.id.video_play);
    }

    /**
     * This layout has no previous or next buttons, so both getters return null.
     */
    @Override
    protected ImageView getPrevBtn() {
        return null;
    }

    @Override
    protected ImageView getNextBtn() {
        return null;
    }

    @Override
    protected SeekBar getSeekBar() {
        return findViewById(R.id.video_play_progress);
    }

    @Override
    protected TextView getCurrentPositionTextView() {
        return findViewById(R.id.video_current_time);
    }

    @Override
    protected TextView getDurationTextView() {
        return findViewById(R.id.video_end_time);
    }

    @Override
    protected TextView getTitleTextView() {
        TextView tv = findViewById(R.id.video_title_area);
        return tv;
    }

    @Override
    protected ImageView getEnterFullScreenBtn() {
        return findViewById(R.id.video_play_fullscreen);
    }

    @Override
    protected void onInit() {
        // These lookups run once and expect the layout from getContentLayout to contain every id;
        // mFullscreenBtn is used at once, so it must exist.
        mCoverImage = findViewById(R.id.video_cover);
        mTitleArea = findViewById(R.id.video_title_area);
        mPlayArea = findViewById(R.id.video_play_area);
        mProgressArea = findViewById(R.id.video_progress_area);
        mFullscreenBtn = findViewById(R.id.video_play_fullscreen);
        mFullscreenBtn.setOnClickListener(v -> {
            // The cast needs the hosting context to be a FragmentActivity; any other context
            // throws ClassCastException when the button is clicked.
            FragmentActivity activity = (FragmentActivity) getContext();
            FragmentManager fm = activity.getSupportFragmentManager();
            //点击打开全屏短视频详情页
            ShortVideoDetailFullscreenFragment.switchToFullScreen(fm, mVideoBean, true, false);

            // The report handler is optional; without one the click still opens fullscreen but
            // reports nothing.
            if (mReportHandler != null) {
                mReportHandler.onScreenButtonClick();
            }
        });
    }

    /**
     * 从短视频全屏详情页回来
     *
     * @param event 全屏关闭事件
     */
    @Subscribe(sticky = true)
    public void onFullScreenBackEvent(ShortFullScreenBackEvent event) {
        BBKLog.i(TAG, "onFullScreenBackEvent: ");
        // Clearing the flag first means a later detach will stop playback again, rather than
        // leaving it running for a fullscreen page that has closed.
        mIsFullScreenShown = false;
        // The event is sticky, so it is removed once handled; otherwise it would be delivered
        // again to any subscriber that registers later.
        EventBus.getDefault().removeStickyEvent(event);
        // The listener and player view are pointed back at this overlay before any start, pause or
        // layer change below.
        if (mPlayController != null) {
            mPlayController.setPlayerControllerListener(this);
            mPlayController.setPlayerView(mPlayerView);

            if (event.isPlaying) {
                // Playback resumes only when checkNetWork returns false; when it returns true it
                // has already raised the mobile-network confirmation, so startPlay is not called
                // and no layer is forced.
                if (!checkNetWork()) {
                    mPlayController.startPlay(false);
                    showLayer(PlayerControllerViewLayerType.LAYER_NONE);
                }
            } else {
                // If the video was not playing when fullscreen closed, a finished video gets the
                // replay layer and any other video is paused with the play control layer shown.
                if (mPlayController.isPlayCompleted()) {
                    showLayer(PlayerControllerViewLayerType.LAYER_REPLAY);
                } else {
                    mPlayController.pause();
                    showLayer(PlayerControllerViewLayerType.LAYER_PLAY_CONTROL);

                    // The return value is ignored; the call is made only so the confirmation
                    // appears when on mobile data without permission.
                    checkNetWork();
                }

            }
        }
    }

    /**
     * Returns true, after reporting ERROR_MOBILE_NETWORK_CONFIRM through onError, only when
     * isMobileConnected is true and mobile playback is not allowed; if isMobileConnected is false
     * it returns false with no error.
     */
    private boolean checkNetWork() {
        boolean hasError = false;
        //处于移动网络且未允许播放时需要用户进行确认
        if (NetworkUtils.isMobileConnected() && !PlayerNetworkPreference.isAllowMobileNetworkPlay()) {
            onError(new PlayerErrorInfo(PlayerErrorType.ERROR_MOBILE_NETWORK_CONFIRM));
            hasError = true;
        }
        return hasError;
    }

    /**
     * 监听全屏已显示
     *
     * @param event 全屏已显示事件
     */
    @Subscribe
    public void onFullScreenShownEvent(ShortFullScreenShownEvent event) {
        mIsFullScreenShown = true;
    }

    /**
     * 监听进入到详情页的事件
     *
     * @param event 进入详情页的事件
     */
    @Subscribe
    public void onShortEnterDetailEvent(ShortEnterDetailEvent event) {
        // Passing true keeps the play controller running, so only this view is removed when the
        // detail page takes over.
        releasePlayResource(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing false stops playback unless the fullscreen page is showing.
        releasePlayResource(false);
    }

    /**
     * 释放播放资源和移除 View
     *
     * @param isHoldPlayController 是否保持 PlayController
     */
    private void releasePlayResource(boolean isHoldPlayController) {
        // Runs at most once per instance because of mHasRemoved, and does nothing at all when the
        // inherited mIsHoldPlayControllerBeforeDestroy flag is set.
        if (!mHasRemoved && !mIsHoldPlayControllerBeforeDestroy) {
            // The flag is set before removal. If removing the view detaches it, the nested
            // onDetachedFromWindow call then stops at the guard above instead of repeating the
            // work.
            mHasRemoved = true;
            if (!isHoldPlayController) {
                // Example: a detach while fullscreen is shown arrives with isHoldPlayController
                // false but mIsFullScreenShown true, so stop is skipped and only the view is
                // removed.
                if (!mIsFullScreenShown && mPlayController != null) {
                    // 全屏要保持播放 不能调用停止
                    mPlayController.stop();
                }
            }
            ViewUtils.removeView(this);
        }
    }
}
