/*
 * Adapts the player SDK's UnitedPlayer to the app's RealPlayer API. Control calls (open, prepare,
 * start, seek, release) go straight to the engine. Events come back through the IPlayerListener
 * and four SDK listeners that init registers; each forwards to the app listener set through the
 * matching setter, with the inherited mPlayerWrapper as the source. Callbacks check for a null
 * listener when they fire, so setters work before or after init. mState keeps the last SDK state
 * for getCurrentPlayState. release also clears the cached engine of its type in RealPlayer.
 */
package com.vivo.video.player.realplayer;

import android.content.Context;
import android.net.Uri;

import com.vivo.playersdk.common.Constants;
import com.vivo.playersdk.model.PlayerParams;
import com.vivo.playersdk.player.UnitedPlayer;
import com.vivo.playersdk.player.base.IMediaPlayer;
import com.vivo.playersdk.player.base.IPlayerListener;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.player.PlayerBean;
import com.vivo.video.player.PlayerType;
import com.vivo.video.player.PlayerView;
import com.vivo.video.player.listener.OnPlayerBufferingUpdateListener;
import com.vivo.video.player.listener.OnPlayerErrorListener;
import com.vivo.video.player.listener.OnPlayerInfoListener;
import com.vivo.video.player.listener.OnPlayerLifeCycleListener;
import com.vivo.video.player.listener.OnPlayerSeekCompleteListener;
import com.vivo.video.player.listener.OnPlayerTimedTextListener;
import com.vivo.video.player.listener.OnPlayerVideoSizeChangedListener;

import java.io.IOException;

/**
 * RealPlayer over the player SDK's UnitedPlayer. The SDK's states become lifecycle callbacks and
 * its error codes (10001-10018) go to the error listener, as DefaultErrorHandler expects.
 */
class RealPlayerSdk extends RealPlayer {
    private static final String TAG = "RealPlayerSdk";

    /**
     * The engine every call delegates to; it is given in the constructor and never replaced.
     */
    private final UnitedPlayer mUnitedPlayer;
    /**
     * Starts as IDLE and changes only in onStateChanged, so it reflects what the SDK reported, not
     * what was last requested.
     */
    private Constants.PlayerState mState = Constants.PlayerState.IDLE;

    /**
     * Each stays null until its setter runs; every forwarding callback checks for null before
     * calling it.
     */
    private OnPlayerLifeCycleListener mLifeCycleListener;
    private OnPlayerErrorListener mErrorListener;
    private OnPlayerInfoListener mInfoListener;
    private OnPlayerBufferingUpdateListener mBufferingUpdateListener;
    private OnPlayerSeekCompleteListener mSeekCompleteListener;
    private OnPlayerVideoSizeChangedListener mVideoSizeChangedListener;
    // Nothing in the SDK gives timed text; the listener is only kept.
    private OnPlayerTimedTextListener mTimedTextListener;

    // The SDK holds these weakly, so they are kept here.
    private final IMediaPlayer.OnSeekCompleteListener mSdkSeekCompleteListener = mp -> {
        // The field is read when the seek completes, not when the listener is registered, so a
        // later setOnSeekCompleteListener still takes effect.
        if (mSeekCompleteListener != null) {
            mSeekCompleteListener.onSeekComplete(mPlayerWrapper);
        }
    };

    /**
     * Forwards what and extra unchanged.
     */
    private final IMediaPlayer.OnInfoListener mSdkInfoListener = (mp, what, extra) -> {
        if (mInfoListener != null) {
            mInfoListener.onInfo(mPlayerWrapper, what, extra);
        }
        // Returns true whether or not an app listener is set.
        return true;
    };

    /**
     * The only path by which buffering percent reaches the app; the IPlayerListener version below
     * is left empty.
     */
    private final IMediaPlayer.OnBufferingUpdateListener mSdkBufferingUpdateListener = (mp, percent) -> {
        if (mBufferingUpdateListener != null) {
            mBufferingUpdateListener.onBufferingUpdate(mPlayerWrapper, percent);
        }
    };

