/*
 * Overlay of playback controls bound to a UnitedPlayer. It inflates a layout looked up by name,
 * wires the buttons and seek bar it finds to one inner click/seek listener, and redraws title,
 * play/pause state and progress from the player. Player state changes arrive through an inner
 * IPlayerListener. A runnable that re-posts itself refreshes the times and the seek bar about once
 * a second until playback is idle or completed. Auto-hide works from a deadline kept in uptime
 * milliseconds, so the deadline survives detach and is posted again on attach, and host code hears
 * of back, track-list, progress and visibility events through ControllerListener.
 */
package com.vivo.playersdk.ui;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vivo.playersdk.common.Constants;
import com.vivo.playersdk.common.ResourceHelper;
import com.vivo.playersdk.model.VideoTrackInfo;
import com.vivo.playersdk.player.UnitedPlayer;
import com.vivo.playersdk.player.base.IPlayerListener;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

public class PlayerControlView extends FrameLayout {

    private static final String TAG = "PlayerControlView";

    /**
     * 默认隐藏超时时长
     */
    public static final int DEFAULT_SHOW_TIMEOUT_MS = 3000;

    /**
     * Seek bar range; positions map linearly onto 0..1000, so each step is one thousandth of the
     * duration.
     */
    private static final int PROGRESS_BAR_MAX = 1000;

    /**
     * Sentinel meaning no hide deadline is pending; as a duration it counts as unknown and maps to
     * position 0.
     */
    private static final long TIME_UNSET = -9223372036854775807L;

    /**
     * Auto-hide delay in ms; zero or negative keeps the controls shown until hide() is called.
     */
    private int showTimeoutMs;

    private ResourceHelper resourceHelper;

    private TextView durationView;

    private TextView positionView;

    private TextView titleView;

    private SeekBar progressBar;

    private View playButton;

    private View pauseButton;

    private View exitButton;

    private View trackSelectButton;

    private UnitedPlayer mPlayer;

    private ControllerListener controllerListener;

    /**
     * Scratch buffer shared with formatter by stringForTime; it is cleared before each format so
     * results do not pile up.
     */
    private final StringBuilder formatBuilder;

    private final Formatter formatter;

    private final ComponentListener componentListener;

    private final PlayerListener playerListener;

    /**
     * Absolute SystemClock.uptimeMillis() moment at which the controls should hide, or TIME_UNSET;
     * kept across detach so onAttachedToWindow can post the remaining delay.
     */
    private long hideAtMs = TIME_UNSET;

    private boolean isAttachedToWindow;

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while set, periodic updates leave
     * the thumb and position text to the user's drag.
     */
    private boolean draggingSeekbar = false;

    private Context mContext;

    /**
     * 播放控制器监听
     */
    public interface ControllerListener {

        /**
         * 返回按钮点击回调
         */
        void onBackButtonClicked();

        /**
         * 进度条改变时的回调
         * @param progress
         */
        void onProgressUpdated(int progress);

        /**
         * 控制器可见性改变时的回调
         * @param visibility
         */
        void onVisibilityChange(int visibility);

        /**
         * 弹出轨道选择列表
         * @param trackInfoList
         */
        void onShowTrackSelectDialog(ArrayList<VideoTrackInfo> trackInfoList);

    }

    public PlayerControlView(Context context) {
        this(context, null);
    }

