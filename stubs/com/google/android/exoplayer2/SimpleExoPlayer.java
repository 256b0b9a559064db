/*
 * Stand-in for ExoPlayer 2 (r2.5 API with the player SDK's own additions), which no registry
 * serves; playback is handed on to android.media.MediaPlayer.
 * The player: a loader thread opens the media through the source's DataSource chain (HTTP,
 * proxy, cache, bandwidth meter, load control) and reads it through, and once the source has
 * opened, android.media.MediaPlayer decodes and plays the same URI. States, seeks, sizes, tracks
 * and errors are told to the listeners on the thread that built the player.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Plays a MediaSource with android.media.MediaPlayer in place of ExoPlayer's own renderers.
 * prepare starts a Loader thread that opens and reads the source's URI (and any URIs a playlist
 * lists) through the DataSource chain. Once that first open succeeds, MediaPlayer is given the
 * same URI, so the media is fetched a second time by MediaPlayer itself. PlaybackListener turns
 * MediaPlayer callbacks into states, and tellState reports only changes. Loader results reach the
 * player's thread only while that loader is current and not cancelled, and the player is not
 * released. onTimelineChanged, which ExoPlayer calls once a source is prepared, is never called
 * here.
 */
public class SimpleExoPlayer implements ExoPlayer {

    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    private static final int VIDEO_RENDERER = 0;

    private final Context mContext;
    private final MappingTrackSelector mTrackSelector;
    private final LoadControl mLoadControl;
    private final Handler mHandler;
    private final MediaPlayer mMediaPlayer;
    private final CopyOnWriteArraySet<EventListener> mListeners = new CopyOnWriteArraySet<>();
    private VideoListener mVideoListener;
    private TextRenderer.Output mTextOutput;
    private TrackSelectionArray mTrackSelections = new TrackSelectionArray(null, null);
    private Format mVideoFormat;
    private Loader mLoader;
    private int mState = STATE_IDLE;
    private boolean mPlayWhenReady;
    private int mToldState = STATE_IDLE;
    private boolean mToldPlayWhenReady;
    private boolean mPrepared;
    private boolean mReleased;
    private long mPendingSeekMs;

    SimpleExoPlayer(Context context, MappingTrackSelector trackSelector, LoadControl loadControl) {
        mContext = context.getApplicationContext();
        mTrackSelector = trackSelector;
        mLoadControl = loadControl;
        mHandler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        mMediaPlayer = new MediaPlayer();
        PlaybackListener playbackListener = new PlaybackListener();
        mMediaPlayer.setOnPreparedListener(playbackListener);
        mMediaPlayer.setOnCompletionListener(playbackListener);
        mMediaPlayer.setOnErrorListener(playbackListener);
        mMediaPlayer.setOnInfoListener(playbackListener);
        mMediaPlayer.setOnSeekCompleteListener(playbackListener);
        mMediaPlayer.setOnVideoSizeChangedListener(playbackListener);
    }

    public void addListener(EventListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        mListeners.remove(listener);
    }

    public void setVideoListener(VideoListener listener) {
        mVideoListener = listener;
    }

    /**
     * MediaPlayer here renders no subtitles, so the output gets no cues.
     */
    public void setTextOutput(TextRenderer.Output output) {
        mTextOutput = output;
    }

    public void prepare(MediaSource mediaSource) {
        if (mReleased) {
            return;
        }
        cancelLoading();
        mMediaPlayer.reset();
        mPrepared = false;
        mVideoFormat = null;
        mState = STATE_BUFFERING;
        tellState();
        mLoader = new Loader(mediaSource);
        new Thread(mLoader, "exoplayer-loader").start();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        mPlayWhenReady = playWhenReady;
        if (mPrepared && mState == STATE_READY) {
            if (playWhenReady) {
                mMediaPlayer.start();
            } else if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        }
        tellState();
    }

    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    /**
     * Before the media is prepared the position is kept and sought to once it is.
     */
    public void seekTo(long positionMs) {
        if (!mPrepared) {
            mPendingSeekMs = positionMs;
            return;
        }
        mState = STATE_BUFFERING;
        tellState();
        mMediaPlayer.seekTo((int) positionMs);
    }

    public void seekToDefaultPosition() {
        seekTo(0);
    }

    public void stop() {
        if (mReleased) {
            return;
        }
        cancelLoading();
        mMediaPlayer.reset();
        mPrepared = false;
        mState = STATE_IDLE;
        tellState();
    }

    public void release() {
        if (!mReleased) {
            cancelLoading();
            mMediaPlayer.release();
            mReleased = true;
            mPrepared = false;
            mListeners.clear();
        }
    }