    private final IMediaPlayer.OnVideoSizeChangedListener mSdkVideoSizeChangedListener = (mp, width, height) -> {
        if (mVideoSizeChangedListener != null) {
            mVideoSizeChangedListener.onVideoSizeChanged(mPlayerWrapper, width, height);
        }
    };

    /**
     * Registered in init with addPlayListener. It carries the state, command and error events;
     * seek, info, buffering and size events come through the separate SDK listeners above.
     */
    private final IPlayerListener mPlayListener = new IPlayerListener() {
        @Override
        public void onReleased() {
        }

        @Override
        public void onCmd(Constants.PlayCMD cmd) {
            // Only ijk reports PREPARING; the others tell of the open as a command.
            if (cmd == Constants.PlayCMD.OPEN && mLifeCycleListener != null) {
                mLifeCycleListener.onPreparing();
            }
        }

        @Override
        public void onStateChanged(Constants.PlayerState state) {
            // Recorded before the null check, so getCurrentPlayState stays right even with no
            // lifecycle listener set.
            mState = state;
            if (mLifeCycleListener == null) {
                return;
            }
            // Maps each SDK state to one lifecycle callback. States that fall to default only
            // update mState.
            switch (state) {
                case IDLE:
                    mLifeCycleListener.onIdle();
                    break;
                case PREPARING:
                    mLifeCycleListener.onPreparing();
                    break;
                case PREPARED:
                    mLifeCycleListener.onPrepared();
                    break;
                case STARTED:
                case BEGIN_PLAY:
                    // The first start after an open comes only as BEGIN_PLAY.
                    mLifeCycleListener.onStarted();
                    break;
                case PAUSED:
                    mLifeCycleListener.onPaused();
                    break;
                case STOPPED:
                    mLifeCycleListener.onStopped();
                    break;
                case PLAYBACK_COMPLETED:
                    mLifeCycleListener.onCompleted();
                    break;
                // The SDK's END state is reported to the app as released.
                case END:
                    mLifeCycleListener.onReleased();
                    break;
                default:
                    break;
            }
        }

        // Left empty; buffering percent reaches mBufferingUpdateListener through
        // mSdkBufferingUpdateListener.
        @Override
        public void onBufferingUpdate(int percent) {
        }

        @Override
        public void onBufferingSpeedUpdate(long speed) {
        }

        @Override
        public void onError(int code, String msg) {
            // msg is only logged, since the app's error listener takes no text.
            BBKLog.e(TAG, "onError: " + code + ", " + msg);
            if (mErrorListener != null) {
                // The SDK code is passed as the error's "what", and the extra is always 0.
                mErrorListener.onError(mPlayerWrapper, code, 0);
            }
        }

        // Left empty; size changes are forwarded by mSdkVideoSizeChangedListener.
        @Override
        public void onVideoSizeChanged(int width, int height) {
        }

        @Override
        public void onTrackChanged(int index) {
        }
    };

    /**
     * The constructor registers nothing; init must run before playback for any SDK event to reach
     * the app listeners.
     */
    RealPlayerSdk(UnitedPlayer unitedPlayer) {
        mUnitedPlayer = unitedPlayer;
    }

    /**
     * Opens from the start: the callers that resume (retryPlay, the network-error retry, the
     * local and floating players) seek themselves, and a replay after completion must not open at
     * the last position the ticks saved on the bean.
     */
    @Override
    public void startPlay(PlayerBean playerBean) {
        // The uri is passed as its String.valueOf text, along with the bean's title.
        mUnitedPlayer.openPlay(new PlayerParams(String.valueOf(playerBean.videoUri), 0, playerBean.title));
    }

    @Override
    public void init() {
        mUnitedPlayer.addPlayListener(mPlayListener);
        mUnitedPlayer.setOnSeekCompleteListener(mSdkSeekCompleteListener);
        mUnitedPlayer.setOnInfoListener(mSdkInfoListener);
        mUnitedPlayer.setOnBufferingUpdateListener(mSdkBufferingUpdateListener);
        mUnitedPlayer.setOnVideoSizeChangedListener(mSdkVideoSizeChangedListener);
    }

    /**
     * Asynchronous: the result arrives later as the PREPARED state, which becomes onPrepared.
     */
    @Override
    public void prepareAsync() {
        mUnitedPlayer.prepareAsync();
    }

