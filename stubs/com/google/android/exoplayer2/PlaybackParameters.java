/*
 * Stand-in for ExoPlayer 2 (r2.5 API with the player SDK's own additions), which no registry
 * serves; playback is handed on to android.media.MediaPlayer.
 * Speed and pitch; MediaPlayer here plays at normal speed only.
 */
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
