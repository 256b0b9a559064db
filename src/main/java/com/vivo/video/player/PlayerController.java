/*
 * Wraps a RealPlayer behind a small state machine and turns its lifecycle, error, buffering, seek
 * and size callbacks into IPlayerControllerListener calls. It also holds audio focus while playing
 * and runs a progress task that fires once per second. A PlayerModel holds the playlist and the
 * current PlayerBean. startPlay, playNext, playPrev and retryPlay pick a bean, check the network
 * policy in checkUriAvailable and request focus. They then either start the player directly or
 * first fetch a URL through the model, whose success callback re-enters doPlay. mPlayerState is
 * written both by these public calls and by the player's lifecycle callbacks, and isPlaying and
 * isPrepared read only this field.
 */
package com.vivo.video.player;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.utils.NetworkUtils;
import com.vivo.video.player.error.DefaultErrorHandler;
import com.vivo.video.player.error.PlayerErrorHandler;
import com.vivo.video.player.listener.OnPlayerLifeCycleListener;
import com.vivo.video.player.model.IPlayerRetryModel;
import com.vivo.video.player.realplayer.RealPlayer;
import com.vivo.video.player.utils.VideoUtils;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.single.ReportPlayVideoErrorBean;

import java.util.List;
import java.util.Objects;

/**
 * 播放控制层：封装播放器状态，管理音频焦点，并定时回调播放进度
 */
