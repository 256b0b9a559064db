/*
 * Holds exactly one playback engine for its whole life and forwards every IMediaPlayer call to it
 * unchanged, adding no checks, state or thread handling of its own. The constructor does the only
 * real work: it resolves the requested type against the SDK config, stores the resolved type and
 * builds the matching engine. After that, data sources, listeners, play state and the exceptions
 * callers see all belong to the engine, so the rules on call order are the engine's. Switching
 * engines means building a new UnitedPlayer.
 */
package com.vivo.playersdk.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.vivo.playersdk.common.Constants;
import com.vivo.playersdk.common.PlaySDKConfig;
import com.vivo.playersdk.model.PlayerParams;
import com.vivo.playersdk.model.VideoTrackInfo;
import com.vivo.playersdk.player.base.IMediaPlayer;
import com.vivo.playersdk.player.base.IPlayerListener;
import com.vivo.playersdk.player.impl.AndroidMediaPlayerImpl;
import com.vivo.playersdk.player.impl.ExoPlayerImpl;
import com.vivo.playersdk.player.impl.IjkPlayerImpl;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * The player every caller uses: one engine, chosen by type when it is built, behind the
 * IMediaPlayer calls. EXO_PLAYER is the default; IJK_PLAYER falls back to it unless
 * PlaySDKConfig's PlayerTypeConfig.ijkEnable is set.
 */
public class UnitedPlayer implements IMediaPlayer {

    /**
     * The type actually built, which can differ from the one requested when IJK was downgraded;
     * read it from getPlayerType() rather than assuming the request was honoured.
     */
    private final Constants.PlayerType mPlayerType;
    /**
     * Final, so the engine can never be swapped; every method below relies on it being set once in
     * the constructor.
     */
    private final IMediaPlayer mPlayerImpl;

    public UnitedPlayer(Context context) {
        this(context, Constants.PlayerType.EXO_PLAYER);
    }

    public UnitedPlayer(Context context, Constants.PlayerType playerType) {
        // The config is read once, at construction; turning ijkEnable on or off later does not
        // change a player that already exists. Example: IJK_PLAYER with ijkEnable false becomes
        // EXO_PLAYER here, so the switch builds ExoPlayerImpl.
        if (playerType == Constants.PlayerType.IJK_PLAYER
                && !PlaySDKConfig.getInstance().getPlayerTypeConfig().ijkEnable) {
            playerType = Constants.PlayerType.EXO_PLAYER;
        }
        mPlayerType = playerType;
        // Only MEDIA_PLAYER and IJK_PLAYER get their own engine; the default branch takes
        // EXO_PLAYER and any other constant. A null playerType passes the check above but makes
        // this enum switch throw NullPointerException.
        switch (playerType) {
            case MEDIA_PLAYER:
                mPlayerImpl = new AndroidMediaPlayerImpl(context);
                break;
            case IJK_PLAYER:
                mPlayerImpl = new IjkPlayerImpl(context);
                break;
            default:
                mPlayerImpl = new ExoPlayerImpl(context);
                break;
        }
    }

    /**
     * Gives callers the engine itself for calls outside IMediaPlayer; calls made on it directly
     * see the same state, since the wrapper keeps none.
     */
    public IMediaPlayer getPlayerImpl() {
        return mPlayerImpl;
    }

    public Constants.PlayerType getPlayerType() {
        return mPlayerType;
    }

    @Override
    public String getPlayingVideoTitle() {
        return mPlayerImpl.getPlayingVideoTitle();
    }

    @Override
    public int getCurrentBuffedPercent() {
        return mPlayerImpl.getCurrentBuffedPercent();
    }

    @Override
    public void openPlay(PlayerParams playerParams) {
        // Passed through as-is; how the params are applied and when playback starts is decided by
        // the engine.
        mPlayerImpl.openPlay(playerParams);
    }

    @Override
    public long getRecentBufferingSpeed() {
        return mPlayerImpl.getRecentBufferingSpeed();
    }

    @Override
    public void setVideoSurfaceView(SurfaceView surfaceView) {
        mPlayerImpl.setVideoSurfaceView(surfaceView);
    }

    @Override
    public void setVideoTextureView(TextureView textureView) {
        mPlayerImpl.setVideoTextureView(textureView);
    }

    @Override
    public void setSilence(boolean value) {
        mPlayerImpl.setSilence(value);
    }

    @Override
    public void selectAutoVideoTrack() {
        mPlayerImpl.selectAutoVideoTrack();
    }

    @Override
    public void selectVideoTrack(VideoTrackInfo track) {
        mPlayerImpl.selectVideoTrack(track);
    }

    @Override
    public void limitVideoMaxSize(int width, int height) {
        mPlayerImpl.limitVideoMaxSize(width, height);
    }

    @Override
    public void limitVideoMaxBitrate(float mbitrate) {
        mPlayerImpl.limitVideoMaxBitrate(mbitrate);
    }

    @Override
    public void clearAllVideoLimit() {
        mPlayerImpl.clearAllVideoLimit();
    }

    @Override
    public void addPlayListener(IPlayerListener listener) {
        mPlayerImpl.addPlayListener(listener);
    }

