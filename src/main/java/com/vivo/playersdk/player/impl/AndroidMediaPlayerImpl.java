/*
 * Wraps the platform MediaPlayer behind the SDK's BasePlayerImpl interface and tracks its own
 * playback state in mCurrentState, which it reports through onStateChanged. Opening is
 * asynchronous: doOpenPlay stores the URL and bookmark, then posts PLAY to a private
 * HandlerThread, where the handler blocks on mLock until a SurfaceView or TextureView callback
 * marks the surface ready. STOP and RELEASE go through the same thread, so they run in the order
 * they were posted. MediaPlayer callbacks update the state, apply a pending seek and autoplay on
 * prepare, translate error codes, and then forward each event to the base class's notify methods.
 */
package com.vivo.playersdk.player.impl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.vivo.playersdk.common.Constants;
import com.vivo.playersdk.common.LogEx;
import com.vivo.playersdk.model.PlayerParams;
import com.vivo.playersdk.model.VideoTrackInfo;
import com.vivo.playersdk.player.base.BasePlayerImpl;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Registers itself as every MediaPlayer listener, so each platform event reaches one of the
 * callback methods at the end of this class before being forwarded.
 */
public class AndroidMediaPlayerImpl extends BasePlayerImpl implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnBufferingUpdateListener {

    private static final String TAG = "AndroidMediaPlayerImpl";

    /**
     * URL written by doOpenPlay on the caller's thread and read by doOpen on the handler thread.
     */
    private String mstrPath;
    /**
     * Message codes handled by PlayerControlHandler.
     */
    private static final int PLAY = 101;
    private static final int STOP = 102;
    private static final int RELEASE = 103;

    private Handler mPlayHandler;
    private HandlerThread mPlayHandlerThread;

    /**
     * Static, so all instances share it; it only guards MediaPlayer construction.
     */
    private static byte[] LOCK = new byte[0];

    /**
     * Pending start position in ms. doOpenPlay, pause, and seekTo (when seeking is not yet
     * possible) set it; onPrepared applies it only when it is above 0 and then clears it.
     */
    private int mSeekWhenPrepared;
    private MediaPlayer mMediaPlayer = null;
    /**
     * Position saved when a SurfaceView surface is destroyed and replayed when it is recreated; 0
     * means nothing to replay.
     */
    private long mSeekValueWhenSurfaceReady = 0;
    private Constants.PlayerState mCurrentState = Constants.PlayerState.IDLE;
    /**
     * Gate for the PLAY message. Only the surface callbacks set it true, and doOpen does not run
     * until it is true or the player has ended.
     */
    private boolean mSurfaceReady = false;
    /**
     * Read in onPrepared; when true, playback starts as soon as preparation finishes.
     */
    private boolean mPlayWhenPrepared = true;
    /**
     * Last buffering percent (0–100) from onBufferingUpdate, used by getBuffedPosition.
     */
    private int mBuffedPercent = 0;
    /**
     * Set only by doRelease, and never cleared; setDisplay and setSurface check it so they do not
     * touch a released player.
     */
    private boolean mIsReleased = false;
    /**
     * Monitor on which the PLAY handler waits; the surface callbacks and release notify it.
     */
    private final Object mLock = new Object();
    private final Context mContext;



    public AndroidMediaPlayerImpl(Context context) {
        super(context);
        mContext = context.getApplicationContext();
        synchronized (LOCK) {
            mMediaPlayer = new MediaPlayer();
        }
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        // The handler thread must exist before doOpenPlay, stop or release post messages to it.
        createPlayerThread();
    }

    @Override
    public String getVideoFormat() {
        return "unknown";
    }