public class PlayerController implements AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = "PlayerController";

    /**
     * Controller-side view of playback that isPlaying and isPrepared read; it is kept apart from
     * the underlying player's own state, which getCurrentPlayState returns.
     */
    private enum State {
        IDLE,
        PREPARING,
        PREPARED,

        STARTED,
        PAUSED,
        STOPPED
    }

    private static final int PLAYBACK_POSITION_REFRESH_INTERVAL_MS = 1000;

    private RealPlayer mPlayer;
    private PlayerType mPlayerType;
    private PlayerModel mPlayerModel;

    private IPlayerControllerListener mListener;

    private AudioManager mAudioManager;
    // State of the player.
    private State mPlayerState = State.IDLE;
    /**
     * Set by release and never reset anywhere in this class.
     */
    private boolean mIsReleased = false;

    /**
     * True while this controller believes it holds audio focus; it stops repeated requests and
     * abandons, and focus-change callbacks update it.
     */
    private boolean mAudioRequested = false;

    private Handler mHandler;
    /**
     * Created lazily and set to null when updates stop, so each restart builds a fresh task; the
     * task reposts itself while playing.
     */
    private Runnable mSeekBarPositionUpdateTask;

    /**
     * Replaceable strategy that turns the player's main error code into listener calls; defaults
     * to DefaultErrorHandler.
     */
    private PlayerErrorHandler mErrorHandler = new DefaultErrorHandler();

    /**
     * Continuation for URL fetches started by doPlay, playNext and playPrev. On success it goes
     * back through doPlay with the model's current bean; on failure it resets state to IDLE and
     * reports a network-unavailable error.
     */
    private PlayerModel.OnPlayUrlLoadListener mGetPlayUrlFromNetListener =
            new PlayerModel.OnPlayUrlLoadListener() {
                @Override
                public void onSucceed() {
                    doPlay();
                }

                @Override
                public void onFailed() {
                    mPlayerState = State.IDLE;
                    if (mListener != null) {
                        mListener.onError(new PlayerErrorInfo(PlayerErrorType.ERROR_NETWORK_UNAVAILABLE));
                    }
                }
            };

    //---------------设置事件--------------------------//

    public void setErrorHandler(@NonNull PlayerErrorHandler handler) {
        mErrorHandler = handler;
    }

    public void setRetryUrlModel(IPlayerRetryModel retryUrlModel) {
        mPlayerModel.setRetryUrlModel(retryUrlModel);
    }

    public void setPlayerControllerListener(IPlayerControllerListener listener) {
        mListener = listener;
    }


    public PlayerType getPlayerType() {
        return mPlayerType;
    }

    //-----------------创建和启动相关--------------------//

    public PlayerController(PlayerType playerType) {
        mPlayerType = playerType;
        // mPlayerType must be set first because init passes it to RealPlayer.create to build the
        // player.
        init();
    }

    /**
     * Initialises the view for this controller's player type, then attaches it to the player.
     */
    public void setPlayerView(PlayerView view) {
        // player种类
        view.initWithPlayerType(mPlayerType);
        mPlayer.setPlayerView(view);
    }

    /**
     * True for PREPARED, STARTED and PAUSED; PREPARING, STOPPED and IDLE count as not prepared, so
     * startPlay(false) rebuilds playback from those states.
     */
    public boolean isPrepared() {
        return mPlayerState == State.PREPARED || mPlayerState == State.STARTED || mPlayerState == State.PAUSED;
    }

    /**
     * Resumes an already prepared player. If checkUriAvailable refuses (offline, or mobile data
     * not allowed), nothing happens beyond the error it already reported. Otherwise focus is
     * requested, the state becomes STARTED and the progress task is posted.
     */
    public void start() {
        // 检查数据是否可用
        if (checkUriAvailable(this.getPlayerBean())) {
            requestAudioFocus();
            mPlayer.start();
            mPlayerState = State.STARTED;
            if (null != mListener) {
                mListener.onStarted();
            }
            // 定时任务，获取播放进度，更新到Listener中
            startUpdatingCallbackWithPosition();
        }
    }

    public void startPlayWithData(PlayerBean bean, boolean alwaysStart) {
        // lastBean is read before fillData replaces the model's current item; reading it
        // afterwards would always compare equal. E.g. passing the same item again with alwaysStart
        // false keeps the running player and only refreshes listeners.
        PlayerBean lastBean = mPlayerModel.getCurrent();
        boolean resetData = !Objects.equals(lastBean, bean);
        fillData(bean);
        startPlay(resetData || alwaysStart);
    }

    public void startPlay() {
        startPlay(true);
    }

    /**
     * There are three outcomes. If forced or not yet prepared, doPlay builds playback from
     * scratch. If STARTED, the bean and onStarted are announced again without touching the player.
     * If PREPARED or PAUSED, the bean is announced again and start() resumes.
     */
    public void startPlay(boolean forceStart) {
        // 如果强制重新播放，或者播放器没有run起来
        if (forceStart || !(isPlaying() || isPrepared())) {
            BBKLog.i(TAG, "init: new controller");
            doPlay();
            return;
        }

        if (isPlaying()) {
            mPlayerState = State.STARTED;
            if (mListener != null) {
                PlayerBean bean = mPlayerModel.getCurrent();
                mListener.onPlayInfoUpdate(bean);
                mListener.onStarted();
            }
            BBKLog.i(TAG, "init: isPlaying");
            return;
        }

        if (isPrepared()) {
            BBKLog.i(TAG, "init: prepared");
            if (mListener != null) {
                PlayerBean bean = mPlayerModel.getCurrent();
                mListener.onPlayInfoUpdate(bean);
            }
            this.start();
            return;
        }
    }

    /**
     * 将当前播放数据通知给监听者
     */
    public void updatePlayInfo() {
        if (mListener != null) {
            PlayerBean bean = mPlayerModel.getCurrent();
            if (null != bean) {
                mListener.onPlayInfoUpdate(bean);
            }
        }
    }


    //-----------------获取相关--------------------//

    public PlayerBean getPlayerBean() {
        return mPlayerModel.getCurrent();
    }

    public boolean isPlaying() {
        return mPlayerState == State.STARTED;
    }

    /**
     * Playback counts as finished when the controller is not STARTED, the duration is known (>0)
     * and the position is within 100 of it. E.g. duration 60000 and position 59950 differ by 50 <
     * 100, so this returns true.
     */
    public boolean isPlayCompleted() {
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        return !isPlaying() && duration > 0 && (Math.abs(position - duration) < 100);
    }


    //-----------------动作相关------------------//
    public void pause() {
        // Leaves the progress task and audio focus alone; the lifecycle onPaused handler in init
        // stops the task when the player reports a pause.
        mPlayer.pause();
        mPlayerState = State.PAUSED;
        if (null != mListener) {
            mListener.onPaused();
        }
    }

    public void stop() {
        // Unlike pause, this also gives up audio focus.
        mPlayer.stop();
        abandonAudioFocus();
        mPlayerState = State.STOPPED;
        if (null != mListener) {
            mListener.onStopped();
        }
    }

    /**
     * Returns to IDLE with no state callback and ends the progress loop. Position 0 reaches the
     * listener only if a handler was ever created, and audio focus is kept.
     */
    public void reset() {
        mPlayer.reset();
        mPlayerState = State.IDLE;
        stopUpdatingCallbackWithPosition(true);
    }

    public void release() {
        // Abandons focus before releasing the player, then sets IDLE, notifies, and marks the
        // controller released.
        abandonAudioFocus();
        mPlayer.release();
        mPlayerState = State.IDLE;
        if (null != mListener) {
            mListener.onReleased();
        }
        mIsReleased = true;
    }

    public boolean isReleased() {
        return mIsReleased;
    }

    // seek不会主动改变player状态，播放状态在seek结束事件进行切换
    public void seekTo(int msec) {
        mPlayer.seekTo(msec);
    }

    /**
     * Stops position callbacks while the user drags so they don't overwrite the dragged position;
     * the shown position is not reset.
     */
    public void seeking(int position) {
        //按下
        stopUpdatingCallbackWithPosition(false);
    }

    /**
     * Restarts the progress loop that seeking stopped, then seeks; whether playback resumes is
     * decided in the seek-complete listener.
     */
    public void seekDone(int position) {
        startUpdatingCallbackWithPosition();
        this.seekTo(position);
    }

    public void setLooping(boolean loop) {
        mPlayer.setLooping(loop);
    }

    public boolean isLooping() {
        return mPlayer.isLooping();
    }

    public int getCurrentPlayState() {
        return mPlayer.getCurrentPlayState();
    }

    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mPlayer.getDuration();
    }

    public int getBufferedPosition() {
        return mPlayer.getBufferedPosition();
    }


    //------------- 视频上下滑动状态切换相关 ---------------//

    public void swichScreen() {
    }

    /**
     * 只负责新视频信息的更新
     */
    public void fillData(List<PlayerBean> list) {
        mPlayerModel.fillData(list);
    }

    public void fillData(PlayerBean bean) {
        PlayerBean lastBean = mPlayerModel.getCurrent();
        if (!Objects.equals(lastBean, bean)) {
        }
        // Only replaces the model's current item; playback is not started here.
        mPlayerModel.fillData(bean);
    }


    public PlayerBean getCurrentPlayInfo() {
        return mPlayerModel.getCurrent();
    }

    public PlayerModel getPlayerModel() {
        return mPlayerModel;
    }

    /**
     * Moves the model to the previous item and plays it if one exists. Unlike doPlay, an
     * unavailable URL is always fetched from the network without consulting needRetry.
     */
    public void playPrev() {
        if (mPlayerModel.hasPrevious()) {
            PlayerBean bean = mPlayerModel.getPrevious();
            if (null != mListener) {
                mListener.onPlayInfoUpdate(bean);
            }
            if (checkUriAvailable(bean)) {
                requestAudioFocus();
                if (mPlayerModel.isUrlAvailable()) {
                    mPlayer.startPlay(bean);
                } else {
                    if (mListener != null) {
                        mListener.onPreparing();
                    }
                    mPlayerModel.getUrlFromNet(mGetPlayUrlFromNetListener);
                }
            }
        }
    }

    /**
     * Same flow as playPrev, but for the next item.
     */
    public void playNext() {
        if (mPlayerModel.hasNext()) {
            PlayerBean bean = mPlayerModel.getNext();
            if (null != mListener) {
                mListener.onPlayInfoUpdate(bean);
            }
            if (checkUriAvailable(bean)) {
                requestAudioFocus();
                if (mPlayerModel.isUrlAvailable()) {
                    mPlayer.startPlay(bean);
                } else {
                    if (mListener != null) {
                        mListener.onPreparing();
                    }
                    mPlayerModel.getUrlFromNet(mGetPlayUrlFromNetListener);
                }
            }
        }
    }

    /**
     * Central start path. It announces the current bean, even when null, unlike updatePlayInfo. It
     * then applies the network policy, takes focus and starts the player if the model says the URL
     * is usable. Otherwise it fetches the URL when the model allows a retry, or gives up with IDLE
     * and a network-unavailable error.
     */
    private void doPlay() {
        PlayerBean bean = mPlayerModel.getCurrent();
        if (null != mListener) {
            mListener.onPlayInfoUpdate(bean);
        }
        if (checkUriAvailable(bean)) {
            requestAudioFocus();
            if (mPlayerModel.isUrlAvailable()) {
                mPlayer.startPlay(bean);
            } else {
                if (mPlayerModel.needRetry()) {
                    if (mListener != null) {
                        mListener.onPreparing();
                    }
                    mPlayerModel.getUrlFromNet(mGetPlayUrlFromNetListener);
                } else {
                    // 埋点
                    if (getPlayerBean() != null && (getPlayerBean().videoType == 1
                            || getPlayerBean().videoType == 2)) {
                        // 播放视频失败
                        ReportPlayVideoErrorBean reportPlayVideoErrorBean = new ReportPlayVideoErrorBean(getPlayerBean().videoId, String.valueOf(20000), "-1", getPlayerBean().videoType);
                        ReportFacade.onSingleDelayEvent("00004|051", reportPlayVideoErrorBean);
                    }
                    // 网络异常
                    mPlayerState = State.IDLE;
                    if (null != mListener) {
                        mListener.onError(new PlayerErrorInfo(PlayerErrorType.ERROR_NETWORK_UNAVAILABLE));
                    }
                }
            }
        }
    }

    /**
     * Restarts the current bean and seeks to its saved currentPosition, which the progress task
     * keeps up to date. It skips doPlay's URL availability check and fetch, and it reads
     * bean.currentPosition, so a current bean must exist.
     */
    public void retryPlay() {
        PlayerBean bean = mPlayerModel.getCurrent();
        if (null != mListener) {
            mListener.onPlayInfoUpdate(bean);
        }
        if (checkUriAvailable(bean)) {
            requestAudioFocus();
            mPlayer.startPlay(bean);
            mPlayer.seekTo(bean.currentPosition);
        }
    }

    public void requestAudioFocus() {
        // Requests only when focus is not already held. Abandoning first clears any earlier
        // registration of this listener. The flag records whether the system granted the request,
        // so a denied request is retried on the next call.
        if (!mAudioRequested) {
            mAudioManager.abandonAudioFocus(this);
            mAudioRequested = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                    == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
    }

    public void abandonAudioFocus() {
        if (mAudioRequested) {
            mAudioRequested = false;
            mAudioManager.abandonAudioFocus(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                mAudioRequested = true;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                mAudioRequested = false;
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                mAudioRequested = false;
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    if (mListener != null) {
                        mListener.onAudioLoss();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true for non-network URIs, and also whenever no listener is set, because every check
     * sits inside the listener test. For network URIs it rejects when offline, or on mobile data
     * unless mobile playback is allowed, and reports the matching error.
     */
    private boolean checkUriAvailable(PlayerBean data) {
        boolean available = true;
        Uri uri = null;
        if (data != null) {
            uri = data.videoUri;
        }
        if (VideoUtils.isNetworkProtocol(uri)) {
            if (null != mListener) {
                if (!NetworkUtils.isConnected()) {
                    mListener.onError(new PlayerErrorInfo(PlayerErrorType.ERROR_NETWORK_UNAVAILABLE));
                    available = false;
                } else if (NetworkUtils.isMobileConnected()
                        && !PlayerNetworkPreference.isAllowMobileNetworkPlay()) {
                    mListener.onError(new PlayerErrorInfo(PlayerErrorType.ERROR_MOBILE_NETWORK_CONFIRM));
                    available = false;
                }
            }
        }
        return available;
    }

    /**
     * Runs on prepare: pushes the new duration and resets the shown position to 0 before playback
     * starts.
     */
    private void initializeProgressCallback() {
        int duration = mPlayer.getDuration();
        if (null != mListener) {
            mListener.onDurationChanged(duration);
            mListener.onPlayPositionUpdate(0);
        }
    }

    private void startUpdatingCallbackWithPosition() {
        // The handler binds to the calling thread's Looper on first use, so the first call must
        // come from a thread that has one; every later tick runs on that thread.
        if (mHandler == null) {
            mHandler = new Handler(Looper.myLooper());
        }
        if (mSeekBarPositionUpdateTask == null) {
            mSeekBarPositionUpdateTask =
                    () -> {
                        updateProgressCallbackTask();
                    };
        }

        // 立即执行一次进度更新，之后由任务自身定时重新调度
        mHandler.post(mSeekBarPositionUpdateTask);
    }

    /**
     * Removes every pending message on the handler, not just the progress task, and sets the task
     * to null so the next start creates a new one.
     */
    private void stopUpdatingCallbackWithPosition(boolean resetUIPlaybackPosition) {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mSeekBarPositionUpdateTask = null;
            if (resetUIPlaybackPosition && mListener != null) {
                mListener.onPlayPositionUpdate(0);
            }
        }
    }

    /**
     * Runs only while the player reports playing. It saves the position into the current bean,
     * reports it and reposts itself after 1000 ms. Once playback stops, the loop ends because
     * nothing is reposted.
     */
    private void updateProgressCallbackTask() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            int currentPosition = mPlayer.getCurrentPosition();
            if (mPlayerModel.getCurrent() != null) {
                mPlayerModel.getCurrent().currentPosition = currentPosition;
            }
            if (mListener != null) {
                mListener.onPlayPositionUpdate(currentPosition);
            }
            // Schedule an update if necessary.

            mHandler.postDelayed(mSeekBarPositionUpdateTask, 1000);
        }
    }

    /**
     * The player must exist before mPlayer.init() and the listener registrations. Because the
     * constructor always runs this, other methods can rely on mPlayer and mPlayerModel being
     * non-null.
     */
    private void init() {
        // 每一个Controller都持有一份 AudioManager的实例
        mAudioManager = (AudioManager) GlobalContext.get().getSystemService(Context.AUDIO_SERVICE);
        mPlayer = RealPlayer.create(mPlayerType);
        mPlayerModel = new PlayerModel();
        mPlayer.init();

        // Player lifecycle events keep mPlayerState in step and drive the progress loop: a start
        // begins it, a pause ends it and keeps the shown position, and a stop ends it and resets
        // the shown position to 0.
        mPlayer.setOnLifeCycleListener(new OnPlayerLifeCycleListener() {
            @Override
            public void onIdle() {
                mPlayerState = State.IDLE;
            }

            @Override
            public void onPreparing() {
                mPlayerState = State.PREPARING;
                if (null != mListener) {
                    mListener.onPreparing();
                }
            }

            @Override
            public void onPrepared() {
                mPlayerState = State.PREPARED;
                initializeProgressCallback();
                if (null != mListener) {
                    mListener.onPrepared();
                }
            }

            @Override
            public void onStarted() {
                mPlayerState = State.STARTED;
                if (null != mListener) {
                    mListener.onStarted();
                }
                // 定时任务，获取播放进度，更新到Listener中
                startUpdatingCallbackWithPosition();
            }

            @Override
            public void onPaused() {
                mPlayerState = State.PAUSED;
                if (null != mListener) {
                    mListener.onPaused();
                }
                stopUpdatingCallbackWithPosition(false);
            }

            @Override
            public void onStopped() {
                mPlayerState = State.STOPPED;
                if (null != mListener) {
                    mListener.onStopped();
                }
                stopUpdatingCallbackWithPosition(true);
            }

            @Override
            public void onCompleted() {
                // Completion goes to IDLE, so isPrepared becomes false and a later
                // startPlay(false) replays through doPlay. The position is reset to 0 before
                // onCompleted is sent.
                mPlayerState = State.IDLE;
                if (null != mListener) {
                    mListener.onPlayPositionUpdate(0);
                    mListener.onCompleted();
                }
            }

            @Override
            public void onReleased() {
                mPlayerState = State.IDLE;
                if (null != mListener) {
                }

            }
        });

        mPlayer.setOnBufferingUpdateListener((player, percent) -> {
            if (null != mListener) {
                mListener.onBufferingUpdate(percent);
            }
        });

        // Errors drop the state to IDLE and pass only the main code to mErrorHandler; the sub code
        // is only logged, and nothing is reported when no listener is set.
        mPlayer.setOnErrorListener((player, main, sub) -> {
            BBKLog.e(TAG, "onError: main: " + main + ", sub: " + sub);
            mPlayerState = State.IDLE;
            if (null != mListener) {
                mErrorHandler.handleError(main, this, mListener);
            }
        });

        // Every info event reaches the listener as ERROR_UNKNOWN; the main and sub codes appear
        // only in the log.
        mPlayer.setOnInfoListener((player, main, sub) -> {
            if (null != mListener) {
                BBKLog.i(TAG, "onInfo: main: " + main + ", sub: " + sub);
                mListener.onInfo(new PlayerErrorInfo(PlayerErrorType.ERROR_UNKNOWN));
            }
        });

        // Seeks don't change mPlayerState, so playback resumes after a seek only when the
        // controller was STARTED, and a paused player stays paused.
        mPlayer.setOnSeekCompleteListener((player) -> {
            if (null != mListener) {
                mListener.onSeekCompleted();
            }

            if (mPlayerState == PlayerController.State.STARTED) {
                mPlayer.start();
            }
        });

        mPlayer.setOnVideoSizeChangedListener((player, width, height) -> {
            if (null != mListener) {
                mListener.onVideoSizeChanged(width, height);
            }
        });


        mPlayer.setOnTimedTextListener((player, text) -> {
            if (mListener != null) {
                mListener.onTimedText(text);
            }
        });
    }
}