    public long getCurrentPosition() {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : mPendingSeekMs;
    }

    /**
     * C.TIME_UNSET until prepared, and for live media.
     */
    public long getDuration() {
        int duration = mPrepared ? mMediaPlayer.getDuration() : -1;
        return duration < 0 ? C.TIME_UNSET : duration;
    }

    /**
     * The position up to which the media is loaded, in proportion to the bytes loaded.
     */
    public long getBufferedPosition() {
        long duration = getDuration();
        return duration == C.TIME_UNSET ? getCurrentPosition() : duration * getCurrentBuffedPercent() / 100;
    }

    public int getCurrentBuffedPercent() {
        Loader loader = mLoader;
        if (loader == null) {
            return 0;
        }
        if (loader.mDone) {
            return 100;
        }
        return loader.mTotalBytes > 0 ? (int) (loader.mLoadedBytes * 100 / loader.mTotalBytes) : 0;
    }

    public Format getVideoFormat() {
        return mVideoFormat;
    }

    public int getRendererType(int index) {
        // Index 0 is video and every other index is audio, with no bounds check, whereas ExoPlayer
        // returns each of its renderers' own track type, text and metadata among them.
        return index == VIDEO_RENDERER ? C.TRACK_TYPE_VIDEO : C.TRACK_TYPE_AUDIO;
    }

    public TrackSelectionArray getCurrentTrackSelections() {
        return mTrackSelections;
    }

