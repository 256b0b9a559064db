/*
 * Stand-in for ExoPlayer 2 (r2.5 API with the player SDK's own additions), which no registry
 * serves; playback is handed on to android.media.MediaPlayer.
 * Loads the whole stream without pause.
 */
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {

    @Override
    public boolean shouldContinueLoading(long bufferedBytes) {
        return true;
    }
}