    @Override
    public void start() {
        mUnitedPlayer.start();
    }

    @Override
    public void pause() {
        mUnitedPlayer.pause();
    }

    @Override
    public void stop() {
        mUnitedPlayer.stop();
    }

    /**
     * Also calls prepareAsync, so prepare does not block either and finishes through the same
     * PREPARED callback.
     */
    @Override
    public void prepare() {
        mUnitedPlayer.prepareAsync();
    }

    @Override
    public void seekTo(int position) {
        // Completion is reported through mSdkSeekCompleteListener.
        mUnitedPlayer.seekTo(position);
    }

    @Override
    public void setOnInfoListener(OnPlayerInfoListener listener) {
        mInfoListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnPlayerBufferingUpdateListener listener) {
        mBufferingUpdateListener = listener;
    }

    @Override
    public void setOnTimedTextListener(OnPlayerTimedTextListener listener) {
        mTimedTextListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnPlayerSeekCompleteListener listener) {
        mSeekCompleteListener = listener;
    }

    @Override
    public void setOnErrorListener(OnPlayerErrorListener listener) {
        mErrorListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnPlayerVideoSizeChangedListener listener) {
        mVideoSizeChangedListener = listener;
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        try {
            mUnitedPlayer.setDataSource(context, uri);
        } catch (IOException e) {
            BBKLog.e(TAG, "setDataSource", e);
        }
    }

    @Override
    public void setDataSource(String item) {
        try {
            mUnitedPlayer.setDataSource(item);
        } catch (IOException e) {
            BBKLog.e(TAG, "setDataSource", e);
        }
    }

    /**
     * Binds the view's own UnitedPlayerView to this engine, so frames render there.
     */
    @Override
    public void setPlayerView(PlayerView playerView) {
        playerView.getUnitedPlayerView().setPlayer(mUnitedPlayer);
    }

    /**
     * The ordinal of the SDK's last reported state.
     */
    @Override
    public int getCurrentPlayState() {
        // For example, before any SDK event it returns IDLE.ordinal(). The value follows the order
        // of the SDK enum's constants.
        return mState.ordinal();
    }

    @Override
    public boolean isPlaying() {
        return mUnitedPlayer.isPlaying();
    }

    @Override
    public boolean isLooping() {
        return mUnitedPlayer.isLooping();
    }

    @Override
    public void setLooping(boolean loop) {
        mUnitedPlayer.setLooping(loop);
    }

    /**
     * A released engine takes no listeners any more, so the next RealPlayer.create() builds a
     * new one.
     */
    @Override
    public void release() {
        // The engine is released first, then the cache entry for its type is cleared.
        mUnitedPlayer.release();
        // The SDK's MEDIA_PLAYER type clears the MEDIA_PLAYER entry; any other type clears
        // UNITED_PLAYER.
        RealPlayer.clear(mUnitedPlayer.getPlayerType() == Constants.PlayerType.MEDIA_PLAYER
                ? PlayerType.MEDIA_PLAYER : PlayerType.UNITED_PLAYER);
    }

    @Override
    public void reset() {
        mUnitedPlayer.reset();
    }

    @Override
    public int getCurrentPosition() {
        // Positions are longs in the SDK and are clamped to the int range by toInt.
        return toInt(mUnitedPlayer.getCurrentPosition());
    }

    @Override
    public int getDuration() {
        return toInt(mUnitedPlayer.getDuration());
    }

    @Override
    public int getBufferedPosition() {
        // Uses the SDK's getBuffedPosition, clamped the same way.
        return toInt(mUnitedPlayer.getBuffedPosition());
    }

    @Override
    public void setOnLifeCycleListener(OnPlayerLifeCycleListener listener) {
        mLifeCycleListener = listener;
    }

    /**
     * Unknown times come as large negative numbers before prepare; they count as 0.
     */
    private static int toInt(long timeMs) {
        // Clamps into 0 to Integer.MAX_VALUE before the cast. For example, -5 becomes 0, 1500
        // stays 1500, and 3000000000 becomes 2147483647.
        return (int) Math.max(0, Math.min(Integer.MAX_VALUE, timeMs));
    }
}
