/*
 * Stand-in for ExoPlayer 2 (r2.5 API with the player SDK's own additions), which no registry
 * serves; playback is handed on to android.media.MediaPlayer.
 * Cache keys of URIs.
 */
package com.google.android.exoplayer2.upstream.cache;

import android.net.Uri;

public final class CacheUtil {

    private CacheUtil() {
    }

    public static String generateKey(Uri uri) {
        return uri.toString();
    }

    /**
     * The cached key equal to key, else one that differs only in its query (a URL whose signed
     * parameters changed), else null.
     */
    public static String findMatchedKeyFromCache(Cache cache, String key) {
        if (key == null) {
            return null;
        }
        if (cache.getKeys().contains(key)) {
            return key;
        }
        String bare = stripQuery(key);
        for (String cachedKey : cache.getKeys()) {
            if (stripQuery(cachedKey).equals(bare)) {
                return cachedKey;
            }
        }
        return null;
    }

    private static String stripQuery(String key) {
        int query = key.indexOf('?');
        return query < 0 ? key : key.substring(0, query);
    }
}
