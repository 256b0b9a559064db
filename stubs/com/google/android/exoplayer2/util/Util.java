/*
 * Stand-in for ExoPlayer 2 (r2.5 API with the player SDK's own additions), which no registry
 * serves; playback is handed on to android.media.MediaPlayer.
 * Helpers.
 */
package com.google.android.exoplayer2.util;

import com.google.android.exoplayer2.C;

public final class Util {

    private Util() {
    }

    /**
     * The stream type by a file name's extension: .mpd DASH, .m3u8 HLS, .ism / .isml SmoothStreaming
     * (also as a path part, e.g. x.ism/Manifest), anything else a plain file.
     */
    public static int inferContentType(String fileName) {
        String name = fileName == null ? "" : fileName.toLowerCase();
        if (name.endsWith(".mpd")) {
            return C.TYPE_DASH;
        } else if (name.endsWith(".m3u8")) {
            return C.TYPE_HLS;
        } else if (name.endsWith(".ism") || name.endsWith(".isml")
                || name.endsWith(".ism/manifest") || name.endsWith(".isml/manifest")) {
            return C.TYPE_SS;
        }
        return C.TYPE_OTHER;
    }
}