    /**
     * The formatter and both listeners are created before bindViewListeners, which hands
     * componentListener to the inflated views.
     */
    public PlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context.getApplicationContext();
        showTimeoutMs = DEFAULT_SHOW_TIMEOUT_MS;
        resourceHelper = new ResourceHelper(context);
        int controllerLayoutId = resourceHelper.getLayoutID("default_playback_control_view");
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        componentListener = new ComponentListener();
        playerListener = new PlayerListener();
        LayoutInflater.from(context).inflate(controllerLayoutId, this);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        bindViewListeners();

    }

    /**
     * Looks up each control by resource name; any of them may be missing from a layout, so each is
     * null-checked before use. Buttons and seek bar share componentListener, which tells them
     * apart by identity.
     */
    private void bindViewListeners() {
        durationView = (TextView) findViewById(resourceHelper.getID("total_play_duration"));
        positionView = (TextView) findViewById(resourceHelper.getID("current_play_position"));
        progressBar = (SeekBar) findViewById(resourceHelper.getID("play_progress"));
        if (progressBar != null) {
            progressBar.setOnSeekBarChangeListener(componentListener);
            progressBar.setMax(PROGRESS_BAR_MAX);
        }
        playButton = (View) findViewById(resourceHelper.getID("btn_play"));
        if (playButton != null) {
            playButton.setOnClickListener(componentListener);
        }
        pauseButton = (View) findViewById(resourceHelper.getID("btn_pause"));
        if (pauseButton != null) {
            pauseButton.setOnClickListener(componentListener);
        }

        exitButton = (View) findViewById(resourceHelper.getID("btn_exit"));
        if (exitButton != null) {
            exitButton.setOnClickListener(componentListener);
        }

        trackSelectButton = findViewById(resourceHelper.getID("track_select"));
        if (trackSelectButton != null) {
            trackSelectButton.setOnClickListener(componentListener);
        }
        titleView = (TextView) findViewById(resourceHelper.getID("player_title"));
    }

    /**
     * 绑定播放器
     * @param player
     */
    public void setPlayer(UnitedPlayer player) {
        // Passing the same player again does nothing; otherwise the player listener moves from the
        // old player to the new one before the UI is redrawn, so events from the previous player
        // stop arriving.
        if (mPlayer != player) {
            if (mPlayer != null) {
                mPlayer.removePlayListener(playerListener);
            }
            mPlayer = player;
            if (mPlayer != null) {
                mPlayer.addPlayListener(playerListener);
            }
            updateAll();
        }
    }

    /**
     * 设置控制器监听
     * @param listener
     */
    public void setControllerListener(ControllerListener listener) {
        this.controllerListener = listener;
    }

    /**
     * 是否可见
     * @return
     */
    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * 隐藏
     */
    public void hide() {
        // The visibility callback fires even when the view was already hidden, and both pending
        // runnables are cancelled so no refresh or second hide follows.
        if (isVisible()) {
            setVisibility(GONE);
        }
        if (controllerListener != null) {
            controllerListener.onVisibilityChange(getVisibility());
        }
        removeCallbacks(updateProgressAction);
        removeCallbacks(hideAction);
        hideAtMs = TIME_UNSET;
    }

    /**
     * 显示
     */
    public void show() {
        // Callback, full refresh and focus happen only on a real change from hidden to visible,
        // but every call restarts the auto-hide timer, so repeated show() calls extend the display
        // time.
        if (!isVisible()) {
            setVisibility(VISIBLE);
            if (controllerListener != null) {
                controllerListener.onVisibilityChange(getVisibility());
            }
            updateAll();
            requestPlayPauseFocus();
        }
        hideAfterTimeout();
    }

    private final Runnable hideAction =
            new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            };

    /**
     * 设置控制器显示超时时长
     * @param showTimeoutMs
     */
    public void setShowTimeoutMs(int showTimeoutMs) {
        this.showTimeoutMs = showTimeoutMs;
    }

    public int getShowTimeoutMs() {
        return showTimeoutMs;
    }


    public void updateVideoTitle() {
        if (titleView != null) {
            // Needs a bound player; updateAll only calls it when mPlayer is non-null. An empty
            // title leaves the previous text in place.
            if (!TextUtils.isEmpty(mPlayer.getPlayingVideoTitle())) {
                titleView.setText(mPlayer.getPlayingVideoTitle());
            }
        }
    }

    /**
     * Does nothing without a player, so the views keep whatever they last showed.
     */
    private void updateAll() {
        if (mPlayer != null) {
            updateVideoTitle();
            updatePlayPauseButton();
            updateNavigation();
            updateProgress();
        }
    }

    private void updatePlayPauseButton() {
        // Refreshes are skipped while hidden or detached; show() and onAttachedToWindow call
        // updateAll to catch up.
        if (!isVisible() || !isAttachedToWindow) {
            return;
        }
        boolean requestPlayPauseFocus = false;
        boolean playing = mPlayer != null && mPlayer.getCurrentPlayState() == Constants.PlayerState.STARTED;
        if (playButton != null) {
            // If the focused button is about to be hidden (for example play is focused when
            // playback starts), focus is handed to the other button afterwards.
            requestPlayPauseFocus |= playing && playButton.isFocused();
            playButton.setVisibility(playing ? GONE : VISIBLE);
        }
        if (pauseButton != null) {
            requestPlayPauseFocus |= !playing && pauseButton.isFocused();
            pauseButton.setVisibility(playing ? VISIBLE : GONE);
        }
        if (requestPlayPauseFocus) {
            requestPlayPauseFocus();
        }
    }

    private void updateNavigation() {
        if (!isVisible() || !isAttachedToWindow) {
            return;
        }
    }

    private final Runnable updateProgressAction =
            new Runnable() {
                @Override
                public void run() {
                    updateProgress();
                }
            };

    private void updateProgress() {
        if (!isVisible() || !isAttachedToWindow) {
            return;
        }
        // Without a player both times are 0, so the display reads "00:00".
        long duration = mPlayer == null ? 0 : mPlayer.getDuration();
        long position = mPlayer == null ? 0 : mPlayer.getCurrentPosition();
        if (durationView != null) {
            durationView.setText(stringForTime(duration));
        }
        if (positionView != null && !draggingSeekbar) {
            positionView.setText(stringForTime(position));
        }

        if (progressBar != null) {
            if (!draggingSeekbar) {
                progressBar.setProgress(progressBarValue(position));
            }
            long bufferedPosition = mPlayer == null ? 0 : mPlayer.getBuffedPosition();
            progressBar.setSecondaryProgress(progressBarValue(bufferedPosition));

        }
        // Remove scheduled updates.
        removeCallbacks(updateProgressAction);

        Constants.PlayerState playbackState = mPlayer == null ? Constants.PlayerState.IDLE : mPlayer.getCurrentPlayState();
        // IDLE and PLAYBACK_COMPLETED end the polling; any other state posts the next refresh,
        // every 1000 ms when not playing.
        if (playbackState != Constants.PlayerState.IDLE && playbackState != Constants.PlayerState.PLAYBACK_COMPLETED) {
            long delayMs = 1000;
            if (playbackState == Constants.PlayerState.STARTED) {
                // While playing, the next tick is aimed at the next whole second of position: at
                // 12350 ms the delay is 650 ms; at 12900 ms it would be 100, under the 200 ms
                // floor, so 1100 ms is used instead.
                delayMs = 1000 - (position % 1000);
                if (delayMs < 200) {
                    delayMs += 1000;
                }
            }
            postDelayed(updateProgressAction, delayMs);
        }
    }

    /**
     * The track button is shown only when the player reports more than one track; it is refreshed
     * from onStateChanged, not from updateAll.
     */
    private void updateTrackSelectButton() {
        if (trackSelectButton != null) {
            if (mPlayer != null) {
                ArrayList<VideoTrackInfo> trackInfos = mPlayer.getVideoTrackList();
                if (trackInfos != null && trackInfos.size() > 1) {
                    trackSelectButton.setVisibility(View.VISIBLE);
                } else {
                    trackSelectButton.setVisibility(View.GONE);
                }
            } else {
                trackSelectButton.setVisibility(View.GONE);
            }
        }
    }

    private void requestPlayPauseFocus() {
        boolean playing = mPlayer != null && mPlayer.getCurrentPlayState() == Constants.PlayerState.STARTED;
        if (!playing && playButton != null) {
            playButton.requestFocus();
        } else if (playing && pauseButton != null) {
            pauseButton.requestFocus();
        }
    }

    /**
     * Cancels any earlier hide first so only one is pending. When detached, only the deadline is
     * stored and onAttachedToWindow posts it later.
     */
    private void hideAfterTimeout() {
        removeCallbacks(hideAction);
        if (showTimeoutMs > 0) {
            hideAtMs = SystemClock.uptimeMillis() + showTimeoutMs;
            if (isAttachedToWindow) {
                postDelayed(hideAction, showTimeoutMs);
            }
        } else {
            hideAtMs = TIME_UNSET;
        }
    }

    private final class ComponentListener implements SeekBar.OnSeekBarChangeListener, OnClickListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // A user drag only previews the target time in the position text, and the seek happens
            // when the touch ends. Changes made in code, such as setProgress from updateProgress,
            // are reported to controllerListener instead.
            if (fromUser && positionView != null) {
                positionView.setText(stringForTime(positionValue(progress)));
            }
            if (!fromUser) {
                if (controllerListener != null) {
                    controllerListener.onProgressUpdated(progress);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Auto-hide is suspended while dragging and restarted in onStopTrackingTouch.
            removeCallbacks(hideAction);
            draggingSeekbar = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            draggingSeekbar = false;
            if (mPlayer != null) {
                // Converts the bar value back to ms; for example progress 250 of a 120000 ms video
                // seeks to 30000.
                mPlayer.seekTo(positionValue(seekBar.getProgress()));
            }
            hideAfterTimeout();
        }

        @Override
        public void onClick(View view) {
            // With no player bound, every click is ignored, including back; any handled click
            // restarts the auto-hide timer.
            if (mPlayer != null) {
                if (playButton == view) {
                    mPlayer.start();
                } else if (pauseButton == view) {
                    mPlayer.pause();
                } else if (exitButton == view) {
                    if (controllerListener != null) {
                        controllerListener.onBackButtonClicked();
                    }
                } else if (trackSelectButton == view) {
                    if (controllerListener != null) {
                        controllerListener.onShowTrackSelectDialog(mPlayer.getVideoTrackList());
                    }
                }
                hideAfterTimeout();
            }
        }
    }

    private final class PlayerListener implements IPlayerListener {


        @Override
        public void onReleased() {

        }

        @Override
        public void onStateChanged(Constants.PlayerState iState) {
            // Each state change refreshes buttons and progress, which also restarts progress
            // polling after it stopped in IDLE or PLAYBACK_COMPLETED.
            updatePlayPauseButton();
            updateProgress();
            updateTrackSelectButton();
        }

        @Override
        public void onCmd(Constants.PlayCMD cmd) {

        }

        @Override
        public void onBufferingUpdate(int iBufferProgress) {

        }

        @Override
        public void onError(int iErrCode, String msg) {

        }

        @Override
        public void onVideoSizeChanged(int width, int height) {

        }

        @Override
        public void onTrackChanged(int newIndex) {

        }

        @Override
        public void onBufferingSpeedUpdate(long nBps) {

        }
    }

    private long positionValue(int progress) {
        long duration = mPlayer == null ? TIME_UNSET : mPlayer.getDuration();
        // An unknown duration gives 0; otherwise the value is scaled linearly, so duration 120000
        // and progress 250 give 30000 ms.
        return duration == TIME_UNSET ? 0 : (duration * progress) / PROGRESS_BAR_MAX;
    }

    private int progressBarValue(long position) {
        long duration = mPlayer == null ? TIME_UNSET : mPlayer.getDuration();
        // A zero duration maps to 0 to avoid dividing by zero; position 30000 of 120000 gives 250.
        return duration == TIME_UNSET || duration == 0
                ? 0
                : (int) ((position * PROGRESS_BAR_MAX) / duration);
    }

    private String stringForTime(long timeMs) {
        if (timeMs == TIME_UNSET) {
            timeMs = 0;
        }
        // Rounds to the nearest second: 59500 ms becomes 60 s and prints "01:00", and 3723400 ms
        // becomes 3723 s and prints "1:02:03"; the hours field appears only when it is nonzero.
        long totalSeconds = (timeMs + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        return hours > 0
                ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachedToWindow = true;
        // A deadline set while detached still counts: if it has already passed the controls hide
        // now, otherwise only the remaining time is posted.
        if (hideAtMs != TIME_UNSET) {
            long delayMs = hideAtMs - SystemClock.uptimeMillis();
            if (delayMs <= 0) {
                hide();
            } else {
                postDelayed(hideAction, delayMs);
            }
        }
        updateAll();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttachedToWindow = false;
        // Pending callbacks are dropped, but hideAtMs is kept so the hide can be scheduled again
        // on reattach.
        removeCallbacks(updateProgressAction);
        removeCallbacks(hideAction);
    }


    /**
     * Replaces the child views with the layout of the given id, rebinds the fields to the new
     * views, then redraws.
     */
    public void changeViewLayout(Context context, int id) {
        removeAllViews();
        LayoutInflater.from(context).inflate(id, this);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        bindViewListeners();
        updateAll();
    }
}
