/*
 * Adapts an IjkMediaPlayer to the BasePlayerImpl player contract. Commands such as prepareAsync,
 * start and pause are forwarded to the native player; the wrapper then updates its own
 * mCurrentState, reports it through onStateChanged and logs the command with reportCMD. Native
 * callbacks reach the wrapper through a static listener holder that holds it only by weak
 * reference, and they drive the same state field and the base-class notify calls. The constructor
 * sets player options and attaches these listeners, and release and reset attach them again
 * afterwards. The video-track queries cache their result in mTrackList, so getVideoTrackList must
 * run before getSelectedVideoTrack can find anything.
 */
package com.vivo.playersdk.player.impl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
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
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.IjkMediaFormat;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

public class IjkPlayerImpl extends BasePlayerImpl {

    private static final String TAG = "IjkPlayerImpl";

    private Context mContext;
    private IjkMediaPlayer mIjkMediaPlayerImpl;
    /**
     * Being static, this lock makes the construction of native player instances run one at a time
     * across every wrapper in the process.
     */
    private static byte[] LOCK = new byte[0];
    /**
     * Read in onPrepared: when true, which is the default, the wrapper starts playback itself once
     * preparation finishes, because the constructor turns off the native start-on-prepared option.
     */
    private boolean playWhenReady = true;
    private boolean mSurfaceReady = false;
    /**
     * Set once by release; afterwards setDisplay and setSurface do nothing, because surface
     * callbacks can still arrive after the native player has been released.
     */
    private boolean mIsReleased = false;
    /**
     * The last percentage reported by onBufferingUpdate, and the base for getBuffedPosition; it
     * stays 0 until the first update.
     */
    private int mBuffedPercent = 0;

    /**
     * Filled only by getVideoTrackList; getSelectedVideoTrack searches this list alone and returns
     * null while it is null or empty.
     */
    ArrayList<VideoTrackInfo> mTrackList;

    /**
     * Wrapper-side state, written by both commands and native callbacks, so it can differ from
     * what the native player reports.
     */
    private Constants.PlayerState mCurrentState = Constants.PlayerState.IDLE;

    /**
     * Reads the decoder name from the native media info and falls back to "unknown" when the info
     * is missing or the name is null or empty.
     */
    @Override
    public String getVideoFormat() {
        String videoFormat = "";
        if (mIjkMediaPlayerImpl.getMediaInfo() != null) {
            videoFormat = mIjkMediaPlayerImpl.getMediaInfo().mVideoDecoder;
        }
        if (TextUtils.isEmpty(videoFormat)) {
            videoFormat = "unknown";
        }
        LogEx.d(TAG, "getVideoFormat:" + videoFormat);
        return videoFormat;
    }

    /**
     * Calls made directly on the returned player bypass mCurrentState, onStateChanged and
     * reportCMD.
     */
    public IjkMediaPlayer getInternalIjkMediaPlayer() {
        return mIjkMediaPlayerImpl;
    }

    /**
     * Parses the title, then sets the play URL as the data source and starts asynchronous
     * preparation; the later prepared callback moves the state to PREPARED and may start playback.
     */
    @Override
    public void doOpenPlay(PlayerParams playerParams) {

        parseTitle(playerParams);

        try {
            // An IOException moves the state to ERROR and is reported as 10012 (open IO error), and
            // prepareAsync is skipped, so the state does not move to PREPARING. Other exceptions
            // propagate to the caller.
            setDataSource(playerParams.getPlayUrl());
            prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            mCurrentState = Constants.PlayerState.ERROR;
            onStateChanged(mCurrentState);
            onError(10012, "");
        }
    }

