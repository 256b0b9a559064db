/*
 * Stand-in for ExoPlayer 2 (r2.5 API with the player SDK's own additions), which no registry
 * serves; playback is handed on to android.media.MediaPlayer.
 * A source of media bytes, read from the start by the player's loader.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {

    interface Factory {
        DataSource createDataSource();
    }

    /**
     * Opens uri at byte 0; returns its length, or C.LENGTH_UNSET when unknown.
     */
    long open(Uri uri) throws IOException;

    /**
     * Reads up to length bytes; C.RESULT_END_OF_INPUT at the end.
     */
    int read(byte[] buffer, int offset, int length) throws IOException;

    void close() throws IOException;
}
