/*
 * Static entry points that forward cache setup, clearing and queries to the CacheManagerInternal
 * singleton, clamping or defaulting a few results along the way.
 */
package com.vivo.playersdk.common.cache;

import android.content.Context;
import android.net.Uri;

public class CacheManager {

    public static int EVICTOR_TYPE_DEFAULT = 0;
    public static int EVICTOR_TYPE_LRUC = 1;
    public static int EVICTOR_TYPE_LRUS = 2;

    /**
     * Takes effect only if no CacheManagerInternal instance exists yet; any earlier call to the
     * methods below creates one and locks in the defaults.
     */
    public static void initialize(long maxCacheSize, int evictorType) {
        CacheManagerInternal.initialize(maxCacheSize, evictorType);
    }

    public static boolean initialized() {
        return CacheManagerInternal.initialized();
    }

    public static void clearCache(Context context) {
        CacheManagerInternal.getInstance().clearCache(context);
    }

    public static float getCachedPercentByUrl(Context context, String url) {
        return CacheManagerInternal.getInstance().getCachedPercentByUrl(context, url);
    }

    public static boolean isUrlContentCached(Context context, Uri url) {
        return CacheManagerInternal.getInstance().isUrlContentCached(context, url, -1);
    }

    /**
     * A negative stored position is clamped to 0.
     */
    public static long getPlaybackPositionByUrl(Context context, Uri url) {
        long ret = CacheManagerInternal.getInstance().getPlaybackPositionByUrl(context, url);
        if (ret < 0) {
            ret = 0;
        }
        return ret;
    }

    /**
     * Clearing writes position 0, which only happens when a matching cache key exists.
     */
    public static void clearCachedPositionByUrl(Context context, Uri url) {
        CacheManagerInternal.getInstance().setPlaybackPositionByUrl(context, url, 0);
    }
}
