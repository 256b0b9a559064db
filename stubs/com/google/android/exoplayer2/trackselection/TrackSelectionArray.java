/*
 * Stand-in for ExoPlayer 2 (r2.5 API with the player SDK's own additions), which no registry
 * serves; playback is handed on to android.media.MediaPlayer.
 * The selection of each renderer (null where it plays nothing).
 */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {

    public final int length;
    private final TrackSelection[] mSelections;

    public TrackSelectionArray(TrackSelection... selections) {
        mSelections = selections;
        length = selections.length;
    }

    public TrackSelection get(int index) {
        return mSelections[index];
    }
}
