/*
 * Wraps the platform android.media.MediaPlayer so it can be driven through the SDK's
 * BasePlayerImpl contract. Commands are forwarded to one MediaPlayer created in the constructor,
 * and the class keeps its own PlayerState copy in mCurrentState. That state is updated both by the
 * command methods and by the nested listener holder, and every change is passed to onStateChanged.
 * The holder receives all seven MediaPlayer callbacks through a weak reference and forwards them
 * to the base-class notify methods, translating errors into SDK codes on the way. Track selection,
 * bitrate and size limits, proxy and openPlay do nothing here, and the track list is always empty.
 */
package com.vivo.playersdk.player.impl;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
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

public class AndroidMediaPlayerImplOri extends BasePlayerImpl {
    private static final String TAG = "AndroidMediaPlayerImpl";
    /**
     * A static zero-length array used only as a monitor, so it is shared by every instance; it
     * guards nothing but the MediaPlayer construction in the constructor.
     */
    private static byte[] LOCK = new byte[0];
    /**
     * Set once by release(). Only setDisplay, setSurface and release itself check it, so release
     * runs its body a single time; the other methods do not consult it.
     */
    private boolean mIsReleased = false;
    private MediaPlayer mInternalMediaPlayer = null;
    private final AndroidMediaPlayerListenerHolder mInternalListenerHolder;
    /**
     * Last percent (0–100) delivered by onBufferingUpdate; getBuffedPosition scales the duration
     * by it.
     */
    private int mBuffedPercent = 0;
    /**
     * MediaPlayer does not expose its state, so this copy is kept by hand; the command methods
     * here and the holder callbacks both write it.
     */
    private Constants.PlayerState mCurrentState = Constants.PlayerState.IDLE;
    /**
     * Surface created by setVideoTextureView and owned by this class; it is released when replaced
     * or in release().
     */
    private Surface mTextureSurface = null;


    /**
     * The holder must exist before attachInternalListeners runs, because every listener slot is
     * set to that one holder.
     */
    public AndroidMediaPlayerImplOri(Context context) {
        super(context);
        synchronized (LOCK) {
            mInternalMediaPlayer = new MediaPlayer();
        }
        mInternalMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mInternalListenerHolder = new AndroidMediaPlayerListenerHolder(this);
        attachInternalListeners();
    }

    @Override
    public String getVideoFormat() {
        return "unknown";
    }

