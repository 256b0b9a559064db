/*
 * Stand-in for ExoPlayer 2 (r2.5 API with the player SDK's own additions), which no registry
 * serves; playback is handed on to android.media.MediaPlayer.
 * Maps the known track groups to renderers and selects one track per renderer, honouring
 * disabled renderers and selection overrides.
 */
package com.google.android.exoplayer2.trackselection;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.android.exoplayer2.source.TrackGroupArray;

public class MappingTrackSelector {

    public static final class MappedTrackInfo {

        public final int length;
        private final TrackGroupArray[] mTrackGroups;

        public MappedTrackInfo(TrackGroupArray... rendererTrackGroups) {
            mTrackGroups = rendererTrackGroups;
            length = rendererTrackGroups.length;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return mTrackGroups[rendererIndex];
        }
    }

    public static final class SelectionOverride {

        public final int groupIndex;
        public final int[] tracks;

        public SelectionOverride(TrackSelection.Factory factory, int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            this.tracks = tracks;
        }
    }

    private final SparseBooleanArray mRendererDisabled = new SparseBooleanArray();
    private final SparseArray<SelectionOverride> mOverrides = new SparseArray<>();
    private MappedTrackInfo mCurrentMappedTrackInfo;

    /**
     * Null until the player knows its tracks.
     */
    public MappedTrackInfo getCurrentMappedTrackInfo() {
        return mCurrentMappedTrackInfo;
    }

    /**
     * Called by the player once the tracks are known; returns the selection made.
     */
    public TrackSelectionArray selectTracks(MappedTrackInfo mappedTrackInfo) {
        mCurrentMappedTrackInfo = mappedTrackInfo;
        TrackSelection[] selections = new TrackSelection[mappedTrackInfo.length];
        for (int i = 0; i < mappedTrackInfo.length; i++) {
            if (mRendererDisabled.get(i) || mappedTrackInfo.getTrackGroups(i).length == 0) {
                continue;
            }
            SelectionOverride override = mOverrides.get(i);
            selections[i] = new FixedTrackSelection(override != null && override.tracks.length > 0
                    ? override.tracks[0] : 0);
        }
        return new TrackSelectionArray(selections);
    }

    public void setRendererDisabled(int rendererIndex, boolean disabled) {
        mRendererDisabled.put(rendererIndex, disabled);
    }

    public void setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
        mOverrides.put(rendererIndex, override);
    }

    public void clearSelectionOverrides(int rendererIndex) {
        mOverrides.remove(rendererIndex);
    }

    public void clearSelectionOverrides() {
        mOverrides.clear();
    }
}