    @Override
    public Constants.PlayerState getCurrentPlayState() {
        return mCurrentState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * The display is attached when the surface is created and attached again on every format or
     * size change; surface destruction leaves the player's display untouched.
     */
    @Override
    public void setVideoSurfaceView(SurfaceView surfaceView) {
        SurfaceHolder sh = surfaceView.getHolder();
        sh.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                setDisplay(holder);
                mSurfaceReady = true;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                setDisplay(holder);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    @Override
    public void setVideoTextureView(TextureView textureView) {
        // The listener owns the Surface it wraps around each SurfaceTexture; the old Surface is
        // released only after the player has been switched to the new one.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            private Surface mTextureSurface;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                Surface surfaceNew = new Surface(surface);
                setSurface(surfaceNew);
                if (mTextureSurface != null) {
                    mTextureSurface.release();
                }
                mTextureSurface = surfaceNew;
                mSurfaceReady = true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The player is detached before the Surface it renders into is released; returning
                // true tells the TextureView to release the SurfaceTexture itself.
                setSurface(null);
                if (mTextureSurface != null) {
                    mTextureSurface.release();
                    mTextureSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        if (!mIsReleased) {
            mIjkMediaPlayerImpl.setDisplay(sh);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (!mIsReleased) {
            mIjkMediaPlayerImpl.setSurface(surface);
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mIjkMediaPlayerImpl.setDataSource(context, uri);
        // The whole Uri is kept as mPlayUrl. It is set
        // after the native call, so it stays unchanged if that call throws.
        mPlayUrl = uri.toString();
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // The path is stored before the native call, so mPlayUrl holds it even when setDataSource
        // throws.
        mPlayUrl = path;
        mIjkMediaPlayerImpl.setDataSource(path);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mIjkMediaPlayerImpl.setDataSource(context, uri, headers);
        mPlayUrl = uri.toString();
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException {
        // File-descriptor sources leave mPlayUrl unchanged.
        mIjkMediaPlayerImpl.setDataSource(fd);
    }

    @Override
    public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mIjkMediaPlayerImpl.setDataSource(fd);
    }

    /**
     * The state moves to PREPARING only after the native call returns; if that call throws, no
     * state change or OPEN report happens.
     */
    @Override
    public void prepareAsync() throws IllegalStateException {
        mIjkMediaPlayerImpl.prepareAsync();
        mCurrentState = Constants.PlayerState.PREPARING;
        onStateChanged(mCurrentState);
        reportCMD(Constants.PlayCMD.OPEN);
    }

    /**
     * Also called from onPrepared when playWhenReady is set; a throwing native start leaves the
     * state unchanged.
     */
    @Override
    public void start() throws IllegalStateException {
        mIjkMediaPlayerImpl.start();
        mCurrentState = Constants.PlayerState.STARTED;
        onStateChanged(mCurrentState);
        reportCMD(Constants.PlayCMD.START);
    }

    /**
     * The wrapper state becomes PAUSED, while the command is reported as STOP.
     */
    @Override
    public void stop() throws IllegalStateException {
        mIjkMediaPlayerImpl.stop();
        mCurrentState = Constants.PlayerState.PAUSED;

        onStateChanged(mCurrentState);
        reportCMD(Constants.PlayCMD.STOP);
    }

    @Override
    public void pause() throws IllegalStateException {
        mIjkMediaPlayerImpl.pause();
        mCurrentState = Constants.PlayerState.PAUSED;
        onStateChanged(mCurrentState);
        reportCMD(Constants.PlayCMD.PAUSE);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mIjkMediaPlayerImpl.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        mIjkMediaPlayerImpl.setWakeMode(context, mode);
    }

    @Override
    public int getVideoWidth() {
        return mIjkMediaPlayerImpl.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mIjkMediaPlayerImpl.getVideoHeight();
    }

    /**
     * Asks the native player directly rather than reading mCurrentState; onSeekComplete relies on
     * this live value.
     */
    @Override
    public boolean isPlaying() {
        return mIjkMediaPlayerImpl.isPlaying();
    }

    /**
     * No state change happens here; onSeekComplete decides whether the state returns to STARTED.
     */
    @Override
    public void seekTo(long msec) throws IllegalStateException {
        mIjkMediaPlayerImpl.seekTo(msec);
        reportCMD(Constants.PlayCMD.SEEK);
    }


    @Override
    public long getCurrentPosition() {
        return mIjkMediaPlayerImpl.getCurrentPosition();
    }


    @Override
    public long getDuration() {
        return mIjkMediaPlayerImpl.getDuration();
    }

    /**
     * The multiplication happens in long before the division, so precision is lost only at the
     * end: a duration of 200000 ms with 45 percent buffered gives 200000 * 45 / 100 = 90000 ms.
     */
    @Override
    public long getBuffedPosition() {
        return getDuration() * mBuffedPercent / 100;
    }

    /**
     * Runs at most once. The state becomes END, onReleased fires, and the internal holder is
     * registered again after resetListeners.
     */
    @Override
    public void release() {

        if (!mIsReleased) {
            mIsReleased = true;
            mIjkMediaPlayerImpl.release();
            mCurrentState = Constants.PlayerState.END;
            onStateChanged(mCurrentState);
            onReleased();
            resetListeners();
            attachInternalListeners();
        }
    }

    /**
     * Returns the wrapper to IDLE; attachInternalListeners afterwards registers the holder again
     * for all seven native callback types.
     */
    @Override
    public void reset() {
        mIjkMediaPlayerImpl.reset();
        mCurrentState = Constants.PlayerState.IDLE;
        onStateChanged(mCurrentState);
        resetListeners();
        attachInternalListeners();
    }

    @Override
    public void setLooping(boolean looping) {
        mIjkMediaPlayerImpl.setLooping(looping);
    }

    @Override
    public boolean isLooping() {
        return mIjkMediaPlayerImpl.isLooping();
    }

    /**
     * Unmuting sets both channels to full volume 1, not to any level that was set earlier through
     * setVolume.
     */
    @Override
    public void setSilence(boolean silence) {
        if (silence)
            mIjkMediaPlayerImpl.setVolume(0, 0);
        else
            mIjkMediaPlayerImpl.setVolume(1, 1);
    }

    /**
     * The same level is applied to the left and right channels.
     */
    @Override
    public void setVolume(float audioVolume) {
        mIjkMediaPlayerImpl.setVolume(audioVolume, audioVolume);
    }

    /**
     * Builds entries for video-type tracks only, using the stream index as a decimal string for
     * the track ID, which getSelectedVideoTrack and selectVideoTrack parse back. Any exception
     * ends the scan, and the tracks collected so far, possibly none, still replace the cache.
     */
    @Override
    public ArrayList<VideoTrackInfo> getVideoTrackList() {
        ArrayList<VideoTrackInfo> trackList = new ArrayList<>();
        try {
            IjkTrackInfo[] ijkTrackInfoArr = mIjkMediaPlayerImpl.getTrackInfo();
            for (int i = 0; i < ijkTrackInfoArr.length; i++) {
                IjkTrackInfo ijkTrackInfo = ijkTrackInfoArr[i];
                if (IjkTrackInfo.MEDIA_TRACK_TYPE_VIDEO == ijkTrackInfo.getTrackType()) {
                    IjkMediaFormat ijkMediaFormat = (IjkMediaFormat) ijkTrackInfo.getFormat();
                    int height = ijkMediaFormat.mMediaFormat.mHeight;
                    int width = ijkMediaFormat.mMediaFormat.mWidth;
                    // The native bitrate is narrowed to int by the cast.
                    int bitrate = (int) ijkMediaFormat.mMediaFormat.mBitrate;
                    int index = ijkMediaFormat.mMediaFormat.mIndex;
                    VideoTrackInfo videoTrackInfo = new VideoTrackInfo();
                    videoTrackInfo.setBitrate(bitrate);
                    videoTrackInfo.setHeight(height);
                    videoTrackInfo.setWidth(width);
                    videoTrackInfo.setTrackID(String.valueOf(index));
                    trackList.add(videoTrackInfo);
                }
            }
        } catch (Exception e) {
        }
        mTrackList = trackList;
        return trackList;
    }

    /**
     * Compares the native selected video track index with each cached ID; an ID that does not
     * parse counts as -1, and null is returned when no entry matches.
     */
    @Override
    public VideoTrackInfo getSelectedVideoTrack() {
        if (mTrackList == null || mTrackList.size() == 0)
            return null;
        int selectedTrackID = mIjkMediaPlayerImpl.getSelectedTrack(IjkTrackInfo.MEDIA_TRACK_TYPE_VIDEO);
        for (VideoTrackInfo ti : mTrackList) {
            int currentIndex = -1;
            String trackID = ti.getTrackID();
            try {
                currentIndex = Integer.parseInt(trackID);
            } catch (Exception e) {

            }
            if (selectedTrackID == currentIndex) {
                return ti;
            }
        }
        return null;
    }

    @Override
    public void limitVideoMaxBitrate(float maxBitrate) {
    }

    @Override
    public void limitVideoMaxSize(int maxWidth, int maxHeight) {
    }

    @Override
    public void clearAllVideoLimit() {
    }

    /**
     * The track ID is parsed back into a stream index; a null, non-numeric or negative ID leaves
     * the current selection unchanged.
     */
    @Override
    public void selectVideoTrack(VideoTrackInfo currentTrackInfo) {
        int selectedTrackIndex = -1;
        String trackID = currentTrackInfo.getTrackID();
        try {
            selectedTrackIndex = Integer.parseInt(trackID);
        } catch (Exception e) {

        }
        if (selectedTrackIndex >= 0) {
            mIjkMediaPlayerImpl.selectTrack(selectedTrackIndex);
        }
    }

    @Override
    public void selectAutoVideoTrack() {
    }

    @Override
    public void setProxy(Map<String, String> headerMap) {
    }

    /**
     * One holder object serves all seven native callback types.
     */
    private void attachInternalListeners() {
        mIjkMediaPlayerImpl.setOnPreparedListener(mInternalListenerHolder);
        mIjkMediaPlayerImpl.setOnBufferingUpdateListener(mInternalListenerHolder);
        mIjkMediaPlayerImpl.setOnCompletionListener(mInternalListenerHolder);
        mIjkMediaPlayerImpl.setOnSeekCompleteListener(mInternalListenerHolder);
        mIjkMediaPlayerImpl.setOnVideoSizeChangedListener(mInternalListenerHolder);
        mIjkMediaPlayerImpl.setOnErrorListener(mInternalListenerHolder);
        mIjkMediaPlayerImpl.setOnInfoListener(mInternalListenerHolder);
    }

    /**
     * Final and assigned in the constructor before the first attachInternalListeners call, which
     * passes it to the native player.
     */
    private final IjkMediaPlayerListenerHolder mInternalListenerHolder;

    /**
     * Holds the wrapper only through a weak reference, so the native player's references to its
     * listeners do not keep the wrapper alive; each callback does nothing once the wrapper has
     * been collected.
     */
    private static class IjkMediaPlayerListenerHolder implements IMediaPlayer.OnPreparedListener,
            IMediaPlayer.OnBufferingUpdateListener,
            IMediaPlayer.OnCompletionListener,
            IMediaPlayer.OnSeekCompleteListener,
            IMediaPlayer.OnVideoSizeChangedListener,
            IMediaPlayer.OnErrorListener,
            IMediaPlayer.OnInfoListener {
        public final WeakReference<IjkPlayerImpl> mWeakMediaPlayer;

        public IjkMediaPlayerListenerHolder(IjkPlayerImpl mp) {
            mWeakMediaPlayer = new WeakReference<IjkPlayerImpl>(mp);
        }

        /**
         * The percentage is stored before any notification, so listeners that query
         * getBuffedPosition see the new value.
         */
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            IjkPlayerImpl ijkPlayer = mWeakMediaPlayer.get();
            if (ijkPlayer != null) {
                ijkPlayer.mBuffedPercent = percent;
                ijkPlayer.onBufferingUpdate(percent);
                ijkPlayer.notifyOnBufferingUpdate(percent);
            }
        }

        /**
         * Outside listeners are notified first; the state then becomes PLAYBACK_COMPLETED unless
         * it is already ERROR.
         */
        public void onCompletion(IMediaPlayer mp) {
            IjkPlayerImpl ijkPlayer = mWeakMediaPlayer.get();
            if (ijkPlayer != null) {
                ijkPlayer.notifyOnCompletion();
                if (ijkPlayer.mCurrentState != Constants.PlayerState.ERROR) {
                    ijkPlayer.mCurrentState = Constants.PlayerState.PLAYBACK_COMPLETED;
                    ijkPlayer.onStateChanged(ijkPlayer.mCurrentState);
                }
            }
        }

        /**
         * Sets ERROR, maps the native codes to one code for onError, then returns whatever the
         * outside error listeners return, or false once the wrapper is gone.
         */
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            LogEx.e(TAG, "onError called");
            LogEx.e(TAG, "ErrorCode： " + what + ";  extra: " + extra);
            boolean ret = false;
            IjkPlayerImpl ijkPlayer = mWeakMediaPlayer.get();
            if (ijkPlayer != null) {

                ijkPlayer.mCurrentState = Constants.PlayerState.ERROR;
                ijkPlayer.onStateChanged(ijkPlayer.mCurrentState);

                // The checks run in order and the first match wins: the extra values come before
                // the what values, so what 1 with extra -1004 gives 10016, and codes matching no
                // check give 10001.
                int errorCode = 10001;
                if (extra == -110)
                    errorCode = 10013;
                else if (extra == -1010)
                    errorCode = 10014;
                else if (extra == -1007)
                    errorCode = 10015;
                else if (extra == -1004)
                    errorCode = 10016;
                else if (what == 100)
                    errorCode = 10017;
                else if (what == 1)
                    errorCode = 10018;

                LogEx.e(TAG, "internal onError called, errorCode = " + errorCode);
                ijkPlayer.onError(errorCode, "");
                ret = ijkPlayer.notifyOnError(what, extra);
            }

            return ret;
        }

        /**
         * Rendering start, buffering start and buffering end change the state; the other listed
         * cases only log. Every event, whether listed or not, is forwarded to notifyOnInfo.
         */
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            LogEx.i(TAG, "onInfo called");
            LogEx.i(TAG, "whatInfo ----" + what + ", extra--------" + extra);
            boolean ret = false;
            IjkPlayerImpl ijkPlayer = mWeakMediaPlayer.get();
            if (ijkPlayer != null) {
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_UNKNOWN:
                        LogEx.i(TAG, "MEDIA_INFO_UNKNOWN");
                        break;
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        ijkPlayer.mCurrentState = Constants.PlayerState.STARTED;
                        ijkPlayer.onStateChanged(ijkPlayer.mCurrentState);
                        break;
                    case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                        LogEx.e(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING");
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        LogEx.i(TAG, "MEDIA_INFO_BUFFERING_START");
                        ijkPlayer.mCurrentState = Constants.PlayerState.BUFFERING_START;
                        ijkPlayer.onStateChanged(ijkPlayer.mCurrentState);
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        LogEx.i(TAG, "MEDIA_INFO_BUFFERING_END");
                        // Buffering end reports BUFFERING_END and then STARTED at once, so
                        // listeners receive both transitions in that order.
                        ijkPlayer.mCurrentState = Constants.PlayerState.BUFFERING_END;
                        ijkPlayer.onStateChanged(ijkPlayer.mCurrentState);
                        ijkPlayer.mCurrentState = Constants.PlayerState.STARTED;
                        ijkPlayer.onStateChanged(ijkPlayer.mCurrentState);
                        break;
                    case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                        LogEx.w(TAG, "MEDIA_INFO_BAD_INTERLEAVING");
                        break;
                    case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                        LogEx.w(TAG, "MEDIA_INFO_NOT_SEEKABLE");
                        break;
                    case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                        LogEx.i(TAG, "MEDIA_INFO_METADATA_UPDATE");
                        break;
                    default:
                        break;
                }
                ret = ijkPlayer.notifyOnInfo(what, extra);
            }
            return ret;
        }

        /**
         * Outside listeners are told about preparation before the state is checked.
         */
        public void onPrepared(IMediaPlayer mp) {
            IjkPlayerImpl ijkPlayer = mWeakMediaPlayer.get();
            if (ijkPlayer != null) {
                ijkPlayer.notifyOnPrepared();

                // In ERROR, in IDLE after a reset, or in STARTED once rendering has begun, neither
                // PREPARED nor an automatic start happens.
                if (Constants.PlayerState.ERROR == ijkPlayer.mCurrentState) return;
                if (Constants.PlayerState.IDLE == ijkPlayer.mCurrentState) return;
                if (Constants.PlayerState.STARTED == ijkPlayer.mCurrentState) return;

                if (Constants.PlayerState.STARTED != ijkPlayer.mCurrentState) {
                    ijkPlayer.mCurrentState = Constants.PlayerState.PREPARED;
                    ijkPlayer.onStateChanged(ijkPlayer.mCurrentState);
                }

                // Automatic start happens here, because the constructor disables the native
                // start-on-prepared option.
                if (ijkPlayer.playWhenReady) {
                    ijkPlayer.start();
                }
            }
        }

        public void onSeekComplete(IMediaPlayer mp) {
            IjkPlayerImpl ijkPlayer = mWeakMediaPlayer.get();
            if (ijkPlayer != null) {
                // Outside listeners are notified before the state check that follows.
                ijkPlayer.notifyOnSeekComplete();

                // A finished seek moves to STARTED only while playing and not paused.
                if (Constants.PlayerState.PAUSED != ijkPlayer.mCurrentState && ijkPlayer.isPlaying()) {
                    ijkPlayer.mCurrentState = Constants.PlayerState.STARTED;
                    ijkPlayer.onStateChanged(ijkPlayer.mCurrentState);
                }
            }
        }

        /**
         * The sample aspect ratio arguments are not passed on; the view listener always receives 0
         * and 1.0f for its last two arguments.
         */
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                                       int sar_num, int sar_den) {
            IjkPlayerImpl ijkPlayer = mWeakMediaPlayer.get();
            if (ijkPlayer != null) {
                ijkPlayer.notifyOnVideoSizeChanged(width, height);
                if (ijkPlayer.playerViewListener != null) {
                    ijkPlayer.playerViewListener.onVideoSizeChanged(width, height, 0, 1.0f);
                }
            }
        }
    }

    /**
     * Creates the native player under the shared lock, then sets its options before any data
     * source or prepareAsync call, followed by the audio stream type and the internal listeners.
     */
    public IjkPlayerImpl(Context context) {
        super(context);
        synchronized (LOCK) {
            mIjkMediaPlayerImpl = new IjkMediaPlayer();
        }

        // The mediacodec and opensles options are set to 0, and the overlay format is set to the
        // RV32 pixel format.
        mIjkMediaPlayerImpl.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
        mIjkMediaPlayerImpl.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
        mIjkMediaPlayerImpl.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        // 跳帧处理
        mIjkMediaPlayerImpl.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        //prepared 时不自动 start
        mIjkMediaPlayerImpl.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        /* 连接url时不检测http服务器是否支持range功能 */
        mIjkMediaPlayerImpl.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
        /* IO超时10秒(以微秒为单位) */
        mIjkMediaPlayerImpl.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 10 * 1000000);
        /* 断流后自动重连 */
        mIjkMediaPlayerImpl.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);
        /* 跳环路滤波, 可以在H264解码时提升速度, 但是可能出现解码画面花屏的问题 */
        mIjkMediaPlayerImpl.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
        // Playback is routed to the music audio stream.
        mIjkMediaPlayerImpl.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The holder must exist before attachInternalListeners, which registers it on the native
        // player for every callback type.
        mInternalListenerHolder = new IjkMediaPlayerListenerHolder(this);
        attachInternalListeners();
    }


}
