/*
 * Stand-in for ExoPlayer 2 (r2.5 API with the player SDK's own additions), which no registry
 * serves; playback is handed on to android.media.MediaPlayer.
 * Subtitle output.
 */
package com.google.android.exoplayer2.text;

import java.util.List;

public final class TextRenderer {

    public interface Output {
        void onCues(List<Cue> cues);
    }

    private TextRenderer() {
    }
}