    @Override
    public void setVideoSurfaceView(SurfaceView surfaceView) {
        SurfaceHolder sh = surfaceView.getHolder();
        sh.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                setDisplay(holder);
                mSurfaceReady = true;
                // Replays the position saved in surfaceDestroyed. For example, if the surface was
                // destroyed at 42000 ms, seekTo(42000) either seeks at once or stores 42000 for
                // onPrepared, depending on canSeekTo.
                if (mSeekValueWhenSurfaceReady > 0) {
                    seekTo(mSeekValueWhenSurfaceReady);
                }
                mSeekValueWhenSurfaceReady = 0;
                // Wakes a PLAY message that is blocked waiting for the surface.
                synchronized (mLock) {
                    mLock.notify();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                setDisplay(null);
                // getCurrentPosition returns 0 outside playback states, in which case nothing is
                // replayed later.
                mSeekValueWhenSurfaceReady = getCurrentPosition();
                mSurfaceReady = false;
            }
        });
    }


    @Override
    public void setVideoTextureView(TextureView textureView) {
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            // Holds the Surface built from the texture so the destroy callback can release the
            // same object.
            private Surface mTextureSurface;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                Surface surfaceNew = new Surface(surface);
                mTextureSurface = surfaceNew;
                setSurface(surfaceNew);
                mSurfaceReady = true;
                // Same wake-up as in the SurfaceView path, so either view type unblocks a pending
                // open.
                synchronized (mLock) {
                    mLock.notify();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                setSurface(null);
                if (mTextureSurface != null) {
                    mTextureSurface.release();
                    mTextureSurface = null;
                }
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        if(!mIsReleased)
            mMediaPlayer.setDisplay(sh);
    }

    @Override
    public void setSurface(Surface surface) {
        if(!mIsReleased)
            mMediaPlayer.setSurface(surface);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mPlayUrl = uri.toString();
        mMediaPlayer.setDataSource(context, uri);
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        Uri uri = Uri.parse(path);
        mPlayUrl = path;
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            mMediaPlayer.setDataSource(path);
        }else {
            if (scheme.equalsIgnoreCase("file")) {
                mMediaPlayer.setDataSource(uri.getPath());
            } else if (scheme.equalsIgnoreCase("content")) {
                // MediaPlayer resolves content:// URIs only through a Context
                mMediaPlayer.setDataSource(mContext, uri);
            }else {
                mMediaPlayer.setDataSource(path);
            }
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mMediaPlayer.setDataSource(context, uri, headers);
        mPlayUrl = uri.toString();
    }

    /**
     * The file-descriptor overloads leave mPlayUrl unchanged.
     */
    @Override
    public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException {
        mMediaPlayer.setDataSource(fd);
    }

    @Override
    public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mMediaPlayer.setDataSource(fd, offset, length);
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        // The state becomes PREPARING only if prepareAsync did not throw. onPrepared ignores
        // callbacks while the state is IDLE or ERROR, so this change must happen here.
        mMediaPlayer.prepareAsync();
        mCurrentState = Constants.PlayerState.PREPARING;
        reportCMD(Constants.PlayCMD.OPEN);
    }

    @Override
    public void start() throws IllegalStateException {
        // Outside playback states, and while preparing or stopped, the call is silently ignored,
        // and nothing is reported.
        if (isInPlaybackState() && mCurrentState != Constants.PlayerState.PREPARING
                && mCurrentState != Constants.PlayerState.STOPPED) {
            mMediaPlayer.start();
            reportCMD(Constants.PlayCMD.START);
            mCurrentState = Constants.PlayerState.STARTED;
            onStateChanged(mCurrentState);
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        // Stopping is asynchronous: STOPPED is set later on the handler thread, but the command is
        // reported right away.
        mPlayHandler.sendEmptyMessage(STOP);
        reportCMD(Constants.PlayCMD.STOP);
    }

    @Override
    public void pause() throws IllegalStateException {
        if (isInPlaybackState() && mCurrentState != Constants.PlayerState.PREPARING
                && mCurrentState != Constants.PlayerState.STOPPED) {
            mMediaPlayer.pause();
            reportCMD(Constants.PlayCMD.PAUSE);
            // Saves the paused position as the pending seek, so a later onPrepared resumes from
            // there.
            mSeekWhenPrepared = mMediaPlayer.getCurrentPosition();
            mCurrentState = Constants.PlayerState.PAUSED;
            onStateChanged(mCurrentState);
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mMediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        mMediaPlayer.setWakeMode(context, mode);
    }

    @Override
    public void doOpenPlay(PlayerParams playerParams) {
        parseTitle(playerParams);
        mstrPath = playerParams.getPlayUrl();
        mPlayUrl = mstrPath;
        LogEx.i(TAG, "call open play, url = " + mstrPath);

        // A null URL ends the open here with error -1, before any message is posted.
        if (mstrPath == null) {
            onError(-1, "url is null");
            return;
        }

        // A negative bookmark becomes 0. For example, -500 becomes 0, and onPrepared then skips
        // the seek because the value is not above 0.
        int strBreakPoint = playerParams.getBookmarkPoint();
        if (strBreakPoint < 0) {
            LogEx.i(TAG, "strBreakPoint <0. reset strBreakPoint = 0");
            strBreakPoint = 0;
        }
        mSeekWhenPrepared = strBreakPoint;
        LogEx.i(TAG, "begin open. mSeekWhenPrepared = mSeekWhenPrepared");
        // The handler thread blocks in PLAY until a surface is ready, so this call returns
        // immediately.
        mPlayHandler.sendEmptyMessage(PLAY);
    }

    @Override
    public long getBuffedPosition() {
        // Estimates the buffered position from the percent. For example, a duration of 200000 ms
        // at 35% gives 70000 ms; the product is computed as a long.
        return isInPlaybackState() ? (getDuration() * mBuffedPercent) / 100 : 0;
    }

    @Override
    public Constants.PlayerState getCurrentPlayState() {
        return mCurrentState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        mPlayWhenPrepared = playWhenReady;
    }

    @Override
    public boolean getPlayWhenReady() {
        return mPlayWhenPrepared;
    }

    @Override
    public int getVideoWidth() {
        return mMediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mMediaPlayer.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        // An IllegalStateException from the platform is logged and reported as not playing.
        boolean isPlaying = false;
        try {
            isPlaying = mMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            LogEx.e(TAG, "call isPlaying Error.", e);
        }
        return isPlaying;
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        // The narrowing cast wraps values above Integer.MAX_VALUE. If the state allows seeking,
        // the seek is immediate and any pending seek is dropped; otherwise the value is kept for
        // onPrepared. SEEK is reported in both cases.
        int position = (int) msec;
        if (canSeekTo()) {
            mMediaPlayer.seekTo(position);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = position;
        }
        reportCMD(Constants.PlayCMD.SEEK);

    }

    @Override
    public long getCurrentPosition() {
        long position = 0;
        // Outside playback states the platform is not queried, and 0 is returned.
        if (isInPlaybackState()) {
            try {
                position = mMediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {
                LogEx.e(TAG, "call getCurrentPosition Error.", e);
            }
        }
        return position;
    }

    @Override
    public long getDuration() {
        long duration = 0;
        if (isInPlaybackState()) {
            try {
                duration = mMediaPlayer.getDuration();
            } catch (IllegalStateException e) {
                LogEx.e(TAG, "call getDuration Error.", e);
            }
        }
        return duration;
    }

    @Override
    public void release() {
        // END is set before RELEASE is posted so that a PLAY blocked on the surface leaves its
        // wait loop and skips doOpen. The notify wakes it, and the handler then processes RELEASE
        // after it.
        mCurrentState = Constants.PlayerState.END;
        onStateChanged(mCurrentState);
        mPlayHandler.sendEmptyMessage(RELEASE);
        synchronized (mLock) {
            mLock.notify();
        }
    }

    @Override
    public void reset() {
        try {
            // Runs synchronously on the caller's thread, unlike stop and release. State and
            // notification change only if the reset succeeds.
            mMediaPlayer.reset();
            mCurrentState = Constants.PlayerState.IDLE;
            onStateChanged(mCurrentState);
        } catch (IllegalStateException e) {
            LogEx.e(TAG, "call reset Error.", e);
        }
    }

    @Override
    public void setLooping(boolean looping) {
        mMediaPlayer.setLooping(looping);
    }

    @Override
    public boolean isLooping() {
        return mMediaPlayer.isLooping();
    }

    @Override
    public void setSilence(boolean silence) {
        // Unmuting always restores full volume (1.0), not a volume set earlier with setVolume.
        if (silence) {
            mMediaPlayer.setVolume(0f, 0f);
        } else {
            mMediaPlayer.setVolume(1f, 1f);
        }
    }

    @Override
    public void setVolume(float leftVolume) {
        // The single value is applied to both channels.
        mMediaPlayer.setVolume(leftVolume, leftVolume);
    }

    @Override
    public void setProxy(Map<String, String> proxyInfo) {
    }

    /**
     * Track selection and bitrate or size limits are not supported here: the list is always empty,
     * the selection is null, and the related setters do nothing.
     */
    @Override
    public ArrayList<VideoTrackInfo> getVideoTrackList() {
        return new ArrayList<>();
    }

    @Override
    public VideoTrackInfo getSelectedVideoTrack() {
        return null;
    }

    @Override
    public void limitVideoMaxBitrate(float maxKbps) {

    }

    @Override
    public void limitVideoMaxSize(int maxWidth, int maxHeight) {

    }

    @Override
    public void clearAllVideoLimit() {

    }

    @Override
    public void selectVideoTrack(VideoTrackInfo selectedTrack) {

    }

    @Override
    public void selectAutoVideoTrack() {

    }

    /**
     * 判断currentState是否可以seekTo
     */
    protected boolean canSeekTo() {

        // Seeking directly is allowed only once prepared; in PREPARING, STOPPED, buffering and
        // other states, seekTo keeps the position for later instead.
        return mMediaPlayer != null &&
                                   (mCurrentState == Constants.PlayerState.PREPARED ||
                                    mCurrentState == Constants.PlayerState.STARTED ||
                                    mCurrentState == Constants.PlayerState.PAUSED ||
                                    mCurrentState == Constants.PlayerState.PLAYBACK_COMPLETED);
    }

    /**
     * 判断currentState是否可以执行回调
     */
    protected boolean isInPlaybackState() {
        // Any state other than IDLE, ERROR and END counts, including PREPARING and STOPPED, so
        // queries may still reach the platform in those states.
        return mMediaPlayer != null
                       && mCurrentState != Constants.PlayerState.IDLE
                       && mCurrentState != Constants.PlayerState.ERROR
                       && mCurrentState != Constants.PlayerState.END;
    }

    private void createPlayerThread() {
        // Created only once per instance, and only doRelease quits it.
        if (mPlayHandlerThread == null) {
            mPlayHandlerThread = new HandlerThread("com.vivo.playersdk.mediaplayerHandlerThread");
            mPlayHandlerThread.start();
            mPlayHandler = new PlayerControlHandler(mPlayHandlerThread.getLooper());
        }

    }

    private void doStop() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
                // STOPPED is set and reported only if the platform stop did not throw.
                mCurrentState = Constants.PlayerState.STOPPED;
                onStateChanged(mCurrentState);
            } catch (IllegalStateException e) {
                LogEx.e(TAG, "call stop Error.", e);
            }
        }
    }

    private void doRelease() {
        // Runs its body only once. The player is released and listeners are cleared only when a
        // player exists, while the thread is always quit. Messages posted after the looper quits
        // are not handled.
        if (!mIsReleased) {
            mIsReleased = true;
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                onReleased();
                resetListeners();
            }
            mPlayHandlerThread.quit();
        }

    }

    private class PlayerControlHandler extends Handler {

        public PlayerControlHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PLAY:
                    // wait until a display surface is attached before opening
                    synchronized (mLock) {
                        // The loop re-checks after each wake-up and exits when a surface is ready
                        // or release has set END. An interrupt is only logged, and the loop keeps
                        // waiting.
                        while (!mSurfaceReady && mCurrentState != Constants.PlayerState.END) {
                            try {
                                mLock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // After release, the open is skipped entirely.
                    if (mCurrentState != Constants.PlayerState.END) {
                        doOpen();
                    }
                    break;
                case STOP:
                    doStop();
                    break;
                case RELEASE:
                    doRelease();
                    break;
            }
        }
    }

    private void doOpen() {
        LogEx.i(TAG, "--------openVideo start----------");
        // Reopening from any state other than IDLE resets the platform player first, so
        // setDataSource is legal again.
        if (mCurrentState != Constants.PlayerState.IDLE) {
            mMediaPlayer.reset();
            mCurrentState = Constants.PlayerState.IDLE;
        }
        try {
            // Each exception type maps to its own error code (10010, 10011, 10012) and leaves the
            // state at ERROR.
            setDataSource(mstrPath);
            prepareAsync();
        } catch(IllegalArgumentException e) {
            LogEx.w(TAG, "Unable to open content: " + mstrPath);
            mCurrentState = Constants.PlayerState.ERROR;
            onError(10010, "");
            e.printStackTrace();
        } catch(IllegalStateException e) {
            LogEx.w(TAG, "Unable to open content: " + mstrPath);
            mCurrentState = Constants.PlayerState.ERROR;
            onError(10011, "");
            e.printStackTrace();
        } catch(IOException e) {
            LogEx.w(TAG, "Unable to open content: " + mstrPath);
            mCurrentState = Constants.PlayerState.ERROR;
            onError(10012, "");
            e.printStackTrace();
        }
        LogEx.i(TAG, "--------openVideo end----------");
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        LogEx.i(TAG, "onBufferingUpdate called");
        LogEx.i(TAG, "percent:" + percent);
        // Stores the percent for getBuffedPosition before forwarding it to the base class and
        // listeners.
        mBuffedPercent = percent;
        onBufferingUpdate(percent);
        notifyOnBufferingUpdate(percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        notifyOnCompletion();
        LogEx.i(TAG, "onCompletion called");
        // An ERROR state persists through completion, which MediaPlayer reports after an error
        // when onError returns false.
        if (mCurrentState != Constants.PlayerState.ERROR) {
            mCurrentState = Constants.PlayerState.PLAYBACK_COMPLETED;
            onStateChanged(Constants.PlayerState.PLAYBACK_COMPLETED);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogEx.e(TAG, "onError called");

        LogEx.e(TAG, "ErrorCode： " + what + ";  extra: " + extra);
        mCurrentState = Constants.PlayerState.ERROR;
        onStateChanged(mCurrentState);

        // Extra codes are checked before what codes, so extra wins. For example,
        // what=MEDIA_ERROR_SERVER_DIED with extra=MEDIA_ERROR_IO gives 10016, not 10017. 10001 is
        // the fallback when nothing matches.
        int errorCode = 10001;
        if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
            errorCode = 10013;
        } else if (extra == MediaPlayer.MEDIA_ERROR_IO) {
            errorCode = 10016;
        } else if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
            errorCode = 10015;
        } else if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
            errorCode = 10014;
        } else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            errorCode = 10017;
        } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            errorCode = 10018;
        }

        LogEx.e(TAG, "internal onError called, errorCode = " + errorCode);
        onError(errorCode, "");
        // The listeners' result goes back to MediaPlayer and decides whether onCompletion follows.
        return notifyOnError(what, extra);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        LogEx.i(TAG, "onInfo called");
        LogEx.i(TAG, "whatInfo ----" + what + ", extra--------" + extra);

        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                LogEx.e(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING");
                break;
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                LogEx.i(TAG, "MEDIA_INFO_UNKNOWN");
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                LogEx.i(TAG, "MEDIA_INFO_BUFFERING_START");
                // Buffering start and end are exposed as states of their own, so buffering
                // overwrites the playback state.
                mCurrentState = Constants.PlayerState.BUFFERING_START;
                onStateChanged(mCurrentState);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                LogEx.i(TAG, "MEDIA_INFO_BUFFERING_END");
                mCurrentState = Constants.PlayerState.BUFFERING_END;
                onStateChanged(mCurrentState);
                LogEx.i(TAG, "mSeekWhenPrepared: " + mSeekWhenPrepared);
                // BUFFERING_END is reported and then immediately replaced by STARTED, so observers
                // see both transitions.
                mCurrentState = Constants.PlayerState.STARTED;
                onStateChanged(mCurrentState);
                break;
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                LogEx.w(TAG, "MEDIA_INFO_BAD_INTERLEAVING");
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                LogEx.w(TAG, "MEDIA_INFO_NOT_SEEKABLE");
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                LogEx.i(TAG, "MEDIA_INFO_METADATA_UPDATE");
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // The first rendered frame is what moves the state to STARTED after an autoplay
                // from onPrepared.
                mCurrentState = Constants.PlayerState.STARTED;
                onStateChanged(mCurrentState);
                break;
        }
        return notifyOnInfo(what, extra);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        LogEx.i(TAG, "onPrepared called");
        // A prepare that arrives after an error or a reset is ignored. STARTED is kept if
        // rendering has already been signalled. The platform start here does not change
        // mCurrentState, which stays PREPARED until the state is set to STARTED by onInfo,
        // start(), or a seek completing during playback.
        if (Constants.PlayerState.ERROR != mCurrentState && Constants.PlayerState.IDLE != mCurrentState) {
            if (Constants.PlayerState.STARTED != mCurrentState) {
                mCurrentState = Constants.PlayerState.PREPARED;
                onStateChanged(mCurrentState);
            }
            if (mSeekWhenPrepared > 0) {
                mp.seekTo(mSeekWhenPrepared);
                mSeekWhenPrepared = 0;
            }
            if (mPlayWhenPrepared) {
                mp.start();
            }
            notifyOnPrepared();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        LogEx.i(TAG, "onSeekComplete called");
        notifyOnSeekComplete();
        // A finished seek moves to STARTED only while playing and not paused.
        if (Constants.PlayerState.PAUSED != mCurrentState && isPlaying()) {
            mCurrentState = Constants.PlayerState.STARTED;
            onStateChanged(mCurrentState);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        LogEx.i(TAG, "onVideoSizeChanged called");
        LogEx.i(TAG, "video:" + width + "*" + height);
        if (playerViewListener != null) {
            // The view listener always receives rotation 0 and a pixel ratio of 1.0.
            playerViewListener.onVideoSizeChanged(width, height, 0, 1.0F);
        }
        notifyOnVideoSizeChanged(width, height);
        // onPlayingVideoSizeChanged fires only for positive dimensions and not in the ERROR, IDLE
        // or PAUSED states; the notify call above fires regardless.
        if (mMediaPlayer != null
                    && mCurrentState != Constants.PlayerState.ERROR
                    && mCurrentState != Constants.PlayerState.IDLE
                    && mCurrentState != Constants.PlayerState.PAUSED
                    && width > 0
                    && height > 0) {
            onPlayingVideoSizeChanged(width, height);
        }
    }
}
