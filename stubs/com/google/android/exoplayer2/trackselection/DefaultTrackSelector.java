/*
 * Stand-in for ExoPlayer 2 (r2.5 API with the player SDK's own additions), which no registry
 * serves; playback is handed on to android.media.MediaPlayer.
 * The track selector with video limits.
 */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends MappingTrackSelector {

    /**
     * Limits on the video tracks chosen; Integer.MAX_VALUE means none.
     */
    public static final class Parameters {

        public final int maxVideoBitrate;
        public final int maxVideoWidth;
        public final int maxVideoHeight;

        public Parameters() {
            this(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
        }

        private Parameters(int maxVideoBitrate, int maxVideoWidth, int maxVideoHeight) {
            this.maxVideoBitrate = maxVideoBitrate;
            this.maxVideoWidth = maxVideoWidth;
            this.maxVideoHeight = maxVideoHeight;
        }

        public Parameters withMaxVideoBitrate(int bitrate) {
            return new Parameters(bitrate, maxVideoWidth, maxVideoHeight);
        }

        public Parameters withMaxVideoSize(int width, int height) {
            return new Parameters(maxVideoBitrate, width, height);
        }
    }

    private Parameters mParameters = new Parameters();

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }

    public Parameters getParameters() {
        return mParameters;
    }

    public void setParameters(Parameters parameters) {
        mParameters = parameters;
    }
}
