/*
 * Stand-in for ijkplayer (tv.danmaku.ijk.media.player), which no registry serves; playback is
 * handed on to android.media.MediaPlayer.
 * One track of the media.
 */
package tv.danmaku.ijk.media.player.misc;

public class IjkTrackInfo {

    public static final int MEDIA_TRACK_TYPE_VIDEO = 1;

    private final int mTrackType;
    private final IjkMediaFormat mFormat;

    public IjkTrackInfo(int trackType, IjkMediaFormat format) {
        mTrackType = trackType;
        mFormat = format;
    }

    public int getTrackType() {
        return mTrackType;
    }

    public Object getFormat() {
        return mFormat;
    }
}
