package com.vivo.playersdk.common.cache;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheUtil;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.vivo.playersdk.player.impl.ExoPlayerImpl;

/**
 * Caches an HLS stream as one entry: the playlist under its own key, and every other URI it loads
 * (segments, variant playlists) under the playlist key + M3U8_DELIMITER + that URI. So the stream
 * is found, counted and evicted by its playlist URL (CacheManagerInternal,
 * LeastRecentlyUsedStreamEvictor).
 */
public class HlsCacheDataSourceFactory implements DataSource.Factory {

    private static final String M3U8_DELIMITER = "-exoplayer-m3u8-cache-delimiter-";

    private final String mPlaylistKey;
    private final SimpleCache mCache;
    private final DataSource.Factory mUpstreamFactory;

    /**
     * The player is not needed to build the keys.
     */
    public HlsCacheDataSourceFactory(Uri playlistUri, SimpleCache cache, DataSource.Factory upstreamFactory,
                                     ExoPlayerImpl player) {
        mPlaylistKey = CacheUtil.generateKey(playlistUri);
        mCache = cache;
        mUpstreamFactory = upstreamFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new CacheDataSource(mCache, mUpstreamFactory.createDataSource()) {
            @Override
            protected String buildKey(Uri uri) {
                String key = CacheUtil.generateKey(uri);
                return key.equals(mPlaylistKey) ? key : mPlaylistKey + M3U8_DELIMITER + key;
            }
        };
    }
}
