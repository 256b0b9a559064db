/*
 * Owns a single lazily created ExoPlayer SimpleCache and answers per-URL questions about it: the
 * cached percentage, whether enough leading bytes are cached, and a stored playback position.
 * initialize sets the global evictor type and clamped size, but only before the singleton exists;
 * the SimpleCache itself is built on first use from those globals. URI-based queries turn a Uri
 * into a key with CacheUtil.generateKey and then look up a matching stored key before touching the
 * cache.
 */
package com.vivo.playersdk.common.cache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.upstream.cache.CacheEvictor;
import com.google.android.exoplayer2.upstream.cache.CacheSpan;
import com.google.android.exoplayer2.upstream.cache.CacheUtil;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.util.Iterator;
import java.util.NavigableSet;

public class CacheManagerInternal {

    private static final String TAG = "CacheManagerInternal";

    /**
     * Default number of leading bytes that must be cached for a non-HLS URL when the caller passes
     * a negative length.
     */
    private static long MIN_BYTES_IN_CACHE = 64;

    /**
     * HLS playlists carry no content length, so a smaller number of cached
     * bytes is required before the content counts as cached.
     */
    private static long MIN_BYTES_IN_CACHE_FOR_HLS = 8;

    private static int EVICTOR_TYPE_DEFAULT = 0;
    private static int EVICTOR_TYPE_LRUC = 1;
    private static int EVICTOR_TYPE_LRUS = 2;

    private static long DEFAULT_MAX_CACHE_SIZE = 100 * 1024 * 1024;
    private static long FLOOR_MAX_CACHE_SIZE = 20 * 1024 * 1024;
    /**
     * The max cache size is clamped to between 20 MiB and 1 GiB; 100 MiB applies when initialize
     * never runs.
     */
    private static long CEILING_MAX_CACHE_SIZE = 1 * 1024 * 1024 * 1024;

    private static CacheManagerInternal gCacheManagerInternal = null;
    private static long gMaxCacheSize = DEFAULT_MAX_CACHE_SIZE;
    /**
     * The stream evictor is the default when initialize is never called.
     */
    private static int gEvictorType = EVICTOR_TYPE_LRUS;
    private static byte[] LOCK = new byte[0];

    private SimpleCache mSimplaCache;
    private File mCacheDir;

    public static String getKeyFromUri(Uri uri) {
        return uri == null ? null : CacheUtil.generateKey(uri);
    }

