/*
 * Stand-in for ExoPlayer 2 (r2.5 API with the player SDK's own additions), which no registry
 * serves; playback is handed on to android.media.MediaPlayer.
 * Told of every span the cache starts, adds, removes and touches; evicts through removeSpan.
 */
package com.google.android.exoplayer2.upstream.cache;

public interface CacheEvictor {

    void onCacheInitialized();

    void onStartFile(Cache cache, String key, long position, long maxLength);

    void onSpanAdded(Cache cache, CacheSpan span);

    void onSpanRemoved(Cache cache, CacheSpan span);

    void onSpanTouched(Cache cache, CacheSpan oldSpan, CacheSpan newSpan);
}
