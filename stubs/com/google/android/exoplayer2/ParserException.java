/*
 * Stand-in for ExoPlayer 2 (r2.5 API with the player SDK's own additions), which no registry
 * serves; playback is handed on to android.media.MediaPlayer.
 * Media that can't be parsed.
 */
package com.google.android.exoplayer2;

import java.io.IOException;

public class ParserException extends IOException {

    public ParserException(String message) {
        super(message);
    }
}
