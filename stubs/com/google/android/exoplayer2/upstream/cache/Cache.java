/*
 * Stand-in for ExoPlayer 2 (r2.5 API with the player SDK's own additions), which no registry
 * serves; playback is handed on to android.media.MediaPlayer.
 * A store of media bytes by key.
 */
package com.google.android.exoplayer2.upstream.cache;

import java.io.IOException;
import java.util.Set;

public interface Cache {

    class CacheException extends IOException {

        public CacheException(String message) {
            super(message);
        }
    }

    /**
     * The keys that have cached bytes.
     */
    Set<String> getKeys();

    void removeSpan(CacheSpan span) throws CacheException;
}