    /**
     * Only the path suffix is matched, case-insensitively, so /a/INDEX.M3U8 counts while a query
     * such as ?f=.m3u8 does not.
     */
    public static boolean isHls(Uri uri) {
        boolean result = false;
        if (uri != null) {
            String path = uri.getPath();
            if (path != null && path.toLowerCase().endsWith(".m3u8")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Creation is guarded by LOCK so that concurrent first calls share one instance.
     */
    public static CacheManagerInternal getInstance() {
        synchronized (LOCK) {
            if (gCacheManagerInternal == null) {
                gCacheManagerInternal = new CacheManagerInternal();
            }
        }
        return gCacheManagerInternal;
    }

    /**
     * The first call creates the singleton before storing the settings, so later calls are
     * ignored. Types above 2 become 0 while negative types are kept. Sizes are clamped, e.g. 10
     * MiB becomes 20 MiB and 2 GiB becomes 1 GiB. If getInstance already ran through another path,
     * these arguments are dropped.
     */
    public static void initialize(long suggestedMaxCacheSize, int evictorType) {
        if (!initialized()) {
            CacheManagerInternal.getInstance();
            gEvictorType = evictorType > EVICTOR_TYPE_LRUS ? EVICTOR_TYPE_DEFAULT : evictorType;
            if (suggestedMaxCacheSize < FLOOR_MAX_CACHE_SIZE) {
                suggestedMaxCacheSize = FLOOR_MAX_CACHE_SIZE;
            } else {
                if (suggestedMaxCacheSize > CEILING_MAX_CACHE_SIZE) {
                    suggestedMaxCacheSize = CEILING_MAX_CACHE_SIZE;
                }
            }
            gMaxCacheSize = suggestedMaxCacheSize;
        }
    }

    public static boolean initialized() {
        return gCacheManagerInternal != null;
    }

    public int getEvictorType() {
        return gEvictorType;
    }

    public long getMaxCacheSize() {
        return gMaxCacheSize;
    }

    private CacheManagerInternal() {
    }

    /**
     * Built lazily once, so the evictor type and size in force at that moment hold for the cache's
     * lifetime. Negative types reach the last branch and get the LRU cache evictor. Files live in
     * media_cache under the external cache dir, or under the internal cache dir when external
     * storage is unavailable.
     */
    public synchronized SimpleCache getSimpleCache(Context context) {
        if (mSimplaCache == null) {
            CacheEvictor evictor = null;
            if (gEvictorType == EVICTOR_TYPE_DEFAULT || gEvictorType == EVICTOR_TYPE_LRUC) {
                evictor = new LeastRecentlyUsedCacheEvictor(gMaxCacheSize);
            } else if (gEvictorType == EVICTOR_TYPE_LRUS) {
                evictor = new LeastRecentlyUsedStreamEvictor(gMaxCacheSize);
            } else {
                evictor = new LeastRecentlyUsedCacheEvictor(gMaxCacheSize);
            }
            mCacheDir = getMediaCacheDir(context);
            mSimplaCache = new SimpleCache(mCacheDir, evictor);
        }
        return mSimplaCache;
    }

    private static File getMediaCacheDir(Context context) {
        File baseDir = context.getExternalCacheDir();
        if (baseDir == null) {
            baseDir = context.getCacheDir();
        }
        return new File(baseDir, "media_cache");
    }

    public void clearCache(Context context) {
        Log.i(TAG, "clear cache, mSimplaCache: " + (mSimplaCache != null));
        SimpleCache cache = getSimpleCache(context);
        // Clears only when the cache dir still resolves to the directory the cache was
        // built on. Calling this creates the cache if it does not exist yet.
        File cacheDir = getMediaCacheDir(context);
        if (cacheDir.equals(mCacheDir)) {
            cache.clear();
        }
    }

    /**
     * Uses url directly as the cache key, unlike the Uri-based methods, and returns 0 when the
     * content length is unknown or not positive. The percentage is integer-divided before the
     * float cast, e.g. 1500 of 4000 bytes gives 150000 / 4000 = 37, so the result is always a
     * whole number.
     */
    public float getCachedPercentByUrl(Context context, String url) {
        float percent = 0;
        if (url != null) {
            SimpleCache cache = getSimpleCache(context);
            long lengthTotal = cache.getContentLength(url);
            if (lengthTotal > 0) {
                long lengthCount = 0;
                NavigableSet<CacheSpan> set = cache.getCachedSpans(url);
                if (set != null) {
                    Iterator<CacheSpan> it = set.iterator();
                    while (it.hasNext()) {
                        CacheSpan span = it.next();
                        lengthCount += span.length;
                    }
                    percent = (float) (lengthCount * 100 / lengthTotal);
                }
            }
        }
        return percent;
    }

    /**
     * A negative length means MIN_BYTES_IN_CACHE. For HLS, any length, even one the caller
     * supplies, is replaced by MIN_BYTES_IN_CACHE_FOR_HLS. The check covers bytes from offset 0,
     * and false is returned when no stored key matches.
     */
    public boolean isUrlContentCached(Context context, Uri url, long length) {
        boolean result = false;
        if (url != null) {
            if (length < 0) {
                length = MIN_BYTES_IN_CACHE;
            }

            if (isHls(url)) {
                length = MIN_BYTES_IN_CACHE_FOR_HLS;
            }

            SimpleCache cache = getSimpleCache(context);
            String key = CacheUtil.findMatchedKeyFromCache(cache, getKeyFromUri(url));
            if (key != null) {
                result = cache.isCached(key, 0, length);
            }
        }
        return result;
    }

    /**
     * Returns 0 when url is null or no stored key matches; otherwise it returns the value the
     * cache holds for that key.
     */
    public long getPlaybackPositionByUrl(Context context, Uri url) {
        long position = 0;
        if (url != null) {
            SimpleCache cache = getSimpleCache(context);
            String key = CacheUtil.findMatchedKeyFromCache(cache, getKeyFromUri(url));
            if (key != null) {
                position = cache.getPlaybackPosition(key);
            }
        }
        return position;
    }

    public void setPlaybackPositionByUrl(Context context, Uri url, long position) {
        if (url != null) {
            SimpleCache cache = getSimpleCache(context);
            String key = CacheUtil.findMatchedKeyFromCache(cache, getKeyFromUri(url));
            if (key != null) {
                // Errors from the cache write are logged and swallowed, so callers get no failure
                // signal.
                try {
                    cache.setPlaybackPosition(key, position);
                } catch (Exception e) {
                    Log.e(TAG, "set playback position failed.", e);
                }
            }
        }
    }
}
