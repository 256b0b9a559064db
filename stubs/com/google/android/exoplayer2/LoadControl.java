/*
 * Stand-in for ExoPlayer 2 (r2.5 API with the player SDK's own additions), which no registry
 * serves; playback is handed on to android.media.MediaPlayer.
 * Decides whether the player keeps loading media.
 */
package com.google.android.exoplayer2;

public interface LoadControl {

    /**
     * Asked before each read of the loader; false holds loading until it turns true.
     */
    boolean shouldContinueLoading(long bufferedBytes);
}
