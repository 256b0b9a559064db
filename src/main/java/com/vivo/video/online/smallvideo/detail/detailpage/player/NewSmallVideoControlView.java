/*
 * A player control view for the small-video detail page. A single tap starts, pauses or resumes
 * playback, a double tap goes to a listener, and a finished video is restarted as a replay. Taps
 * of both kinds write to mLastTouchTime, so a single tap that comes within 500 ms of any earlier
 * tap is dropped. Once the first completion sets mIsReplay, the loading bar and the cover stay
 * hidden. Every accessor for the base class's standard controls returns null, and only the play
 * button from this class's own layout is shown or hidden here.
 */
package com.vivo.video.online.smallvideo.detail.detailpage.player;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vivo.video.baselibrary.imageloader.ImageLoaderOptions;
import com.vivo.video.online.R;
import com.vivo.video.player.BasePlayerControllerView;
import com.vivo.video.player.PlayerControllerViewLayerType;

public class NewSmallVideoControlView extends BasePlayerControllerView {
    private ImageView mPlayBtn;
    /**
     * Set once the player is released, so release runs at most once for each instance.
     */
    private boolean mHasRemoved = false;
    /**
     * Set only in onCompleted and never cleared in this class.
     */
    private boolean mIsReplay = false;
    protected ImageLoaderOptions mFitImageLoaderOptions;

    /**
     * In milliseconds, since it is compared with differences of System.currentTimeMillis().
     */
    private static final long TOUCH_TIME = 500;
    private long mLastTouchTime;

    public NewSmallVideoControlView(@NonNull Context context) {
        super(context);

        // Both constructors build the same options: center crop, caching on disk and in memory,
        // and the black drawable as both the placeholder and the failure image.
        mFitImageLoaderOptions = new ImageLoaderOptions.Builder().cacheOnDisk(true)
                .cacheInMemory(true).scaleType(ImageView.ScaleType.CENTER_CROP).
                        placeHolder(R.drawable.lib_sm_video_black).showImageOnFail(R.drawable.lib_sm_video_black).build();
    }

    public NewSmallVideoControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        mFitImageLoaderOptions = new ImageLoaderOptions.Builder().cacheOnDisk(true)
                .cacheInMemory(true).scaleType(ImageView.ScaleType.CENTER_CROP).
                        placeHolder(R.drawable.lib_sm_video_black).showImageOnFail(R.drawable.lib_sm_video_black).build();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.player_small_video_detail_control_view;
    }

    @Override
    protected ImageLoaderOptions getImageLoaderOptions() {
        return mFitImageLoaderOptions;
    }

    @Override
    public boolean shouldShowLoadingProgressBar() {
        // Returns false after the first completion, so the looped restart runs without the loading
        // bar.
        return !mIsReplay;
    }

    @Override
    protected boolean shouldShowVideoCover() {
        return !mIsReplay;
    }

    public interface OnDoubleClickListener {
        public void onDoubleClick(MotionEvent event);
    }

    private OnDoubleClickListener mOnDoubleClickListener;

    public void setOnDoubleClickListener(OnDoubleClickListener l) {
        mOnDoubleClickListener = l;
    }

    @Override
    protected void onInit() {
        // The play button comes from the custom layout, not from getPlayBtn().
        mPlayBtn = (ImageView) findViewById(R.id.video_play);
    }

    @Override
    public void onDoubleTapped(MotionEvent e) {
        // Stamping the time here means a single tap that arrives within 500 ms after a double tap
        // is ignored.
        mLastTouchTime = System.currentTimeMillis();
        if (mOnDoubleClickListener != null) {
            mOnDoubleClickListener.onDoubleClick(e);
        }
    }

    @Override
    public void onSingleTapped(MotionEvent e) {
        long time = System.currentTimeMillis();
        // A tap right after another tap belongs to a double tap and is ignored
        if (time - mLastTouchTime > TOUCH_TIME) {
            mLastTouchTime = time;
        } else {
            mLastTouchTime = time;
            return;
        }
        // While loading, a tap only updates the timestamp.
        if (!mIsLoading) {
            // The play-control layer is shown only when no layer is up; any other layer stays as
            // it is.
            if (mShowLayerType == PlayerControllerViewLayerType.LAYER_NONE) {
                showLayer(PlayerControllerViewLayerType.LAYER_PLAY_CONTROL);
            }
            // There are three cases. If the player is not prepared, playback starts from scratch.
            // If it is playing, it pauses and the button is shown. If it is paused, it resumes and
            // the button is hidden.
            if (!mPlayController.isPrepared()) {
                mPlayController.startPlay();
                mPlayBtn.setVisibility(GONE);
            } else if (mPlayController.isPlaying()) {
                pause(true);
                mPlayBtn.setVisibility(VISIBLE);
            } else {
                mPlayController.start();
                mPlayBtn.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onPaused() {
        super.onPaused();
        // The button appears on every pause the player reports, not only on pauses from taps.
        mPlayBtn.setVisibility(VISIBLE);
    }

    @Override
    public void onCompleted() {
        // This must be set before restarting, so that shouldShowVideoCover and
        // shouldShowLoadingProgressBar already return false for the replay.
        mIsReplay = true;
        mPlayController.startPlay(true);
    }

    @Override
    protected boolean shouldVideoFillHeight() {
        return true;
    }

    @Override
    protected ImageView getPlayBtn() {
        return null;
    }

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
        return null;
    }

    @Override
    protected TextView getCurrentPositionTextView() {
        return null;
    }

    @Override
    protected TextView getDurationTextView() {
        return null;
    }

    @Override
    protected TextView getTitleTextView() {
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The flag means a second detach does not call release again.
        releasePlayResource();
    }

    private void releasePlayResource() {
        if (!mHasRemoved) {
            mPlayController.release();
            mHasRemoved = true;
        }
    }
}
