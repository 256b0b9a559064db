/*
 * Stand-in for ExoPlayer 2 (r2.5 API with the player SDK's own additions), which no registry
 * serves; playback is handed on to android.media.MediaPlayer.
 * Makes cache-backed sources over an upstream factory.
 */
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

public final class CacheDataSourceFactory implements DataSource.Factory {

    private final SimpleCache mCache;
    private final DataSource.Factory mUpstreamFactory;

    public CacheDataSourceFactory(SimpleCache cache, DataSource.Factory upstreamFactory) {
        mCache = cache;
        mUpstreamFactory = upstreamFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new CacheDataSource(mCache, mUpstreamFactory.createDataSource());
    }
}
