/*
 * Stand-in for ijkplayer (tv.danmaku.ijk.media.player), which no registry serves; playback is
 * handed on to android.media.MediaPlayer.
 * The format of one track.
 */
package tv.danmaku.ijk.media.player.misc;

public class IjkMediaFormat {

    public static class StreamMeta {
        public int mIndex;
        public int mWidth;
        public int mHeight;
        public long mBitrate;
    }

    public final StreamMeta mMediaFormat = new StreamMeta();
}
