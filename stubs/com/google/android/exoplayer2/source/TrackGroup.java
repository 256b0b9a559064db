/*
 * Stand-in for ExoPlayer 2 (r2.5 API with the player SDK's own additions), which no registry
 * serves; playback is handed on to android.media.MediaPlayer.
 * Tracks of one content in several qualities.
 */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

public final class TrackGroup {

    public final int length;
    private final Format[] mFormats;

    public TrackGroup(Format... formats) {
        mFormats = formats;
        length = formats.length;
    }

    public Format getFormat(int index) {
        return mFormats[index];
    }
}
