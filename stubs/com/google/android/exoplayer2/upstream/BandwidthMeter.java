/*
 * Stand-in for ExoPlayer 2 (r2.5 API with the player SDK's own additions), which no registry
 * serves; playback is handed on to android.media.MediaPlayer.
 * Watches the transfers.
 */
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
