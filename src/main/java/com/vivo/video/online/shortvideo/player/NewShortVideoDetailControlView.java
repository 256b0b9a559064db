/*
 * Controller overlay for the inline short-video detail player. It hands the layout's buttons, seek
 * bar and time views to the base controller, turns on gestures, double tap and both progress bars,
 * and decides whether the prev and next buttons appear. The fullscreen button opens the fullscreen
 * fragment for the bound video. When the sticky back event arrives later, the handler points the
 * play controller back at this view and then resumes, pauses or shows the replay layer, according
 * to the event's playing flag. Detaching from the window stops the controller at most once.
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
import com.vivo.video.online.R;
import com.vivo.video.online.shortvideo.detail.view.ShortVideoDetailFullscreenFragment;
import com.vivo.video.online.shortvideo.player.event.ShortFullScreenBackEvent;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.player.BasePlayerControllerView;
import com.vivo.video.player.PlayerControllerViewLayerType;
import com.vivo.video.player.PlayerErrorInfo;
import com.vivo.video.player.PlayerErrorType;
import com.vivo.video.player.PlayerNetworkPreference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewShortVideoDetailControlView extends BasePlayerControllerView {
    private static final String TAG = "ShortDetailControlView";

    protected ImageView mCoverImage;

    protected View mTitleArea;
    protected View mPlayArea;
    protected View mProgressArea;
    protected View mFullscreenBtn;


    /**
     * Passed unchanged to the fullscreen fragment, so it must be set before the fullscreen button
     * is tapped.
     */
    private OnlineVideo mVideoBean;
    /**
     * Set on the first detach so that a later detach does not call stop() again.
     */
    private boolean mHasRemoved = false;
    private boolean mIsShowPrevBtn = true;
    private boolean mIsShowNextBtn = true;

    public NewShortVideoDetailControlView(@NonNull Context context) {
        super(context);
    }

    public NewShortVideoDetailControlView(@NonNull Context context,
                                          @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoBean(OnlineVideo videoBean) {
        mVideoBean = videoBean;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.player_short_video_list_control_view;
    }

    @Override
    public boolean shouldRespondHorizontalGesture() {
        return true;
    }

    @Override
    public boolean shouldRespondVerticalGesture() {
        return true;
    }

    @Override
    public boolean shouldRespondDoubleTap() {
        return true;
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
    protected boolean shouldShowNextButton() {
        return mIsShowNextBtn;
    }

    @Override
    protected boolean shouldShowPrevButton() {
        return mIsShowPrevBtn;
    }

    /**
     * Stores the flag read by shouldShowPrevButton, then gives the listener to the prev button and
     * to the replay view when that view exists. When show is false the button keeps whatever
     * listener it had before, and only the replay view is told.
     */
    public void setShowPrevButton(boolean show, View.OnClickListener listener) {
        mIsShowPrevBtn = show;
        if (show && getPrevBtn() != null) {
            getPrevBtn().setOnClickListener(listener);
        }
        if (mReplayView != null) {
            mReplayView.setPrevListener(show, listener);
        }
    }

    /**
     * Works the same way as setShowPrevButton, but for the next button and the replay view's next
     * action.
     */
    public void setShowNextButton(boolean show, View.OnClickListener listener) {
        mIsShowNextBtn = show;
        if (show && getNextBtn() != null) {
            getNextBtn().setOnClickListener(listener);
        }
        if (mReplayView != null) {
            mReplayView.setNextListener(show, listener);
        }
    }

    @Override
    protected ImageView getPlayBtn() {
        // This getter and the ones after it look the view up by id on every call and return null
        // if the id is not in the inflated content.
        return (ImageView) findViewById(R.id.video_play);
    }

    @Override
    protected ImageView getPrevBtn() {
        return (ImageView) findViewById(R.id.video_play_prev);
    }

    @Override
    protected ImageView getNextBtn() {
        return (ImageView) findViewById(R.id.video_play_next);
    }

    @Override
    protected SeekBar getSeekBar() {
        return (SeekBar) findViewById(R.id.video_play_progress);
    }

    @Override
    protected TextView getCurrentPositionTextView() {
        return (TextView) findViewById(R.id.video_current_time);
    }

    @Override
    protected TextView getDurationTextView() {
        return (TextView) findViewById(R.id.video_end_time);
    }

    @Override
    protected TextView getTitleTextView() {
        TextView titleView = (TextView) findViewById(R.id.video_title_area);
        return null;
    }

    @Override
    protected ImageView getEnterFullScreenBtn() {
        return (ImageView) findViewById(R.id.video_play_fullscreen);
    }

    @Override
    protected boolean shouldShowGestureGuide() {
        return false;
    }

    @Override
    protected void onInit() {
        mCoverImage = (ImageView) findViewById(R.id.video_cover);
        mTitleArea = findViewById(R.id.video_title_area);
        mPlayArea = findViewById(R.id.video_play_area);
        mProgressArea = findViewById(R.id.video_progress_area);
        mFullscreenBtn = findViewById(R.id.video_play_fullscreen);

        mFullscreenBtn.setOnClickListener((v) -> {
            // The cast requires the view to be hosted in a FragmentActivity; any other host makes
            // a tap throw ClassCastException.
            FragmentActivity activity = (FragmentActivity) getContext();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            ShortVideoDetailFullscreenFragment.switchToFullScreen(fragmentManager, mVideoBean, true);
            if (mReportHandler != null) {
                mReportHandler.onScreenButtonClick();
            }
        });
    }

    /**
     * Because the subscription is sticky, EventBus also delivers the last posted back event when a
     * subscriber registers after it was posted. Removing the event right away means it is handled
     * once and not replayed on a later registration.
     */
    @Subscribe(sticky = true)
    public void onFullScreenBackEvent(ShortFullScreenBackEvent event) {
        BBKLog.i(TAG, "onFullScreenBackEvent: ");
        EventBus.getDefault().removeStickyEvent(event);
        if (mPlayController != null) {
            // Points the controller's listener and player view back at this overlay before any
            // play or pause, so later player callbacks reach this view.
            mPlayController.setPlayerControllerListener(this);
            mPlayController.setPlayerView(mPlayerView);
            if (event.isPlaying) {
                // A true result means the device is on mobile data without permission to play
                // there; the confirm error has already been raised, so playback is not restarted.
                // A false result starts playback and clears the layers.
                if (!checkNetWork()) {
                    mPlayController.startPlay(false);
                    showLayer(PlayerControllerViewLayerType.LAYER_NONE);
                }
            } else {
                // When playback was not running, a finished video shows the replay layer.
                // Otherwise the video is paused, the play-control layer is shown, and the network
                // check runs only for its side effect of raising the confirm error.
                if (mPlayController.isPlayCompleted()) {
                    showLayer(PlayerControllerViewLayerType.LAYER_REPLAY);
                } else {
                    mPlayController.pause();
                    showLayer(PlayerControllerViewLayerType.LAYER_PLAY_CONTROL);
                    checkNetWork();
                }
            }
        }
    }

    /**
     * Returns true, after passing ERROR_MOBILE_NETWORK_CONFIRM to onError, only when mobile data
     * is connected and the mobile-play preference is off. For example, on Wi-Fi it returns false
     * and raises no error.
     */
    private boolean checkNetWork() {
        if (NetworkUtils.isMobileConnected() && !PlayerNetworkPreference.isAllowMobileNetworkPlay()) {
            PlayerErrorInfo errorInfo = new PlayerErrorInfo(PlayerErrorType.ERROR_MOBILE_NETWORK_CONFIRM);
            onError(errorInfo);
            return true;
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Playback is stopped when the overlay leaves the window, and the guard in
        // releasePlayResource keeps this to a single stop per view.
        releasePlayResource();
    }

    private void releasePlayResource() {
        if (!mHasRemoved) {
            mHasRemoved = true;
            mPlayController.stop();
        }
    }
}
