/*
 * Stand-in for ExoPlayer 2 (r2.5 API with the player SDK's own additions), which no registry
 * serves; playback is handed on to android.media.MediaPlayer.
 * Evicts the least recently used spans once the cache holds more than its maximum.
 */
package com.google.android.exoplayer2.upstream.cache;

import java.util.Comparator;
import java.util.TreeSet;

public final class LeastRecentlyUsedCacheEvictor implements CacheEvictor {

    private final long mMaxBytes;
    private final TreeSet<CacheSpan> mLeastRecentlyUsed = new TreeSet<>(new Comparator<CacheSpan>() {
        @Override
        public int compare(CacheSpan lhs, CacheSpan rhs) {
            int byTime = Long.compare(lhs.lastAccessTimestamp, rhs.lastAccessTimestamp);
            return byTime != 0 ? byTime : lhs.compareTo(rhs);
        }
    });
    private long mCurrentSize;

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
        mMaxBytes = maxBytes;
    }

    @Override
    public void onCacheInitialized() {
    }

    @Override
    public void onStartFile(Cache cache, String key, long position, long maxLength) {
        evict(cache, maxLength);
    }

    @Override
    public void onSpanAdded(Cache cache, CacheSpan span) {
        if (mLeastRecentlyUsed.add(span)) {
            mCurrentSize += span.length;
        }
        evict(cache, 0);
    }

    @Override
    public void onSpanRemoved(Cache cache, CacheSpan span) {
        if (mLeastRecentlyUsed.remove(span)) {
            mCurrentSize -= span.length;
        }
    }

    @Override
    public void onSpanTouched(Cache cache, CacheSpan oldSpan, CacheSpan newSpan) {
        onSpanRemoved(cache, oldSpan);
        onSpanAdded(cache, newSpan);
    }

    private void evict(Cache cache, long requiredSpace) {
        while (mCurrentSize + requiredSpace > mMaxBytes && !mLeastRecentlyUsed.isEmpty()) {
            try {
                cache.removeSpan(mLeastRecentlyUsed.first());
            } catch (Cache.CacheException e) {
                // a span that is gone already; the next one is tried
                mLeastRecentlyUsed.pollFirst();
            }
        }
    }
}
