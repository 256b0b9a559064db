/*
 * Stand-in for ExoPlayer 2 (r2.5 API with the player SDK's own additions), which no registry
 * serves; playback is handed on to android.media.MediaPlayer.
 * Media at a URI with the factory its bytes are loaded through.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.util.Collections;
import java.util.List;

public abstract class MediaSource {

    public final Uri uri;
    public final DataSource.Factory dataSourceFactory;

    protected MediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    /**
     * Further URIs to load once the bytes at uri are read (a playlist's segments).
     */
    public List<Uri> followingUris(byte[] loaded) {
        return Collections.emptyList();
    }

    /**
     * Whether the bytes at uri are wanted by followingUris (a playlist, not the media).
     */
    public boolean keepsLoadedBytes() {
        return false;
    }
}