    @Override
    public void removePlayListener(IPlayerListener listener) {
        mPlayerImpl.removePlayListener(listener);
    }

    @Override
    public void setSuspendBuffering(boolean suspendBuffering) {
        // This flag and the continue-buffering one below are stored and read back by the engine,
        // so a getter reflects whatever the engine keeps.
        mPlayerImpl.setSuspendBuffering(suspendBuffering);
    }

    @Override
    public boolean getSuspendBuffering() {
        return mPlayerImpl.getSuspendBuffering();
    }

    @Override
    public void setAllowContinueBuffering(boolean allowBuffering) {
        mPlayerImpl.setAllowContinueBuffering(allowBuffering);
    }

    @Override
    public boolean isAllowContinueBuffering() {
        return mPlayerImpl.isAllowContinueBuffering();
    }

    @Override
    public void setEnableMediaCache(boolean enable) {
        mPlayerImpl.setEnableMediaCache(enable);
    }

    @Override
    public boolean getEnableMediaCache() {
        return mPlayerImpl.getEnableMediaCache();
    }

    @Override
    public void setProxy(Map<String, String> proxyInfo) {
        // The map goes to the engine untouched; its keys and the meaning of a missing or bad entry
        // are the engine's to interpret.
        mPlayerImpl.setProxy(proxyInfo);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // All five setDataSource overloads forward as-is, so IOException, SecurityException and
        // the other declared exceptions reach the caller straight from the engine.
        mPlayerImpl.setDataSource(context, uri);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mPlayerImpl.setDataSource(context, uri, headers);
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mPlayerImpl.setDataSource(path);
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException {
        mPlayerImpl.setDataSource(fd);
    }

    @Override
    public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mPlayerImpl.setDataSource(fd, offset, length);
    }

    @Override
    public boolean isPlaying() {
        return mPlayerImpl.isPlaying();
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        // No state check here: calling this before a data source is set, or twice, behaves exactly
        // as the chosen engine does, and engines can differ.
        mPlayerImpl.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        mPlayerImpl.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        mPlayerImpl.stop();
    }

    @Override
    public void pause() throws IllegalStateException {
        mPlayerImpl.pause();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mPlayerImpl.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public int getVideoWidth() {
        return mPlayerImpl.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mPlayerImpl.getVideoHeight();
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        // The position is passed as-is in milliseconds; the engine decides how out-of-range values
        // are handled.
        mPlayerImpl.seekTo(msec);
    }

    @Override
    public long getCurrentPosition() {
        return mPlayerImpl.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mPlayerImpl.getDuration();
    }

    @Override
    public void release() {
        // Releases only the engine; because it cannot be replaced, any later use of this wrapper
        // reaches the released engine, so create a new UnitedPlayer instead of reusing this one.
        mPlayerImpl.release();
    }

    @Override
    public void reset() {
        // Unlike release(), this keeps the same engine; whether it can then take a new data source
        // is up to that engine.
        mPlayerImpl.reset();
    }

    @Override
    public long getBuffedPosition() {
        return mPlayerImpl.getBuffedPosition();
    }

    @Override
    public void setVolume(float volume) {
        mPlayerImpl.setVolume(volume);
    }

    @Override
    public void setLooping(boolean looping) {
        mPlayerImpl.setLooping(looping);
    }

    @Override
    public boolean isLooping() {
        return mPlayerImpl.isLooping();
    }

    @Override
    public void setPlayWhenReady(boolean value) {
        mPlayerImpl.setPlayWhenReady(value);
    }

    @Override
    public boolean getPlayWhenReady() {
        return mPlayerImpl.getPlayWhenReady();
    }

    @Override
    public Constants.PlayerState getCurrentPlayState() {
        // The state comes from the engine, so it is the same value the engine would report if
        // asked directly through getPlayerImpl().
        return mPlayerImpl.getCurrentPlayState();
    }

    @Override
    public ArrayList<VideoTrackInfo> getVideoTrackList() {
        return mPlayerImpl.getVideoTrackList();
    }

    @Override
    public VideoTrackInfo getSelectedVideoTrack() {
        return mPlayerImpl.getSelectedVideoTrack();
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        mPlayerImpl.setWakeMode(context, mode);
    }

    @Override
    public void setSurface(Surface surface) {
        mPlayerImpl.setSurface(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        mPlayerImpl.setDisplay(sh);
    }

    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        // Each listener is set on the engine, so callbacks come from the engine and a later call
        // replaces the earlier listener only as the engine allows.
        mPlayerImpl.setOnPreparedListener(listener);
    }

    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mPlayerImpl.setOnCompletionListener(listener);
    }

    @Override
    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        mPlayerImpl.setOnBufferingUpdateListener(listener);
    }

    @Override
    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        mPlayerImpl.setOnSeekCompleteListener(listener);
    }

    @Override
    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        mPlayerImpl.setOnVideoSizeChangedListener(listener);
    }

    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mPlayerImpl.setOnErrorListener(listener);
    }

    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        // As with the other listener setters, the wrapper keeps no copy; passing null is handled
        // by the engine.
        mPlayerImpl.setOnInfoListener(listener);
    }
}
