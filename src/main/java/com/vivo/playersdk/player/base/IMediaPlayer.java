package com.vivo.playersdk.player.base;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.vivo.playersdk.common.Constants;
import com.vivo.playersdk.model.PlayerParams;
import com.vivo.playersdk.model.VideoTrackInfo;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Common player contract. BasePlayerImpl supplies the listener plumbing, the open path with
 * optional URL redirect, and traffic sampling, and leaves the playback calls to subclasses.
 */
public interface IMediaPlayer {

    /**
     * In BasePlayerImpl this is an empty string until parseTitle runs. After that it is the params
     * title, or the play URL when the title is empty.
     */
    String getPlayingVideoTitle();

    /**
     * BasePlayerImpl returns 0 unless a subclass overrides it.
     */
    int getCurrentBuffedPercent();

    /**
     * When the params allow redirect, BasePlayerImpl opens only after the redirected URL arrives.
     * An empty redirect result raises an error instead of opening. Otherwise it opens at once.
     */
    void openPlay(PlayerParams playerParams);

    /**
     * 获取最近Buffering速度值(B/s)
     * @return
     */
    long getRecentBufferingSpeed();

    void setVideoSurfaceView(SurfaceView surfaceView);

    void setVideoTextureView(TextureView textureView);

    void setSilence(boolean value);

    void selectAutoVideoTrack();

    void selectVideoTrack(VideoTrackInfo track);

    void limitVideoMaxSize(int width, int height);

    void limitVideoMaxBitrate(float mbitrate);

    void clearAllVideoLimit();

    void addPlayListener(IPlayerListener listener);

    void removePlayListener(IPlayerListener listener);

    /*
     * description: 设置播放缓冲模式
     * example: suspendBuffering中移视频播放，切换到前端再继续缓冲;allowContinueBuffering后台缓冲
     */
    void setSuspendBuffering(boolean suspendBuffering);
    
    /**
     * In BasePlayerImpl the buffering and cache setters do nothing. getSuspendBuffering and
     * getEnableMediaCache return false, and isAllowContinueBuffering returns true, unless a
     * subclass overrides them.
     */
    boolean getSuspendBuffering();

    void setAllowContinueBuffering(boolean allowBuffering);
    
    boolean isAllowContinueBuffering();

    // 开启音视频缓存
    void setEnableMediaCache(boolean enable);
    boolean getEnableMediaCache();

    /**
     * 设置播放器代理信息
     * @param proxyInfo
     */
    void setProxy(Map<String , String> proxyInfo);

    /**
     * Sets the data source as a content Uri.
     *
     * @param context the Context to use when resolving the Uri
     * @param uri     the Content URI of the data you want to play
     * @throws IllegalStateException     if it is called in an invalid state
     * @throws IllegalArgumentException  if the Uri is invalid
     * @throws SecurityException         if the Uri cannot be used due to lack of
     *                                   permission.
     */
    void setDataSource(Context context, Uri uri)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    /**
     * Sets the data source as a content Uri.
     *
     * @param context the Context to use when resolving the Uri
     * @param uri     the Content URI of the data you want to play
     * @param headers the headers associated with the http request for the stream you want to play
     * @throws IllegalStateException     if it is called in an invalid streaming state
     * @throws IllegalArgumentException  if the Uri is invalid
     * @throws SecurityException         if the Uri cannot be used due to lack of
     *                                   permission.
     */
    void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    /**
     * Sets the data source (file-path or http URL) to use.
     *
     * @param path the path of the file, or the http URL
     * @throws IllegalStateException     if it is called in an invalid state
     * @throws IllegalArgumentException  if the Uri is invalid
     * @throws SecurityException         if the Uri cannot be used due to lack of
     *                                   permission.
     */
    void setDataSource(String path)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    /**
     * 适合传本地文件
     *
     * @param fd the FileDescriptor for the file you want to play
     * @throws IllegalStateException    if it is called in an invalid state
     * @throws IllegalArgumentException if fd is not a valid FileDescriptor
     * @throws IOException              if fd can not be read
     */
    void setDataSource(FileDescriptor fd)
            throws IOException, IllegalArgumentException, IllegalStateException;

