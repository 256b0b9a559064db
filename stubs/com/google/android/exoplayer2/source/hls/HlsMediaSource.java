/*
 * Stand-in for ExoPlayer 2 (r2.5 API with the player SDK's own additions), which no registry
 * serves; playback is handed on to android.media.MediaPlayer.
 * An HLS playlist; its segments (lines that are no tags) are loaded after it.
 */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class HlsMediaSource extends MediaSource {

    public HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Handler eventHandler, Object eventListener) {
        super(uri, dataSourceFactory);
    }

    @Override
    public boolean keepsLoadedBytes() {
        return true;
    }

    @Override
    public List<Uri> followingUris(byte[] loaded) {
        List<Uri> segments = new ArrayList<>();
        for (String line : new String(loaded, StandardCharsets.UTF_8).split("\\r?\\n")) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                Uri segment = Uri.parse(line);
                segments.add(segment.isAbsolute() ? segment
                        : Uri.parse(java.net.URI.create(uri.toString()).resolve(line).toString()));
            }
        }
        return segments;
    }
}
