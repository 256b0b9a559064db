/*
 * Stand-in for ijkplayer (tv.danmaku.ijk.media.player), which no registry serves; playback is
 * handed on to android.media.MediaPlayer.
 * What is known of the media being played.
 */
package tv.danmaku.ijk.media.player;

public class MediaInfo {

    /**
     * The video's MIME type, or null while unknown.
     */
    public String mVideoDecoder;
}
