/*
 * Adapts a SimpleExoPlayer to the MediaPlayer-style interface of BasePlayerImpl. Callers either
 * set a data source or call doOpenPlay; both build a MediaSource whose kind (SmoothStreaming,
 * DASH, HLS or other) is inferred from the URI, optionally reading through a media cache, and
 * prepareAsync hands that source to ExoPlayer. Player events arrive on the inner
 * ComponentListener, which maps ExoPlayer states to PlayerState values on mainHandler and fires
 * the base notifications for prepare, buffering, seek completion, completion, errors and size
 * changes. Fields such as mCurrentState, seekCount, isPreparing and isBuffering are written both
 * by the public commands and by those callbacks, so each command's effect is only complete once
 * the matching callback has run. Track listing, manual selection and bitrate or size limits go
 * through one DefaultTrackSelector, and a wake lock plus an optional SurfaceHolder keep the device
 * awake only while playback is started.
 */
package com.vivo.playersdk.player.impl;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.vivo.playersdk.common.Constants;
import com.vivo.playersdk.common.Constants.PlayerState;
import com.vivo.playersdk.common.CustomLoadControl;
import com.vivo.playersdk.common.LogEx;
import com.vivo.playersdk.common.PlaySDKConfig;
import com.vivo.playersdk.common.cache.CacheManagerInternal;
import com.vivo.playersdk.common.cache.HlsCacheDataSourceFactory;
import com.vivo.playersdk.model.PlayerParams;
import com.vivo.playersdk.model.VideoTrackInfo;
import com.vivo.playersdk.player.base.BasePlayerImpl;

import java.io.FileDescriptor;
import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The type Exo player impl.
 */
public class ExoPlayerImpl extends BasePlayerImpl {
    /**
     * Static, so every instance shares it: it feeds adaptive track selection and the HTTP data
     * sources, and a suspend flag set through one instance is seen by all of them; release clears
     * that flag again.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    /**
     * Builds non-adaptive selections, used by selectVideoTrack so that a track picked by the
     * caller stays pinned instead of being switched by bandwidth.
     */
    private static final TrackSelection.Factory FIXED_FACTORY = new FixedTrackSelection.Factory();

    private static final String TAG = "ExoPlayerImpl";
    private SimpleExoPlayer mExoPlayer;
    private MediaSource mediaSource;
    private ComponentListener componentListener;
    private CustomLoadControl customLoadControl;
    /**
     * Notified from ComponentListener.onTimelineChanged; the copy-on-write set lets listeners be
     * added or removed while an iteration is running, and the same listener is held only once.
     */
    private CopyOnWriteArraySet<TimelineChangeListener> timelineChangeListeners;
    private DefaultTrackSelector trackSelector;
    /**
     * Flattened list built by the last getVideoTrackList call; getSelectedVideoTrack indexes into
     * it with mSelectVideoTrackIndex.
     */
    private ArrayList<VideoTrackInfo> mTrackInfos;
    /**
     * Track groups of the video renderer, kept so selectVideoTrack can pass them to
     * setSelectionOverride.
     */
    private TrackGroupArray mTrackGroups;
    private PowerManager.WakeLock mWakeLock = null;
    private boolean mStayAwake;
    private SurfaceHolder mSurfaceHolder;
    private boolean mScreenOnWhilePlaying;
    private int videoHeight = 0;
    private int videoWidth = 0;
    /**
     * Set on STATE_BUFFERING and cleared on the next STATE_READY, so MEDIA_INFO_BUFFERING_END is
     * sent only after a matching buffering start.
     */
    private boolean isBuffering = false;
    /**
     * Set by prepareAsync; the first STATE_READY afterwards reports PREPARED, fires
     * notifyOnPrepared and performs the bookmark seek, then clears it.
     */
    private boolean isPreparing = false;
    /**
     * Set once by initPlayer so that prepareAsync registers the listeners only when they were
     * never registered.
     */
    private boolean mInitIsCalled = false;
    /**
     * Stays -1 until getVideoTrackList finds a renderer of video type; callers that need it call
     * getVideoTrackList lazily while it is still negative.
     */
    private int mVideoRenderIndex = -1;
    /**
     * Index inside the selected track group, read from the current TrackSelection; -1 until a
     * selection has been read.
     */
    private int mSelectVideoTrackIndex = -1;
    /**
     * Highest buffered percentage already reported; onLoadingChanged only reports values above it,
     * and no method here lowers it.
     */
    private int mBufferedPercent = 0;
    private Context mContext;
    private Handler mainHandler;
    private DataSource.Factory mediaDataSourceFactory;
    private boolean mSetPlayWhenReadyFalse = false;  //是否有外部设置PlayWhenReady false的操作
    private boolean mOpenPlayCalled = false;  //是否调用过openPlay，用于openPlay时，如果之前有过外部调用setPlayWhenReady的操作，openPlay后需要恢复之前的停止状态

    /**
     * Only values above zero trigger a seek, and the field is set back to 0 once that seek has
     * been issued.
     */
    private int mSeekWhenPrepared; // position to seek to once preparing succeeds.
    private Constants.PlayerState mCurrentState = Constants.PlayerState.IDLE;

    private ProxyObserver mObserver;
    /**
     * While true, isPlaying reports true even though mCurrentState is still PLAYBACK_COMPLETED;
     * the next STATE_READY with playWhenReady clears it.
     */
    private boolean mIsReplaySeeking = false;  //用于标识播放完成后replay时的seek动作
    /**
     * Read inside buildMediaSource, so a change only affects sources built afterwards; doOpenPlay
     * overwrites it from the play parameters.
     */
    private boolean cacheMedia = false;
    /**
     * Last URI given to buildMediaSource; it is the key used to look up cached content and to
     * store the playback position.
     */
    private Uri currentUri;
    /**
     * seek 次数，播放时 此值位0
     */
    AtomicInteger seekCount = new AtomicInteger(0);

