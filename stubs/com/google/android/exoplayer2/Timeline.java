/*
 * Stand-in for ExoPlayer 2 (r2.5 API with the player SDK's own additions), which no registry
 * serves; playback is handed on to android.media.MediaPlayer.
 * The media's structure; a single item here.
 */
package com.google.android.exoplayer2;

public abstract class Timeline {
}
