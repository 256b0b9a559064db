/*
 * Stand-in for ExoPlayer 2 (r2.5 API with the player SDK's own additions), which no registry
 * serves; playback is handed on to android.media.MediaPlayer.
 * One fixed track.
 */
package com.google.android.exoplayer2.trackselection;

public final class FixedTrackSelection implements TrackSelection {

    public static final class Factory implements TrackSelection.Factory {
    }

    private final int mIndex;

    public FixedTrackSelection(int index) {
        mIndex = index;
    }

    @Override
    public int getSelectedIndexInTrackGroup() {
        return mIndex;
    }
}
