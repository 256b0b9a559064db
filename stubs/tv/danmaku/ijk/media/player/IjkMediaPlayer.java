/*
 * Stand-in for ijkplayer (tv.danmaku.ijk.media.player), which no registry serves; playback is
 * handed on to android.media.MediaPlayer.
 * The player, over android.media.MediaPlayer. Its options tune ffmpeg, which MediaPlayer has
 * no counterpart for, so they are taken and not applied.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.IjkMediaFormat;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

/**
 * Wraps one android.media.MediaPlayer made with the object: most calls go straight to it, and
 * every listener setter registers an adapter that hands this wrapper, not the inner player, to the
 * caller's listener, so callbacks arrive with the same object the app holds.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652;

    private final MediaPlayer mMediaPlayer = new MediaPlayer();

    public void setOption(int category, String name, long value) {
    }

    public void setAudioStreamType(int streamType) {
        mMediaPlayer.setAudioStreamType(streamType);
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(IjkMediaPlayer.this);
            }
        });
    }

    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                listener.onBufferingUpdate(IjkMediaPlayer.this, percent);
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(IjkMediaPlayer.this);
            }
        });
    }

    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                listener.onSeekComplete(IjkMediaPlayer.this);
            }
        });
    }

    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // The sample aspect ratio is always reported as 1:1 here, since MediaPlayer's
                // callback gives none, whereas ijkplayer passes the stream's own ratio, so
                // non-square pixels are not corrected.
                listener.onVideoSizeChanged(IjkMediaPlayer.this, width, height, 1, 1);
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    public void setOnInfoListener(final OnInfoListener listener) {
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return listener.onInfo(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    /**
     * The MIME type of the video track, once the media is prepared.
     */
    public MediaInfo getMediaInfo() {
        MediaInfo info = new MediaInfo();
        for (MediaPlayer.TrackInfo track : trackInfo()) {
            if (track.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO && track.getFormat() != null) {
                info.mVideoDecoder = track.getFormat().getString(MediaFormat.KEY_MIME);
            }
        }
        return info;
    }

    public void setDisplay(SurfaceHolder holder) {
        mMediaPlayer.setDisplay(holder);
    }

    public void setSurface(Surface surface) {
        mMediaPlayer.setSurface(surface);
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        mMediaPlayer.setDataSource(context, uri);
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        mMediaPlayer.setDataSource(context, uri, headers);
    }

    public void setDataSource(String path) throws IOException {
        mMediaPlayer.setDataSource(path);
    }

    public void setDataSource(FileDescriptor fd) throws IOException {
        mMediaPlayer.setDataSource(fd);
    }

    public void prepareAsync() {
        mMediaPlayer.prepareAsync();
    }

    public void start() {
        mMediaPlayer.start();
    }

    public void stop() {
        mMediaPlayer.stop();
    }

    public void pause() {
        mMediaPlayer.pause();
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        mMediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    public void setWakeMode(Context context, int mode) {
        mMediaPlayer.setWakeMode(context, mode);
    }

    public int getVideoWidth() {
        return mMediaPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mMediaPlayer.getVideoHeight();
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    public void seekTo(long msec) {
        mMediaPlayer.seekTo((int) msec);
    }

    public long getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mMediaPlayer.getDuration();
    }

    public void release() {
        mMediaPlayer.release();
    }

    public void reset() {
        mMediaPlayer.reset();
    }

    public void setLooping(boolean looping) {
        mMediaPlayer.setLooping(looping);
    }

    public boolean isLooping() {
        return mMediaPlayer.isLooping();
    }

    public void setVolume(float left, float right) {
        mMediaPlayer.setVolume(left, right);
    }

    /**
     * The tracks, each with its index in MediaPlayer's track list; video tracks also carry the
     * playing size.
     */
    public IjkTrackInfo[] getTrackInfo() {
        List<IjkTrackInfo> tracks = new ArrayList<>();
        MediaPlayer.TrackInfo[] infos = trackInfo();
        for (int i = 0; i < infos.length; i++) {
            IjkMediaFormat format = new IjkMediaFormat();
            format.mMediaFormat.mIndex = i;
            if (infos[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                format.mMediaFormat.mWidth = mMediaPlayer.getVideoWidth();
                format.mMediaFormat.mHeight = mMediaPlayer.getVideoHeight();
                MediaFormat mediaFormat = infos[i].getFormat();
                if (mediaFormat != null && mediaFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
                    format.mMediaFormat.mBitrate = mediaFormat.getInteger(MediaFormat.KEY_BIT_RATE);
                }
            }
            tracks.add(new IjkTrackInfo(infos[i].getTrackType(), format));
        }
        return tracks.toArray(new IjkTrackInfo[0]);
    }

    public int getSelectedTrack(int trackType) {
        return mMediaPlayer.getSelectedTrack(trackType);
    }

    public void selectTrack(int track) {
        mMediaPlayer.selectTrack(track);
    }

    private MediaPlayer.TrackInfo[] trackInfo() {
        try {
            MediaPlayer.TrackInfo[] infos = mMediaPlayer.getTrackInfo();
            return infos == null ? new MediaPlayer.TrackInfo[0] : infos;
        } catch (RuntimeException e) {
            // no track list before the media is prepared
            return new MediaPlayer.TrackInfo[0];
        }
    }
}