    /**
     * 传assets下的文件
     * Sets the data source (AssetFileDescriptor) to use. It is the caller's responsibility
     * to close the file descriptor. It is safe to do so as soon as this call returns.
     *
     * @param fd     the FileDescriptor for the file you want to play
     * @param offset the offset into the file where the data to be played starts, in bytes
     * @param length the length in bytes of the data to be played
     * @throws IllegalStateException    if it is called in an invalid state
     * @throws IllegalArgumentException if fd is not a valid FileDescriptor
     * @throws IOException              if fd can not be read
     */
    void setDataSource(FileDescriptor fd, long offset, long length)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    boolean isPlaying();

    void prepareAsync() throws IllegalStateException;

    void start() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void pause() throws IllegalStateException;

    void setScreenOnWhilePlaying(boolean screenOn);

    int getVideoWidth();

    int getVideoHeight();

    void seekTo(long msec) throws IllegalStateException;

    long getCurrentPosition();

    /**
     * BasePlayerImpl divides this value by 1000 before reporting it as the duration.
     */
    long getDuration();

    void release();

    void reset();

    long getBuffedPosition();

    void setVolume(float volume);

    void setLooping(boolean looping);

    boolean isLooping();

    void setPlayWhenReady(boolean value);

    boolean getPlayWhenReady();

    Constants.PlayerState getCurrentPlayState();

    ArrayList<VideoTrackInfo> getVideoTrackList();

    VideoTrackInfo getSelectedVideoTrack();


    /**
     * 设置WakeLock级别
     *
     * @param context 设置WakeLock的上下文
     * @param mode    {@link android.os.PowerManager#PARTIAL_WAKE_LOCK}
     *                {@link android.os.PowerManager#SCREEN_DIM_WAKE_LOCK}
     *                {@link android.os.PowerManager#FULL_WAKE_LOCK}
     */
    void setWakeMode(Context context, int mode);

    /**
     * Sets the {@link Surface} to be used as the sink for the video portion of
     * the media.  This should be called before the video portion of the media is about to be decoded.
     * it is important to pass in <code>null</code> to regain the
     * previous surface. Do not
     * {@link Surface#release()} the surface before it is no longer
     * needed. Passing a null surface will cause the video portion of the media to not be rendered.
     *
     * @param surface The {@link Surface} to be used for the video
     *                portion of the media.
     */
    void setSurface(Surface surface);

    /**
     * Sets the {@link SurfaceHolder} to use for displaying the video
     * portion of the media.
     * <p>
     * Either a surface holder or surface must be set if a display or video sink is needed.  Not
     * calling this method or {@link #setSurface(Surface)}
     * when playing back a video will result in only the audio track being played. A null
     * surface holder or surface will result in only the audio track being played.
     *
     * @param sh the SurfaceHolder to use for video display
     */
    void setDisplay(SurfaceHolder sh);

    /**
     * Register a callback to be invoked when the media source is ready for playback.
     *
     * @param listener the callback that will be run
     */
    void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener);

    /**
     * BasePlayerImpl keeps each of these single listeners only through a WeakReference, and a
     * later call replaces the earlier one. The caller must hold the listener strongly for as long
     * as callbacks are wanted.
     */
    void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener);

    void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener);

    void setOnErrorListener(IMediaPlayer.OnErrorListener listener);

    void setOnInfoListener(IMediaPlayer.OnInfoListener listener);

    /**
     * Each callback receives the player that raised it, so one listener can serve several players.
     */
    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height);
    }

    /**
     * The returned value is passed back by BasePlayerImpl.notifyOnError, which returns false when
     * no listener is reachable.
     */
    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    /**
     * The returned value is passed back by BasePlayerImpl.notifyOnInfo, which returns false when
     * no listener is reachable.
     */
    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

}