    /**
     * Instantiates a new Exo player impl.
     *
     * @param context the context
     */
    public ExoPlayerImpl(Context context) {
        super(context);
        // The application context is kept for cache lookups, so the caller's context is not
        // referenced after construction.
        mContext = context.getApplicationContext();
        componentListener = new ComponentListener();
        timelineChangeListeners = new CopyOnWriteArraySet<>();
        // The handler binds to the constructing thread's Looper; state handling is posted to it
        // and media sources report on it, so the constructor must run on a thread that has a
        // Looper.
        mainHandler = new Handler();

        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        // The load control is chosen once here; setAllowContinueBuffering only has an effect when
        // the custom one was installed.
        if (PlaySDKConfig.getInstance().isUseCustomLoadControl()) {
            customLoadControl = new CustomLoadControl();
            mExoPlayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector, customLoadControl);
        } else {
            mExoPlayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector, new DefaultLoadControl());
        }
        mObserver = new ProxyObserver();
        // Default factory with the shared bandwidth meter and no extra headers; building a source
        // with headers replaces it, and later sources built without headers keep using the
        // replaced one.
        mediaDataSourceFactory = buildDataSourceFactory(context, true);
    }

    @Override
    public String getVideoFormat() {
        // Falls back to "unknown" both when no video format is known yet and when the format
        // carries no sample MIME type.
        String format = "";
        if (mExoPlayer.getVideoFormat() != null) {
            format = mExoPlayer.getVideoFormat().sampleMimeType;
        }
        if (TextUtils.isEmpty(format)) {
            format = "unknown";
        }
        LogEx.d(TAG,"getVideoFormat:" + format);
        return format;
    }

    /**
     * Undoes initPlayer: detaches the video, event and text listeners and the output surface;
     * release calls it after the underlying player has been released.
     */
    public void resetBeforeInit() {
        LogEx.i(TAG, "resetBeforeInit called");
        if (mExoPlayer != null) {
            mExoPlayer.setTextOutput(null);
            mExoPlayer.setVideoListener(null);
            mExoPlayer.removeListener(componentListener);
            mExoPlayer.setVideoSurface(null);
        }
    }

    /**
     * Registers componentListener for video size, player events and text cues; without this call
     * no state or error notifications reach the base class.
     */
    public void initPlayer() {
        LogEx.i(TAG, "initPlayer called");
        if (mExoPlayer != null) {
            mInitIsCalled = true;
            mExoPlayer.setVideoListener(componentListener);
            mExoPlayer.addListener(componentListener);
            mExoPlayer.setTextOutput(componentListener);
        }
    }

    @Override
    public void setVideoSurfaceView(SurfaceView surfaceView) {
        mExoPlayer.setVideoSurfaceView(surfaceView);
    }

    @Override
    public void setVideoTextureView(TextureView textureView) {
        mExoPlayer.setVideoTextureView(textureView);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        // The holder is kept so updateSurfaceScreenOn can switch keep-screen-on for it; only this
        // path records a holder, the other surface setters do not.
        mSurfaceHolder = sh;
        Surface surface = sh.getSurface();
        setSurface(surface);
    }

    @Override
    public void setSurface(Surface surface) {
        mExoPlayer.setVideoSurface(surface);
    }

    /**
     * 设置surface,并指定是否需要刷新codec， 提供给播放器切换surface使用
     * @param surface
     * @param needRefreshCodec
     */
    public void setSurface(Surface surface, boolean needRefreshCodec) {
        // Passes needRefreshCodec through to the player's two-argument overload.
        mExoPlayer.setVideoSurface(surface,needRefreshCodec);
    }

    @Override
    public void setVolume(float volume) {
        mExoPlayer.setVolume(volume);
    }

    @Override
    public void setEnableMediaCache(boolean enableCache) {
        // Takes effect only when the next MediaSource is built, because buildMediaSource reads the
        // flag at that time.
        cacheMedia = enableCache;
    }

    @Override
    public boolean getEnableMediaCache() {
        return cacheMedia;
    }

    @Override
    public void setDataSource(Context context, Uri uri)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // Building the source also records currentUri, which later position saves use as their
        // cache key.
        mediaSource = buildMediaSource(uri);
        // The title holds only the path of the URI; the play URL keeps the whole URI.
        mVideoTitle = uri.getPath();
        mPlayUrl = uri.toString();
    }

    @Override
    public void setDataSource(String path)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // Same flow as the Uri overload once the string has been parsed.
        Uri uri = Uri.parse(path);
        mediaSource = buildMediaSource(uri);
        mVideoTitle = uri.getPath();
        mPlayUrl = uri.toString();
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // A non-null header map replaces mediaDataSourceFactory, so later sources built on this
        // instance also send these headers.
        mediaSource = buildMediaSource(uri, null, headers);
        mVideoTitle = uri.getPath();
        mPlayUrl = uri.toString();
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException {

    }

    @Override
    public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException {

    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        // Listener registration must come before prepare so that the first state callbacks are
        // delivered.
        if (!mInitIsCalled) {
            initPlayer();
        }

        // mediaSource must already have been built by setDataSource or doOpenPlay; isPreparing is
        // set right after prepare, before the posted STATE_READY handling reads it.
        mExoPlayer.prepare(mediaSource);
        isPreparing = true;
        reportCMD(Constants.PlayCMD.OPEN);
    }

    @Override
    public void start() throws IllegalStateException {
        // After completion, start rewinds to the default position and marks a replay instead of
        // setting STARTED; the state stays PLAYBACK_COMPLETED until the next STATE_READY with
        // playWhenReady. This rewind does not go through seekTo, so seekCount is not raised and no
        // seek completion is reported for it.
        if (mCurrentState == PlayerState.PLAYBACK_COMPLETED) {
            mExoPlayer.seekToDefaultPosition();
            mIsReplaySeeking = true;
        } else {
            mCurrentState = PlayerState.STARTED;
        }
        mExoPlayer.setPlayWhenReady(true);
        reportCMD(Constants.PlayCMD.START);
    }

    @Override
    public void stop() throws IllegalStateException {
        // The position is saved first, while the player still reports the position at the time of
        // the call.
        storeCurrentPositionToCacheIfNeeded();
        mExoPlayer.stop();
        mCurrentState = PlayerState.STOPPED;
        onStateChanged(mCurrentState);
        reportCMD(Constants.PlayCMD.STOP);

        // Releasing the wake lock last also clears keep-screen-on through updateSurfaceScreenOn.
        stayAwake(false);
    }

    @Override
    public void pause() throws IllegalStateException {
        storeCurrentPositionToCacheIfNeeded();
        // Before doOpenPlay has ever run, the public setPlayWhenReady(false) is also called, which
        // sets mSetPlayWhenReadyFalse so a later doOpenPlay does not start playback by itself.
        mExoPlayer.setPlayWhenReady(false);
        if (!mOpenPlayCalled) {
            setPlayWhenReady(false);
        }
        // A completed player keeps PLAYBACK_COMPLETED so that a following start replays from the
        // beginning; in that case no PAUSE command is reported.
        if (mCurrentState != PlayerState.PLAYBACK_COMPLETED) {
            mCurrentState = PlayerState.PAUSED;
            reportCMD(Constants.PlayCMD.PAUSE);
        }

        stayAwake(false);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        // The screen is kept on only while both this flag and mStayAwake are true.
        mScreenOnWhilePlaying = screenOn;
        updateSurfaceScreenOn();
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        // Remembers whether the old lock was held so the replacement lock can be acquired again,
        // carrying the awake state across the change.
        boolean washeld = false;
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                washeld = true;
                mWakeLock.release();
                LogEx.i(TAG,"mWakeLock.release() in setWakeMode");
            }
            mWakeLock = null;
        }

        PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // ON_AFTER_RELEASE is always added to the caller's mode; the lock is not reference
        // counted, so one release frees it however many times it was acquired.
        mWakeLock = pm.newWakeLock(mode | PowerManager.ON_AFTER_RELEASE, ExoPlayerImpl.class.getName());
        mWakeLock.setReferenceCounted(false);
        if (washeld) {
            LogEx.i(TAG,"mWakeLock.acquire() in setWakeMode");
            mWakeLock.acquire();
        }
    }

    /**
     * Saves the resume position only when the cache manager reports the current URI's content as
     * cached. A position within 1000 ms of the end is treated as 0 and not stored: with duration
     * 60000, position 59500 gives 60500 >= 60000, so nothing is saved, while position 30000 is
     * saved. When the duration is unknown ExoPlayer reports C.TIME_UNSET, a large negative value,
     * so nothing is stored either.
     */
    private void storeCurrentPositionToCacheIfNeeded() {
        if (currentUri != null) {
            CacheManagerInternal cacheManagerInternal = CacheManagerInternal.getInstance();
            if (cacheManagerInternal.isUrlContentCached(mContext, currentUri, -1)) {
                long position = mExoPlayer.getCurrentPosition();
                long duration = mExoPlayer.getDuration();

                if ((position + 1000) >= duration) {
                    position = 0;
                }

                if (position > 0) {
                    Log.i(TAG, "store current position to cache, position: " + position
                            + ", duration: " + duration
                            + ", currentUri: " + currentUri.toString());
                    cacheManagerInternal.setPlaybackPositionByUrl(mContext, currentUri, position);
                }
            }
        }
    }
    /**
     * The lock is acquired or released only on an actual change of its held state; mStayAwake is
     * updated even without a wake lock so keep-screen-on still follows playback.
     */
    private void stayAwake(boolean awake) {
        if (mWakeLock != null) {
            if (awake && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
                LogEx.i(TAG,"mWakeLock.acquire() in stayAwake");
            } else if (!awake && mWakeLock.isHeld()) {
                mWakeLock.setReferenceCounted(false);
                mWakeLock.release();
                LogEx.i(TAG,"mWakeLock.release() in stayAwake");
            }
        }
        mStayAwake = awake;
        updateSurfaceScreenOn();
    }

    /**
     * Has effect only when a SurfaceHolder was given through setDisplay.
     */
    private void updateSurfaceScreenOn() {
        if (mSurfaceHolder != null) {
            mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
        }
    }

    @Override
    public void doOpenPlay(PlayerParams playParams) {
        // Marks that doOpenPlay ran, which changes how pause treats setPlayWhenReady; playback
        // starts automatically unless the caller earlier called setPlayWhenReady(false).
        mOpenPlayCalled = true;
        if (!mSetPlayWhenReadyFalse) {
            mExoPlayer.setPlayWhenReady(true);  //默认openPlay后会start，除非外部设置了PlayWhenReady为false
        }

        parseTitle(playParams);
        
        mPlayUrl = playParams.getPlayUrl();

        // The cache flag must be set before buildMediaSource, which reads it to choose between
        // cached and plain data sources.
        cacheMedia = playParams.isCacheMedia();

        Uri uri = Uri.parse(mPlayUrl);
        mediaSource = buildMediaSource(uri);

        // The bookmark is applied by the first STATE_READY after prepare, not here.
        mSeekWhenPrepared = playParams.getBookmarkPoint();
        prepareAsync();
    }

    @Override
    public PlayerState getCurrentPlayState() {
        return mCurrentState;
    }

    @Override
    public void setPlayWhenReady(boolean boom) {
        // A false value is remembered so doOpenPlay will not force playback on; true clears that
        // memory.
        if (!boom) {
            mSetPlayWhenReadyFalse = true;
        } else {
            mSetPlayWhenReadyFalse = false;
        }
        mExoPlayer.setPlayWhenReady(boom);
    }

    @Override
    public boolean getPlayWhenReady() {
        return mExoPlayer.getPlayWhenReady();
    }

    @Override
    public void setSuspendBuffering(boolean suspend) {
        // Acts on the static meter, so it suspends or resumes transfers for every instance that
        // shares it.
        BANDWIDTH_METER.setSuspendTransfer(suspend);
    }

    @Override
    public boolean getSuspendBuffering() {
        return BANDWIDTH_METER.getSuspendTransfer();
    }

    @Override
    public void setAllowContinueBuffering(boolean allowBuffer) {
        // With the default load control the call does nothing and isAllowContinueBuffering reports
        // true.
        if (customLoadControl != null) {
            customLoadControl.setAllowBuffering(allowBuffer);
        }
    }

    @Override
    public boolean isAllowContinueBuffering() {
        return customLoadControl == null ? true : customLoadControl.isAllowBuffering();
    }

    @Override
    public int getVideoWidth() {
        // Width and height come from the last onVideoSizeChanged and are 0 before the first one.
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public boolean isPlaying() {
        // Buffering after start and a replay that is still seeking both count as playing.
        return (mIsReplaySeeking)
                || (mCurrentState == PlayerState.STARTED
                || mCurrentState == PlayerState.BUFFERING_START);
    }

    @Override
    public void seekTo(long ms) throws IllegalStateException {
        // A seek that is still waiting for its STATE_READY is reported complete here before the
        // new one starts, so every seekTo call produces one notifyOnSeekComplete and the counter
        // rises by at most one per call. The counter belongs to this instance only.
        if (seekCount.get() > 0) {
            seekCount.getAndDecrement();
            notifyOnSeekComplete();
        }

        // The counter rises after the seek is issued and falls at the next STATE_READY. Example:
        // seekTo(1000) then seekTo(5000) before ready: the first call leaves the count at 1, the
        // second reports that seek complete, returns the count to 0 and raises it to 1 again, and
        // the next STATE_READY reports the second one, giving two notifications in total.
        mExoPlayer.seekTo(ms);
        seekCount.getAndIncrement();
        reportCMD(Constants.PlayCMD.SEEK);
    }

    @Override
    public long getCurrentPosition() {
        return mExoPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mExoPlayer.getDuration();
    }

    @Override
    public long getBuffedPosition() {
        return mExoPlayer.getBufferedPosition();
    }

    @Override
    public int getCurrentBuffedPercent() {
        return mExoPlayer.getCurrentBuffedPercent();
    }

    @Override
    public void release() {
        // The position is stored while the player is still valid; afterwards END is reported
        // before the listeners are detached.
        storeCurrentPositionToCacheIfNeeded();
        mExoPlayer.release();
        stayAwake(false);
        mCurrentState = PlayerState.END;
        onStateChanged(mCurrentState);
        onReleased();

        resetBeforeInit();
        resetListeners();
        // Clears a suspend set through this instance so other players sharing the static meter are
        // not left stalled.
        BANDWIDTH_METER.setSuspendTransfer(false);

        LogEx.i(TAG, "release called");
    }

    @Override
    public void reset() {
        // playWhenReady is cleared before stop so playback does not resume on its own; unlike stop
        // and pause, reset does not save the cache position.
        stayAwake(false);
        mExoPlayer.setPlayWhenReady(false);
        mExoPlayer.seekToDefaultPosition();
        mExoPlayer.stop();
        mCurrentState = PlayerState.IDLE;
        onStateChanged(mCurrentState);
        LogEx.i(TAG, "reset called");
    }

    @Override
    public void setLooping(boolean looping) {

    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public void setSilence(boolean silence) {
        // Unmuting always restores full volume 1.0, not the volume set earlier through setVolume.
        if (silence) {
            mExoPlayer.setVolume(0);
        } else {
            mExoPlayer.setVolume(1.0f);
        }
    }

    @Override
    public ArrayList<VideoTrackInfo> getVideoTrackList() {
        // Returns null when no track mapping exists yet or no non-empty renderer of video type is
        // found; if several match, the last one wins. Tracks of all groups are flattened into one
        // list, each tagged with a (group, track) Pair for selectVideoTrack; for example groups of
        // 3 and 1 tracks give four entries (0,0), (0,1), (0,2), (1,0). Width, height or bitrate
        // equal to Format.NO_VALUE are left unset on the entry.
        ArrayList<VideoTrackInfo> infos = null;
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return null;
        }

        int videoRenderIndex = -1;
        for (int i = 0; i < mappedTrackInfo.length; i++) {
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(i);
            if (trackGroups.length != 0) {
                if (mExoPlayer.getRendererType(i) == C.TRACK_TYPE_VIDEO) {
                    videoRenderIndex = i;
                }
            }
        }

        if (videoRenderIndex < 0) {
            return null;
        }

        mVideoRenderIndex = videoRenderIndex;
        LogEx.i(TAG, "videoRenderIndex = " + videoRenderIndex);
        mTrackGroups = mappedTrackInfo.getTrackGroups(videoRenderIndex);
        // The selected index is a position inside the selection's own track group, not inside the
        // flattened list.
        TrackSelection trackSelection = mExoPlayer.getCurrentTrackSelections().get(mVideoRenderIndex);
        if (trackSelection != null) {
            mSelectVideoTrackIndex = trackSelection.getSelectedIndexInTrackGroup();
            LogEx.i(TAG, "getVideoTrackList, selectedIndex = " + mSelectVideoTrackIndex);
        }

        infos = new ArrayList<VideoTrackInfo>();
        for (int groupIndex = 0; groupIndex < mTrackGroups.length; groupIndex++) {
            TrackGroup group = mTrackGroups.get(groupIndex);
            for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                Format format = group.getFormat(trackIndex);
                VideoTrackInfo videoTrackInfo = new VideoTrackInfo();
                Pair<Integer, Integer> internalObj = new Pair<Integer, Integer>(groupIndex, trackIndex);
                videoTrackInfo.setInternalObj(internalObj);
                if (format.width != Format.NO_VALUE) {
                    videoTrackInfo.setWidth(format.width);
                }

                if (format.height != Format.NO_VALUE) {
                    videoTrackInfo.setHeight(format.height);
                }

                if (format.bitrate != Format.NO_VALUE) {
                    videoTrackInfo.setBitrate(format.bitrate);
                }

                videoTrackInfo.setTrackID(format.id);

                infos.add(videoTrackInfo);
            }
        }

        mTrackInfos = infos;
        return infos;
    }

    @Override
    public VideoTrackInfo getSelectedVideoTrack() {
        VideoTrackInfo selectedTrackInfo = null;
        if (trackSelector != null) {
            // Resolves the video renderer lazily when it is still unknown, and returns null if
            // none exists.
            if (mVideoRenderIndex < 0) {
                getVideoTrackList();
            }

            if (mVideoRenderIndex < 0) {
                return null;
            }

            TrackSelection trackSelection = mExoPlayer.getCurrentTrackSelections().get(mVideoRenderIndex);
            if (trackSelection != null) {
                mSelectVideoTrackIndex = trackSelection.getSelectedIndexInTrackGroup();
            }

            // The in-group index is used directly as a position in the flattened mTrackInfos, so
            // entries match one to one when the video renderer has a single group; an index
            // outside the list gives null.
            if (mTrackInfos != null && mSelectVideoTrackIndex >= 0 && mTrackInfos.size() > mSelectVideoTrackIndex) {
                selectedTrackInfo = mTrackInfos.get(mSelectVideoTrackIndex);
            }
        }
        return selectedTrackInfo;
    }

    @Override
    public void limitVideoMaxBitrate(float maxBitrate) {
        DefaultTrackSelector.Parameters params = trackSelector.getParameters();
        // The argument is in megabits per second: 1.5 becomes 1500000 bits per second. A float too
        // large for int saturates to Integer.MAX_VALUE under Java's cast rules, for example 3000
        // gives 3e9 and so the maximum.
        int bit = (int) (maxBitrate * 1000000);
        params = params.withMaxVideoBitrate(bit);
        trackSelector.setParameters(params);
        LogEx.i(TAG, "limitVideoMaxBitrate = " + maxBitrate);
    }

    @Override
    public void limitVideoMaxSize(int width, int height) {
        DefaultTrackSelector.Parameters params = trackSelector.getParameters();
        // Only the size limit changes; any bitrate limit already in the parameters is kept.
        params = params.withMaxVideoSize(width, height);
        trackSelector.setParameters(params);
        LogEx.i(TAG, "limitVideoMaxSize = " + width + "*" + height);
    }

    @Override
    public void clearAllVideoLimit() {
        // Fresh default parameters drop both the bitrate and size limits together with any other
        // parameter changes.
        DefaultTrackSelector.Parameters params = new DefaultTrackSelector.Parameters();  //具体的params见ExoPlayer原创建的
        trackSelector.setParameters(params);
        LogEx.i(TAG, "clearAllVideoLimit = ");
    }

    @Override
    public void selectVideoTrack(VideoTrackInfo trackInfo) {
        // Entries without a Pair tag are ignored; mVideoRenderIndex and mTrackGroups must already
        // have been filled by getVideoTrackList, or the override targets the wrong renderer.
        if (trackInfo.getInternalObj() instanceof Pair) {
            Pair<Integer, Integer> internalObj = (Pair<Integer, Integer>) trackInfo.getInternalObj();
            int groupIndex = internalObj.first;
            int trackIndex = internalObj.second;

            LogEx.i(TAG, "call selectVideoTrack, groupIndex = " + groupIndex + ", trackIndex = " + trackIndex);
            MappingTrackSelector.SelectionOverride override = new MappingTrackSelector.SelectionOverride(
                    FIXED_FACTORY, groupIndex, trackIndex);
            // The renderer is enabled and then pinned to the one track through the fixed selection
            // factory.
            trackSelector.setRendererDisabled(mVideoRenderIndex, false);
            if (override != null) {
                trackSelector.setSelectionOverride(mVideoRenderIndex, mTrackGroups, override);
            } else {
                trackSelector.clearSelectionOverrides(mVideoRenderIndex);
            }
        }
    }

    @Override
    public void selectAutoVideoTrack() {
        if (trackSelector != null) {
            // Clears overrides on every renderer, returning video to adaptive selection.
            trackSelector.clearSelectionOverrides();
        }
    }

    public void addTimelineChangeListener(TimelineChangeListener listener) {
        timelineChangeListeners.add(listener);
    }

    public void removeTimelineChangeListener(TimelineChangeListener listener) {
        timelineChangeListeners.remove(listener);
    }

    /**
     * Build data source factory data source factory.
     *
     * @param context           the context
     * @param useBandwidthMeter the use bandwidth meter
     * @return the data source factory
     */
    private DataSource.Factory buildDataSourceFactory(Context context, boolean useBandwidthMeter) {
        // true attaches the shared meter; false attaches none, which is how the manifest factories
        // in buildMediaSource are built.
        return buildDataSourceFactory(context, useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    /**
     * Build data source factory data source factory.
     *
     * @param context           the context
     * @param useBandwidthMeter the use bandwidth meter
     * @param headers           the headers
     * @return the data source factory
     */
    private DataSource.Factory buildDataSourceFactory(Context context, boolean useBandwidthMeter,
                                                      Map<String, String> headers) {
        return buildDataSourceFactory(context, useBandwidthMeter ? BANDWIDTH_METER : null, headers);
    }

    /**
     * Build data source factory data source factory.
     *
     * @param context        the context
     * @param bandwidthMeter the bandwidth meter
     * @return the data source factory
     */
    private DataSource.Factory buildDataSourceFactory(Context context, DefaultBandwidthMeter bandwidthMeter) {
        // DefaultDataSourceFactory uses the HTTP factory for http and https URIs and its own
        // sources for other schemes such as local files.
        return new DefaultDataSourceFactory(context, bandwidthMeter, buildHttpDataSourceFactory(bandwidthMeter));
    }

    /**
     * Build data source factory data source factory.
     *
     * @param context        the context
     * @param bandwidthMeter the bandwidth meter
     * @param headers        the headers
     * @return the data source factory
     */
    private DataSource.Factory buildDataSourceFactory(Context context, DefaultBandwidthMeter bandwidthMeter,
                                                      Map<String, String> headers) {
        return new DefaultDataSourceFactory(context, bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter, headers));
    }

    private HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // Uses the configured user agent, and mObserver supplies proxy settings to the HTTP data
        // sources.
        return new DefaultHttpDataSourceFactory(PlaySDKConfig.getInstance().getUserAgent(),
                bandwidthMeter, mObserver);
    }

    private HttpDataSource.Factory buildHttpDataSourceFactory(
            DefaultBandwidthMeter bandwidthMeter, Map<String, String> headers) {
        DefaultHttpDataSourceFactory factory = new DefaultHttpDataSourceFactory(
                PlaySDKConfig.getInstance().getUserAgent(), bandwidthMeter, mObserver);
        // Each header becomes a default request property on every request; the map must be
        // non-null because it is iterated directly.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            factory.setDefaultRequestProperty(key, value);
        }

        return factory;
    }

    private MediaSource buildMediaSource(Uri uri) {
        return buildMediaSource(uri, null);
    }

    /**
     * The content type is inferred from the file name: an override extension wins as ".ext",
     * otherwise the last path segment is used, and a null segment becomes "" which infers
     * TYPE_OTHER. For example ".../index.m3u8" gives HLS, ".../manifest.mpd" gives DASH and
     * ".../clip.mp4" gives OTHER.
     */
    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        currentUri = uri;
        String fileName = "";
        if (!TextUtils.isEmpty(overrideExtension)) {
            fileName = "." + overrideExtension;
        } else {
            fileName = uri.getLastPathSegment();
        }
        if(fileName == null) {
            fileName = "";
        }
        @C.ContentType int type = Util.inferContentType(fileName);

        DataSource.Factory cacheDataSourceFactory = null;
        // The cache only serves HLS and other sources; SmoothStreaming and DASH ignore cacheMedia.
        // Which cache factory is built depends on the cache manager's isHls check of the URI, not
        // on the inferred type.
        if (cacheMedia) {
            if (CacheManagerInternal.getInstance().isHls(currentUri)) {
                Log.i(TAG, "build HlsCacheDataSourceFactory ");
                cacheDataSourceFactory = new HlsCacheDataSourceFactory(
                        currentUri,
                        CacheManagerInternal.getInstance().getSimpleCache(mContext),
                        mediaDataSourceFactory,
                        this);
            } else {
                Log.i(TAG, "build CacheDataSourceFactory ");
                cacheDataSourceFactory = new CacheDataSourceFactory(
                        CacheManagerInternal.getInstance().getSimpleCache(mContext),
                        mediaDataSourceFactory);
            }
        } else {
            Log.i(TAG, "build normal media source");
        }

        MediaSource mediaSource = null;
        switch (type) {
            case C.TYPE_SS:
                mediaSource = new SsMediaSource(uri, buildDataSourceFactory(mContext, false),
                    new DefaultSsChunkSource.Factory(mediaDataSourceFactory), mainHandler, null);
                break;
            case C.TYPE_DASH:
                mediaSource = new DashMediaSource(uri, buildDataSourceFactory(mContext, false),
                    new DefaultDashChunkSource.Factory(mediaDataSourceFactory), mainHandler, null);
                break;
            case C.TYPE_HLS:
                mediaSource = cacheMedia ?
                new HlsMediaSource(uri, cacheDataSourceFactory, mainHandler, null) :
                new HlsMediaSource(uri, mediaDataSourceFactory, mainHandler, null);
                break;
            case C.TYPE_OTHER:
                mediaSource = cacheMedia ?
                new ExtractorMediaSource(uri, cacheDataSourceFactory, new DefaultExtractorsFactory(), mainHandler, null) :
                new ExtractorMediaSource(uri, mediaDataSourceFactory, new DefaultExtractorsFactory(), mainHandler, null);
                break;
            // Any other type throws IllegalStateException, which propagates out of setDataSource
            // or doOpenPlay.
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }

        return mediaSource;
    }

    /**
     * A null header map delegates to the two-argument builder. Otherwise the shared
     * mediaDataSourceFactory is replaced by one carrying the headers, so chunk and segment
     * requests send them, and the manifest factories for SmoothStreaming and DASH get the headers
     * as well but no bandwidth meter.
     */
    private MediaSource buildMediaSource(Uri uri, String overrideExtension,Map<String, String> headers) {
        currentUri = uri;
        MediaSource mediaSource = null;
        if (headers == null) {
            mediaSource = buildMediaSource(uri,overrideExtension);
        } else {
            mediaDataSourceFactory = buildDataSourceFactory(mContext, true,headers);
            @C.ContentType int type = Util.inferContentType(!TextUtils.isEmpty(overrideExtension) ? "." + overrideExtension
                    : (uri.getLastPathSegment() == null ? "" : uri.getLastPathSegment()));
            DataSource.Factory cacheDataSourceFactory = null;
            if (cacheMedia) {
                if (CacheManagerInternal.getInstance().isHls(currentUri)) {
                    Log.i(TAG, "build HlsCacheDataSourceFactory ");
                    cacheDataSourceFactory = new HlsCacheDataSourceFactory(
                            currentUri,
                            CacheManagerInternal.getInstance().getSimpleCache(mContext),
                            mediaDataSourceFactory,
                            this);
                } else {
                    Log.i(TAG, "build CacheDataSourceFactory ");
                    cacheDataSourceFactory = new CacheDataSourceFactory(
                            CacheManagerInternal.getInstance().getSimpleCache(mContext),
                            mediaDataSourceFactory);
                }
            }
            switch (type) {
                case C.TYPE_SS:
                    mediaSource = new SsMediaSource(uri, buildDataSourceFactory(mContext, false,headers),
                            new DefaultSsChunkSource.Factory(mediaDataSourceFactory), mainHandler, null);
                    break;
                case C.TYPE_DASH:
                    mediaSource = new DashMediaSource(uri, buildDataSourceFactory(mContext, false,headers),
                            new DefaultDashChunkSource.Factory(mediaDataSourceFactory), mainHandler, null);
                    break;
                case C.TYPE_HLS:
                    mediaSource = cacheMedia ?
                            new HlsMediaSource(uri, cacheDataSourceFactory, mainHandler, null) :
                            new HlsMediaSource(uri, mediaDataSourceFactory, mainHandler, null);
                    break;
                case C.TYPE_OTHER:
                    mediaSource = cacheMedia ?
                            new ExtractorMediaSource(uri, cacheDataSourceFactory, new DefaultExtractorsFactory(), mainHandler, null) :
                            new ExtractorMediaSource(uri, mediaDataSourceFactory, new DefaultExtractorsFactory(), mainHandler, null);
                    break;
                default: {
                    throw new IllegalStateException("Unsupported type: " + type);
                }
            }
        }
        return mediaSource;
    }

    /**
     * Forwards the proxy and its authentication info from the base class's mProxyInfo each time
     * the HTTP data source asks for them.
     */
    public class ProxyObserver implements DefaultHttpDataSource.ProxyChangeObserver {
        @Override
        public Proxy getProxy() {
            return mProxyInfo.getProxy();
        }

        @Override
        public String getProxyAuthInfo(URL url) {
            return mProxyInfo.getProxyAuthInfo(url);
        }
    }

    /**
     * The interface Timeline change lisenter.
     */
    public interface TimelineChangeListener {
        /**
         * The second argument receives the manifest object passed to
         * ComponentListener.onTimelineChanged.
         */
        void onTimelineChanged(Timeline timeline, Object changeReason);
    }

    /**
     * Single receiver for ExoPlayer's video, text and player events; it translates them into this
     * class's state fields and the base class notifications.
     */
    private final class ComponentListener implements SimpleExoPlayer.VideoListener,
            TextRenderer.Output, ExoPlayer.EventListener {

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
            // The manifest is handed on unchanged as the change reason to every registered
            // listener.
            for (TimelineChangeListener timelineChangeListener : timelineChangeListeners) {
                timelineChangeListener.onTimelineChanged(timeline, manifest);
            }
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelectionArray) {
            // The video renderer is resolved lazily; for media without a video renderer the update
            // is only logged and ignored.
            if (mVideoRenderIndex < 0) {
                getVideoTrackList();
            }
            if (mVideoRenderIndex < 0) {
                LogEx.w(TAG, "onTracksChanged, mVideoRenderIndex is invalid");
                return;
            }

            // Reports the in-group selected index to the base class whenever the video selection
            // changes, including adaptive switches.
            TrackSelection trackSelection = trackSelectionArray.get(mVideoRenderIndex);
            if (trackSelection!= null) {
                mSelectVideoTrackIndex = trackSelection.getSelectedIndexInTrackGroup();
                onTrackChanged(mSelectVideoTrackIndex);
                LogEx.i(TAG, "onTracksChanged, selectedVideoIndex = " + mSelectVideoTrackIndex);
            } else {
                LogEx.w(TAG, "onTracksChanged, trackSelection is null");
            }
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            LogEx.i(TAG, "onLoadingChanged, isLoading = " + isLoading);
            // The percentage is bufferedPosition * 100 / duration in long arithmetic, capped at
            // 100, and reported only when it exceeds the last value: 45000 of 180000 ms gives 25.
            // An unknown or zero duration leaves it at 0, so nothing is reported.
            long duration = getDuration();
            long bufferedPosition = getBuffedPosition();
            int buffedPercent = 0;
            if (duration > 0 && bufferedPosition > 0) {
                buffedPercent = (int) (bufferedPosition * 100 / duration);
            }
            if (buffedPercent > 100) {
                buffedPercent = 100;
            }
            if (buffedPercent > mBufferedPercent) {
                mBufferedPercent = buffedPercent;
                notifyOnBufferingUpdate(mBufferedPercent);
                LogEx.i(TAG, "call notifyOnBufferingUpdate , percent = " + mBufferedPercent);
            }
        }

        @Override
        public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {
            LogEx.i(TAG, "onPlayerStateChanged, playWhenReady = " + playWhenReady + ",playbackState = " + playbackState);
            // The work is posted to mainHandler, so state handling and notifications run in order
            // on that thread with the playWhenReady and playbackState captured at callback time.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    boolean needNotify = true;
                    switch (playbackState) {
                        case ExoPlayer.STATE_ENDED:
                            // A repeated ENDED while already completed is not reported again; the
                            // first one notifies completion and stops playWhenReady.
                            if (mCurrentState == PlayerState.PLAYBACK_COMPLETED) {
                                needNotify = false;
                            } else {
                                notifyOnCompletion();
                                //若已notifyCompletion，则停止在最后一帧，所以在onPlayerStateChanged时，要保证停下，设置playWhenReady为false
                                //若不设置，replay时，已经结束当前视频
                                mExoPlayer.setPlayWhenReady(false);
                            }

                            mCurrentState = PlayerState.PLAYBACK_COMPLETED;
                            stayAwake(false);
                            break;

                        case ExoPlayer.STATE_BUFFERING:
                            // The new BUFFERING_START state is reported at the end of the
                            // runnable.
                            mCurrentState = PlayerState.BUFFERING_START;
                            isBuffering = true;
                            notifyOnInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
                            break;
                        case ExoPlayer.STATE_READY:
                            // Order within READY: buffering end, then prepare completion, then
                            // seek completion, then the final started or paused state, each
                            // intermediate state reported as it is set.
                            if (isBuffering) {
                                notifyOnInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
                                mCurrentState = PlayerState.BUFFERING_END;
                                onStateChanged(mCurrentState);
                                isBuffering = false;
                                LogEx.i(TAG, "buffering end");
                            }

                            if (isPreparing) {
                                mCurrentState = PlayerState.PREPARED;
                                onStateChanged(mCurrentState);
                                notifyOnPrepared();
                                isPreparing = false;

                                // The bookmark seek goes through seekTo and raises seekCount to 1,
                                // so the seek block just below reports it complete in this same
                                // pass and returns the counter to 0.
                                if (mSeekWhenPrepared > 0) {
                                    seekTo(mSeekWhenPrepared);
                                    mSeekWhenPrepared = 0;
                                }
                                LogEx.i(TAG, "preparing end");
                            }

                            if (seekCount.get() > 0) {
                                seekCount.getAndDecrement();
                                notifyOnSeekComplete();
                                LogEx.i(TAG, "seeking end");
                            }

                            // The final state replaces BUFFERING_END or PREPARED set above; a
                            // replay is finished and the wake lock taken only when playback
                            // actually proceeds.
                            if (playWhenReady) {
                                mCurrentState = PlayerState.STARTED; // The playback is started.
                                mIsReplaySeeking = false;
                                stayAwake(true);
                            } else {
                                mCurrentState = PlayerState.PAUSED; // The playback is paused.
                            }
                            break;
                        case ExoPlayer.STATE_IDLE:
                            mCurrentState = PlayerState.IDLE;
                            break;
                        default:
                            // Do nothing and keep default mCurrentState.
                            break;
                    }

                    // needNotify is false only for a repeated ENDED, so every other state change
                    // is reported once here.
                    if (needNotify) {
                        onStateChanged(mCurrentState);
                    }
                }
            });
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            // Unlike state changes, this runs directly on the thread that delivers the callback,
            // not through mainHandler.
            LogEx.i(TAG,"onPlayerError, error = " + e + ", cause: " + e.getCause());
            mCurrentState = PlayerState.ERROR;
            onStateChanged(mCurrentState);

            int type = 10001;
            String errorString = "ExoPlaybackException:";
            int errorCode = -1;

            // InvalidResponseCodeException is checked before HttpDataSourceException because it is
            // a subclass of it. Example: a source error caused by an HTTP 404 sets errorCode 404
            // and ends in notifyOnError(1, 404); a source error without a cause ends in
            // notifyOnError(10012, -1); a renderer error in notifyOnError(10014, -1).
            if (e.type == ExoPlaybackException.TYPE_SOURCE) {
                type = 10012;
                Throwable cause = e.getCause();
                if (cause == null) {
                    errorCode = -1;
                } else if (cause instanceof HttpDataSource.InvalidResponseCodeException) {
                    errorCode = ((HttpDataSource.InvalidResponseCodeException) cause).responseCode;
                } else if (e.getCause() instanceof HttpDataSource.HttpDataSourceException) {
                    errorCode = -1004;
                } else if (e.getCause() instanceof ParserException) {
                    errorCode = -1007;
                }
            } else if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                type = 10014;
            }

            LogEx.i(TAG, "errorCode = " + type + ", secondErrorCode: " + errorCode);
            onError(type, errorString);
            // Positive HTTP response codes and the two cause codes are reported with 1 as the
            // first argument; all other cases pass the exception-type code.
            if (errorCode == -1004
                    || errorCode == -1007
                    || errorCode > 0) {
                notifyOnError(1, errorCode);
            } else {
                notifyOnError(type, errorCode);
            }

            stayAwake(false);
        }

        @Override
        public void onPositionDiscontinuity() {
            LogEx.i(TAG, "onPositionDiscontinuity");
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                       float pixelWidthHeightRatio) {
            LogEx.i(TAG,"onVideoSizeChanged,width:"+width+",height:"+height);
            // The view listener also gets the rotation and pixel ratio; the stored width and
            // height are updated before the base notifications so getters called from them see the
            // new size.
            if (playerViewListener != null) {
                playerViewListener.onVideoSizeChanged(width, height,
                        unappliedRotationDegrees, pixelWidthHeightRatio);
            }
            videoWidth = width;
            videoHeight = height;
            onPlayingVideoSizeChanged(videoWidth, videoHeight);
            notifyOnVideoSizeChanged(width, height);
        }

        @Override
        public void onRenderedFirstFrame() {
            LogEx.i(TAG, "onRenderedFirstFrame");
        }

        // TextRenderer.Output implementation

        @Override
        public void onCues(List<Cue> cues) {

        }

    }

}
