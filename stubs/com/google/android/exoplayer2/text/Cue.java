/*
 * Stand-in for ExoPlayer 2 (r2.5 API with the player SDK's own additions), which no registry
 * serves; playback is handed on to android.media.MediaPlayer.
 * A subtitle cue; MediaPlayer here renders none.
 */
package com.google.android.exoplayer2.text;

public final class Cue {
}
