/*
 * Stand-in for ExoPlayer 2 (r2.5 API with the player SDK's own additions), which no registry
 * serves; playback is handed on to android.media.MediaPlayer.
 * Told of the bytes a source moves.
 */
package com.google.android.exoplayer2.upstream;

public interface TransferListener {

    void onBytesTransferred(int bytes);
}
