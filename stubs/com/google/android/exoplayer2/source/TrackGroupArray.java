/*
 * Stand-in for ExoPlayer 2 (r2.5 API with the player SDK's own additions), which no registry
 * serves; playback is handed on to android.media.MediaPlayer.
 * The track groups of a renderer.
 */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {

    public final int length;
    private final TrackGroup[] mGroups;

    public TrackGroupArray(TrackGroup... groups) {
        mGroups = groups;
        length = groups.length;
    }

    public TrackGroup get(int index) {
        return mGroups[index];
    }
}