    public void setVolume(float volume) {
        if (!mReleased) {
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    public void setVideoSurface(Surface surface) {
        if (!mReleased) {
            mMediaPlayer.setSurface(surface);
        }
    }

    /**
     * MediaPlayer switches its output itself, so no codec refresh is needed.
     */
    public void setVideoSurface(Surface surface, boolean needRefreshCodec) {
        setVideoSurface(surface);
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (!mReleased) {
                    mMediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (!mReleased) {
                    mMediaPlayer.setDisplay(null);
                }
            }
        });
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    public void setVideoTextureView(TextureView textureView) {
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                setVideoSurface(new Surface(surface));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                setVideoSurface(null);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        if (textureView.isAvailable()) {
            setVideoSurface(new Surface(textureView.getSurfaceTexture()));
        }
    }

    private void cancelLoading() {
        if (mLoader != null) {
            mLoader.mCancelled = true;
        }
    }

    /**
     * Tells the listeners when playWhenReady or the state changed since they were last told.
     */
    private void tellState() {
        if (mToldState == mState && mToldPlayWhenReady == mPlayWhenReady) {
            return;
        }
        mToldState = mState;
        mToldPlayWhenReady = mPlayWhenReady;
        for (EventListener listener : mListeners) {
            listener.onPlayerStateChanged(mPlayWhenReady, mState);
        }
    }

    private void fail(int type, Throwable cause) {
        cancelLoading();
        mMediaPlayer.reset();
        mPrepared = false;
        mState = STATE_IDLE;
        mToldState = STATE_IDLE;
        ExoPlaybackException error = new ExoPlaybackException(type, cause);
        for (EventListener listener : mListeners) {
            listener.onPlayerError(error);
        }
    }

    private void becomeReady() {
        mState = STATE_READY;
        if (mPlayWhenReady && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
        tellState();
    }

    /**
     * One video renderer with the one video track MediaPlayer plays, and an audio renderer.
     */
    private void announceTracks(int width, int height) {
        String mimeType = mVideoFormat == null ? null : mVideoFormat.sampleMimeType;
        if (mimeType == null) {
            try {
                for (MediaPlayer.TrackInfo track : mMediaPlayer.getTrackInfo()) {
                    if (track.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO
                            && track.getFormat() != null) {
                        mimeType = track.getFormat().getString(MediaFormat.KEY_MIME);
                    }
                }
            } catch (RuntimeException e) {
                // the track list is not to be had from this MediaPlayer
            }
        }
        mVideoFormat = new Format("0", mimeType, width > 0 ? width : Format.NO_VALUE,
                height > 0 ? height : Format.NO_VALUE, Format.NO_VALUE);
        TrackGroupArray videoGroups = new TrackGroupArray(new TrackGroup(mVideoFormat));
        MappingTrackSelector.MappedTrackInfo info =
                new MappingTrackSelector.MappedTrackInfo(videoGroups, new TrackGroupArray());
        mTrackSelections = mTrackSelector.selectTracks(info);
        for (EventListener listener : mListeners) {
            listener.onTracksChanged(videoGroups, mTrackSelections);
        }
    }

    private final class PlaybackListener implements MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
            MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            mPrepared = true;
            announceTracks(mp.getVideoWidth(), mp.getVideoHeight());
            if (mPendingSeekMs > 0) {
                // ready once the seek is done
                mp.seekTo((int) mPendingSeekMs);
                mPendingSeekMs = 0;
            } else {
                becomeReady();
            }
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            if (mPrepared) {
                becomeReady();
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            mState = STATE_ENDED;
            tellState();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            String message = "MediaPlayer error " + what + "/" + extra;
            if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
                fail(ExoPlaybackException.TYPE_SOURCE, new ParserException(message));
            } else if (extra == MediaPlayer.MEDIA_ERROR_IO || extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                fail(ExoPlaybackException.TYPE_SOURCE, new IOException(message));
            } else {
                fail(ExoPlaybackException.TYPE_RENDERER, new IllegalStateException(message));
            }
            return true;
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                mState = STATE_BUFFERING;
                tellState();
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                becomeReady();
            } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && mVideoListener != null) {
                mVideoListener.onRenderedFirstFrame();
            }
            return true;
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if (mVideoListener != null) {
                // Rotation is always reported as 0 and the pixel ratio as 1, whereas ExoPlayer
                // passes the values of the decoded video format.
                mVideoListener.onVideoSizeChanged(width, height, 0, 1f);
            }
            if (mVideoFormat == null || mVideoFormat.width != width || mVideoFormat.height != height) {
                announceTracks(width, height);
            }
        }
    }

    /**
     * Reads the media (and a playlist's segments) through the source's DataSource chain. The
     * decoder starts once the media has opened; a failure to open or read fails playback.
     */
    private final class Loader implements Runnable {

        private final MediaSource mSource;
        volatile boolean mCancelled;
        volatile boolean mDone;
        volatile long mLoadedBytes;
        volatile long mTotalBytes = C.LENGTH_UNSET;

        Loader(MediaSource source) {
            mSource = source;
        }

        @Override
        public void run() {
            try {
                byte[] loaded = load(mSource.uri, true);
                if (loaded != null) {
                    for (Uri uri : mSource.followingUris(loaded)) {
                        load(uri, false);
                    }
                }
                mDone = !mCancelled;
            } catch (final IOException e) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        fail(ExoPlaybackException.TYPE_SOURCE, e);
                    }
                });
            }
            post(new Runnable() {
                @Override
                public void run() {
                    for (EventListener listener : mListeners) {
                        listener.onLoadingChanged(false);
                    }
                }
            });
        }

        /**
         * Returns the bytes read when the source keeps them (a playlist), else null.
         */
        private byte[] load(Uri uri, boolean first) throws IOException {
            DataSource dataSource = mSource.dataSourceFactory.createDataSource();
            ByteArrayOutputStream kept = first && mSource.keepsLoadedBytes() ? new ByteArrayOutputStream() : null;
            try {
                long length = dataSource.open(uri);
                if (first) {
                    mTotalBytes = length;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            startDecoding();
                        }
                    });
                }
                byte[] buffer = new byte[16 * 1024];
                int read;
                while (!mCancelled) {
                    // The load control only paces this reader thread. MediaPlayer buffers on its
                    // own, so holding loading here does not hold playback, unlike ExoPlayer, where
                    // the load control decides what the renderers are fed.
                    if (!mLoadControl.shouldContinueLoading(mLoadedBytes)) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            return null;
                        }
                        continue;
                    }
                    read = dataSource.read(buffer, 0, buffer.length);
                    if (read == C.RESULT_END_OF_INPUT) {
                        break;
                    }
                    if (first) {
                        mLoadedBytes += read;
                    }
                    if (kept != null) {
                        kept.write(buffer, 0, read);
                    }
                }
            } finally {
                dataSource.close();
            }
            return kept == null ? null : kept.toByteArray();
        }

        private void startDecoding() {
            if (mCancelled || mLoader != this) {
                return;
            }
            for (EventListener listener : mListeners) {
                listener.onLoadingChanged(true);
            }
            try {
                mMediaPlayer.setDataSource(mContext, mSource.uri);
                mMediaPlayer.prepareAsync();
            } catch (IOException e) {
                fail(ExoPlaybackException.TYPE_SOURCE, e);
            } catch (RuntimeException e) {
                fail(ExoPlaybackException.TYPE_RENDERER, e);
            }
        }

        /**
         * Runs r on the player's thread unless this load has been replaced or cancelled.
         */
        private void post(final Runnable r) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mCancelled && mLoader == Loader.this && !mReleased) {
                        r.run();
                    }
                }
            });
        }
    }
}