    /**
     * Calls made directly on the returned player bypass mCurrentState and reportCMD.
     */
    public MediaPlayer getInternalMediaPlayer() {
        return mInternalMediaPlayer;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        if (!mIsReleased) {
            mInternalMediaPlayer.setDisplay(sh);
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mInternalMediaPlayer.setDataSource(context, uri);
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        Uri uri = Uri.parse(path);
        final String scheme = uri.getScheme();
        if (!TextUtils.isEmpty(scheme) && scheme.equalsIgnoreCase("file")) {
            mInternalMediaPlayer.setDataSource(uri.getPath());
        } else {
            mInternalMediaPlayer.setDataSource(path);
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mInternalMediaPlayer.setDataSource(context, uri, headers);
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException {
        mInternalMediaPlayer.setDataSource(fd);
    }

    @Override
    public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mInternalMediaPlayer.setDataSource(fd, offset, length);
    }

    /**
     * State and report change only after prepareAsync returns; if it throws IllegalStateException,
     * neither happens. The end of preparation arrives later through the holder's onPrepared.
     */
    @Override
    public void prepareAsync() throws IllegalStateException {
        mInternalMediaPlayer.prepareAsync();
        mCurrentState = Constants.PlayerState.PREPARING;
        onStateChanged(mCurrentState);
        reportCMD(Constants.PlayCMD.OPEN);
    }

    /**
     * As with prepareAsync, STARTED is recorded only when the platform start() does not throw.
     */
    @Override
    public void start() throws IllegalStateException {
        mInternalMediaPlayer.start();
        mCurrentState = Constants.PlayerState.STARTED;
        onStateChanged(mCurrentState);
        reportCMD(Constants.PlayCMD.START);
    }

    /**
     * Only the command is reported; mCurrentState keeps its previous value.
     */
    @Override
    public void stop() throws IllegalStateException {
        mInternalMediaPlayer.stop();
        reportCMD(Constants.PlayCMD.STOP);
    }

    /**
     * Only the command is reported; mCurrentState is not set to PAUSED here.
     */
    @Override
    public void pause() throws IllegalStateException {
        mInternalMediaPlayer.pause();
        reportCMD(Constants.PlayCMD.PAUSE);
    }

    @Override
    protected void doOpenPlay(PlayerParams playerParams) {

    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mInternalMediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        mInternalMediaPlayer.setWakeMode(context, mode);
    }

    /**
     * Returns false instead of throwing when the platform player rejects the call in its current
     * state.
     */
    @Override
    public boolean isPlaying() {
        boolean ret = false;
        try {
            ret = mInternalMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            LogEx.e(TAG, "call isPlaying Error.", e);
        }
        return ret;
    }

    /**
     * msec is narrowed to int, so values above Integer.MAX_VALUE keep only their low 32 bits.
     */
    @Override
    public void seekTo(long msec) throws IllegalStateException {
        mInternalMediaPlayer.seekTo((int) msec);
        reportCMD(Constants.PlayCMD.SEEK);
    }

    /**
     * Yields 0 when the platform call throws IllegalStateException.
     */
    @Override
    public long getCurrentPosition() {
        long ret = 0;
        try {
            ret = mInternalMediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            LogEx.e(TAG, "call getCurrentPosition Error.", e);
        }
        return ret;
    }

    /**
     * Yields 0 when the platform call throws IllegalStateException.
     */
    @Override
    public long getDuration() {
        long ret = 0;
        try {
            ret = mInternalMediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            LogEx.e(TAG, "call getDuration Error.", e);
        }
        return ret;
    }

    /**
     * Computed in long arithmetic, multiplying before dividing. For example, 200000 ms at 45
     * percent gives 90000 ms. Integer division truncates, so 1001 ms at 50 percent gives 500.
     */
    @Override
    public long getBuffedPosition() {
        return getDuration() * mBuffedPercent / 100;
    }

    /**
     * The order is: platform player released, then the texture surface, then END reported,
     * onReleased called, listeners reset and the internal holder attached again.
     */
    @Override
    public void release() {
        if (!mIsReleased) {
            mIsReleased = true;
            mInternalMediaPlayer.release();
            if (mTextureSurface != null) {
                mTextureSurface.release();
                mTextureSurface = null;
            }
            mCurrentState = Constants.PlayerState.END;
            onStateChanged(mCurrentState);
            onReleased();
            resetListeners();
            attachInternalListeners();
        }
    }

    /**
     * IDLE is recorded only when the platform reset succeeds. The listener reset and reattachment
     * run even when it throws.
     */
    @Override
    public void reset() {
        try {
            mInternalMediaPlayer.reset();
            mCurrentState = Constants.PlayerState.IDLE;
            onStateChanged(mCurrentState);
        } catch (IllegalStateException e) {
            LogEx.e(TAG, "call reset Error.", e);
        }
        resetListeners();
        attachInternalListeners();
    }

    @Override
    public void setLooping(boolean looping) {
        mInternalMediaPlayer.setLooping(looping);
    }

    @Override
    public boolean isLooping() {
        return mInternalMediaPlayer.isLooping();
    }

    /**
     * Unmuting always sets full volume 1.0, not any level set earlier through setVolume.
     */
    @Override
    public void setSilence(boolean silence) {
        if (silence) {
            mInternalMediaPlayer.setVolume(0f, 0f);
        } else {
            mInternalMediaPlayer.setVolume(1.0f, 1.0f);
        }
    }

    @Override
    public void setVolume(float audioVolume) {
        // The same value is applied to the left and right channels.
        mInternalMediaPlayer.setVolume(audioVolume, audioVolume);
    }

    /**
     * Returns a new empty list on each call.
     */
    @Override
    public ArrayList<VideoTrackInfo> getVideoTrackList() {
        return new ArrayList<VideoTrackInfo>();
    }

    @Override
    public VideoTrackInfo getSelectedVideoTrack() {
        return null;
    }

    @Override
    public void limitVideoMaxBitrate(float maxVideoBitrate) {

    }

    @Override
    public void limitVideoMaxSize(int maxVideoWidth, int maxVideoHeight) {

    }

    @Override
    public void clearAllVideoLimit() {

    }

    @Override
    public void selectVideoTrack(VideoTrackInfo trackInfo) {

    }

    @Override
    public void selectAutoVideoTrack() {

    }

    /**
     * surfaceView must be non-null; the call goes through setDisplay, so it is skipped after
     * release.
     */
    @Override
    public void setVideoSurfaceView(SurfaceView surfaceView) {
        SurfaceHolder sh = surfaceView.getHolder();
        setDisplay(sh);
    }

    /**
     * The new Surface is attached before the previous one is released, so the player is never left
     * pointing at a released surface. After release(), setSurface skips the call, but a new
     * Surface is still created and kept in mTextureSurface.
     */
    @Override
    public void setVideoTextureView(TextureView textureView) {
        Surface previous = mTextureSurface;
        mTextureSurface = new Surface(textureView.getSurfaceTexture());
        setSurface(mTextureSurface);
        if (previous != null) {
            previous.release();
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (!mIsReleased) {
            mInternalMediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void openPlay(final PlayerParams playerParams) {

    }

    @Override
    public Constants.PlayerState getCurrentPlayState() {
        return mCurrentState;
    }

    /**
     * Only stored and returned here; nothing in this class starts playback from it.
     */
    private boolean mPlayWhenPrepared = false;

    @Override
    public void setPlayWhenReady(final boolean playWhenReady) {
        mPlayWhenPrepared = playWhenReady;
    }

    @Override
    public boolean getPlayWhenReady() {
        return mPlayWhenPrepared;
    }

    @Override
    public int getVideoWidth() {

        return mInternalMediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mInternalMediaPlayer.getVideoHeight();
    }

    @Override
    public void setProxy(Map<String, String> proxyInfo){

    }

    /**
     * Being static, the holder holds no implicit outer reference. Through the weak reference, the
     * MediaPlayer's callbacks do not keep the wrapper alive, and each callback does nothing once
     * the wrapper has been collected.
     */
    private static class AndroidMediaPlayerListenerHolder implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnBufferingUpdateListener {
        public final WeakReference<AndroidMediaPlayerImplOri> mWeakMediaPlayer;

        public AndroidMediaPlayerListenerHolder(AndroidMediaPlayerImplOri mp) {
            mWeakMediaPlayer = new WeakReference<AndroidMediaPlayerImplOri>(mp);
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            AndroidMediaPlayerImplOri player = mWeakMediaPlayer.get();
            if (null != player) {
                player.mBuffedPercent = percent;
                player.onBufferingUpdate(percent);
                player.notifyOnBufferingUpdate(percent);
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            AndroidMediaPlayerImplOri player = mWeakMediaPlayer.get();
            if (null != player) {
                player.notifyOnCompletion();
                player.mCurrentState = Constants.PlayerState.PLAYBACK_COMPLETED ;
                player.onStateChanged(player.mCurrentState);
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            boolean notifyed = false;
            AndroidMediaPlayerImplOri player = mWeakMediaPlayer.get();
            if (null != player) {
                player.mCurrentState = Constants.PlayerState.ERROR ;
                player.onStateChanged(player.mCurrentState);
                // map MediaPlayer error codes to SDK error codes
                int errorCode = 10001;
                if (extra == -110){
                    errorCode = 10013;
                }else if(extra == -1010){
                    errorCode = 10014;
                }else if(extra == -1007){
                    errorCode = 10015;
                }else if(extra == -1004){
                    errorCode = 10016;
                }else if(what == MediaPlayer.MEDIA_ERROR_SERVER_DIED){
                    errorCode = 10017;
                }else if(what == MediaPlayer.MEDIA_ERROR_UNKNOWN){
                    errorCode = 10018;
                }
                LogEx.e(TAG, "internal onError called, errorCode = " + errorCode);
                player.onError(errorCode, "");
                notifyed = player.notifyOnError(what,extra);
            }
            return notifyed;
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            boolean notifyed = false;
            AndroidMediaPlayerImplOri player = mWeakMediaPlayer.get();
            if (null != player) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        player.mCurrentState = Constants.PlayerState.BUFFERING_START;
                        player.onStateChanged(player.mCurrentState);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        player.mCurrentState = Constants.PlayerState.BUFFERING_END;
                        player.onStateChanged(player.mCurrentState);
                        player.mCurrentState = Constants.PlayerState.STARTED;
                        player.onStateChanged(player.mCurrentState);
                        break;
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        player.mCurrentState = Constants.PlayerState.STARTED;
                        player.onStateChanged(player.mCurrentState);
                        break;
                    default:
                        break;
                }
                notifyed = player.notifyOnInfo(what,extra);
            }
            return notifyed;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            AndroidMediaPlayerImplOri player = mWeakMediaPlayer.get();
            if (null != player) {
                player.notifyOnPrepared();
                if (Constants.PlayerState.ERROR != player.mCurrentState &&
                        Constants.PlayerState.IDLE != player.mCurrentState &&
                        Constants.PlayerState.STARTED != player.mCurrentState) {
                    player.mCurrentState = Constants.PlayerState.PREPARED ;
                    player.onStateChanged(player.mCurrentState);
                }
            }
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            AndroidMediaPlayerImplOri player = mWeakMediaPlayer.get();
            if (null != player) {
                // Listeners are notified first; the state moves to STARTED only while playing and
                // not paused.
                player.notifyOnSeekComplete();
                if (Constants.PlayerState.PAUSED != player.mCurrentState && player.isPlaying()) {
                    player.mCurrentState = Constants.PlayerState.STARTED ;
                    player.onStateChanged(player.mCurrentState);
                }
            }
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            AndroidMediaPlayerImplOri player = mWeakMediaPlayer.get();
            if (null != player) {
                player.notifyOnVideoSizeChanged(width,height);
                if (player.playerViewListener != null) {
                    player.playerViewListener.onVideoSizeChanged(width, height,0, 1.0f);
                }
            }
        }
    }


    /**
     * Each of the seven slots is bound to the same holder. It is called from the constructor and
     * again after resetListeners in release and reset.
     */
    private void attachInternalListeners() {
        mInternalMediaPlayer.setOnPreparedListener(mInternalListenerHolder);
        mInternalMediaPlayer.setOnBufferingUpdateListener(mInternalListenerHolder);
        mInternalMediaPlayer.setOnCompletionListener(mInternalListenerHolder);
        mInternalMediaPlayer.setOnSeekCompleteListener(mInternalListenerHolder);
        mInternalMediaPlayer.setOnVideoSizeChangedListener(mInternalListenerHolder);
        mInternalMediaPlayer.setOnErrorListener(mInternalListenerHolder);
        mInternalMediaPlayer.setOnInfoListener(mInternalListenerHolder);
    }
}
