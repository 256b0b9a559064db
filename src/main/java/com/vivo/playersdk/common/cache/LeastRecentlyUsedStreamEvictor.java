package com.vivo.playersdk.common.cache;

import android.util.Log;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheEvictor;
import com.google.android.exoplayer2.upstream.cache.CacheSpan;
import com.google.android.exoplayer2.util.Assertions;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * A {@link CacheEvictor} that evicts by streams whose use is the least recently.
 */
public final class LeastRecentlyUsedStreamEvictor implements CacheEvictor, Comparator<CacheSpan> {
    private static final String TAG = "LRUSEvictor";
    private static final String M3U8_DELIMITER = "-exoplayer-m3u8-cache-delimiter-";
    private static int DEFAULT_MAX_STREAMS = 100;
    /**
     * The maximum streams we suggested. The actual maximum streams we used may be the floor limit or the ceiling limit,
     * if suggested outside them.
     */
    private static int FLOOR_MAX_STREAMS = 10;
    private static int CEILING_MAX_STREAMS = 1000;
    private static int STREAM_SEARCH_POLICY_DEFAULT = 0;
    private static int STREAM_SEARCH_POLICY_BY_TOUCH_TIME = 1;
    private static int STREAM_SEARCH_POLICY_BY_FIRST_SPAN = 2;

    private final long maxBytes; // max space to store cache in DISK, in the unit of byte
    private final HashMap<String, TreeSet<CacheSpan>> keyToStream; // spans of each stream, ordered by compare()
    private final HashMap<String, StreamInfo> keyToStreamInfo; // save some info of streams, e.g. last access time
    private String currentStreamKey; // current stream key to evict
    private long currentSize; // current total size of cached files
    private int maxStreams; // max count of streams we can save
    /**
     * The policy decides how to find next stream the evictor would evict.
     * See {@link LeastRecentlyUsedStreamEvictor#STREAM_SEARCH_POLICY_DEFAULT},
     * {@link LeastRecentlyUsedStreamEvictor#STREAM_SEARCH_POLICY_BY_TOUCH_TIME} and
     * {@link LeastRecentlyUsedStreamEvictor#STREAM_SEARCH_POLICY_BY_FIRST_SPAN}.
     */
    private int streamSearchPolicy;

    /**
     * Creates an instance with maximum size in bytes.
     *
     * @param maxBytes The maximum number of bytes that stream cache files occupy in the storage.
     */
    public LeastRecentlyUsedStreamEvictor(long maxBytes) {
        this.maxStreams = DEFAULT_MAX_STREAMS;
        this.streamSearchPolicy = STREAM_SEARCH_POLICY_DEFAULT;

        this.maxBytes = maxBytes;
        this.keyToStream = new HashMap<>();
        this.keyToStreamInfo = new HashMap<>();
    }

    public void setStreamSearchPolicy(int streamSearchPolicy) {
        if (streamSearchPolicy < STREAM_SEARCH_POLICY_DEFAULT || streamSearchPolicy > STREAM_SEARCH_POLICY_BY_FIRST_SPAN) {
            streamSearchPolicy = STREAM_SEARCH_POLICY_DEFAULT;
        }
        this.streamSearchPolicy = streamSearchPolicy;
    }

    /**
     * A suggested maximum count of streams we maintains. Note that this is only a hint and actual maximum streams may
     * be the floor or ceiling value, if it is outside of them.
     *
     * @param maxStreams The suggested maximum streams we maintains
     */
    public void suggestMaxStreams(int maxStreams) {
        if (maxStreams < FLOOR_MAX_STREAMS) {
            maxStreams = FLOOR_MAX_STREAMS;
        } else if (maxStreams > CEILING_MAX_STREAMS) {
            maxStreams = CEILING_MAX_STREAMS;
        }
        this.maxStreams = maxStreams;
    }

    @Override
    public void onCacheInitialized() {
        // no-op
    }

    @Override
    public void onStartFile(Cache cache, String key, long position, long maxLength) {
        Log.e(TAG, "onStartFile, position: " + position + ", key: " + key);
        evictCache(cache, maxLength, null);
    }

    /**
     * Get stream key from span key.
     *
     * @param span The span we want to get key
     * @return Stream key of span key
     */
    private String getStreamKey(CacheSpan span) {
        int index = span.key.indexOf(M3U8_DELIMITER);
        return index == -1 ? span.key : span.key.substring(0, index);
    }

    /**
     * We think a stream is a hls stream, if the key of the stream ends with .m3u8.
     *
     * @param streamKey Stream key
     * @return true if we think the stream is a hls stream; else false.
     */
    private boolean isHlsStreamKey(String streamKey) {
        return streamKey == null ? false : streamKey.toLowerCase().endsWith(".m3u8");
    }

    /**
     * Add a span into the stream, and update some stream info if needed.
     *
     * @param span The span to be added
     * @return true if added successfully, else false
     */
    private boolean addSpanToStream(CacheSpan span) {
        boolean result = true;
        String streamKey = getStreamKey(span);

        StreamInfo streamInfo = keyToStreamInfo.get(streamKey);
        if (streamInfo != null) {
            // Update last access time, since we decide it by the span's one.
            streamInfo.lastAccessTimestamp = span.lastAccessTimestamp;
        } else {
            streamInfo = new StreamInfo();
            streamInfo.lastAccessTimestamp = span.lastAccessTimestamp;
            keyToStreamInfo.put(streamKey, streamInfo);
        }

        TreeSet<CacheSpan> spans = keyToStream.get(streamKey);
        if (spans != null) {
            result = spans.add(span);
        } else {
            spans = new TreeSet<>(this);
            spans.add(span);
            keyToStream.put(streamKey, spans);
        }
        return result;
    }

    /**
     * Remove a span from the stream, and if the stream becomes empty, remove the stream and its info.
     *
     * @param span The span to be removed
     * @return true if removed successfully; false if no stream, or not in the stream
     */
    private boolean removeSpanFromStream(CacheSpan span) {
        boolean result = false;
        String streamKey = getStreamKey(span);
        if (!keyToStream.containsKey(streamKey)) {
            Log.e(TAG, "remove span error, no stream in the map.");
        } else {
            TreeSet<CacheSpan> spans = keyToStream.get(streamKey);
            if (!spans.remove(span)) {
                Log.e(TAG, "remove span error, span is not in the stream.");
            } else {
                if (spans.size() == 0) {
                    keyToStream.remove(streamKey);
                    keyToStreamInfo.remove(streamKey);

                    if (streamKey.equals(currentStreamKey)) {
                        currentStreamKey = null; // keyToStream has updated
                    }
                }
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onSpanAdded(Cache cache, CacheSpan span) {
        if (span == null) {
            Log.e(TAG, "onSpanAdded, span is null");
            return;
        }

        Assertions.checkNotNull(span.key);
        Assertions.checkArgument(!span.key.isEmpty());
        if (addSpanToStream(span)) {
            currentSize += span.length;
        }
        evictCache(cache, 0, span);
    }

    @Override
    public void onSpanRemoved(Cache cache, CacheSpan span) {
        if (span == null) {
            Log.e(TAG, "onSpanRemoved, span is null");
            return;
        }

        if (removeSpanFromStream(span)) {
            currentSize -= span.length;
        }
    }

    @Override
    public void onSpanTouched(Cache cache, CacheSpan oldSpan, CacheSpan newSpan) {
        onSpanRemoved(cache, oldSpan);
        onSpanAdded(cache, newSpan);
    }

    // Implements Comparator
    @Override
    public int compare(CacheSpan lhs, CacheSpan rhs) {
        int result;

        String lKey = getStreamKey(lhs);
        String rKey = getStreamKey(rhs);
        if (!lKey.equals(rKey)) {
            Log.e(TAG, "two spans have different key, left key: " + lKey + ", right key: " + rKey);
            result = lKey.compareTo(rKey); // should not happen
        } else {
            if (isHlsStreamKey(lKey)) { // compare by touch time, if two spans are in the same m3u8 stream
                long diff = lhs.lastAccessTimestamp - rhs.lastAccessTimestamp;
                result = diff == 0 ? lhs.compareTo(rhs) : (lhs.lastAccessTimestamp < rhs.lastAccessTimestamp ? -1 : 1);
            } else { // compare by start offset, if two spans are in the same dash or progressive stream
                long diff = lhs.position - rhs.position;
                result = diff == 0 ? 0 : ((diff < 0) ? -1 : 1);
            }
        }
        return result;
    }

    private void evictCache(Cache cache, long requiredSpace, CacheSpan ignoreSpan) {
        while (currentSize + requiredSpace > maxBytes || keyToStream.size() > maxStreams) {
            CacheSpan lruSpan = selectSpan(ignoreSpan);
            if (lruSpan == null) {
                break;
            }
            try {
                cache.removeSpan(lruSpan);
            } catch (Cache.CacheException e) {
            }
        }
    }

    /**
     * Tells whether the stream is a hls stream other than the one the given span belongs to.
     *
     * @param streamKey   The stream key to check
     * @param ignoreSpan  The span to compare the stream against
     * @return true if the stream is a hls stream and the span is not null and not in it
     */
    private boolean matchesHlsStrategy(String streamKey, CacheSpan ignoreSpan) {
        boolean isHls = isHlsStreamKey(streamKey);
        return isHls && ignoreSpan != null && !streamKey.equals(getStreamKey(ignoreSpan));
    }

    /**
     * Find the oldest stream by last access timestamp as
     * {@link LeastRecentlyUsedStreamEvictor#STREAM_SEARCH_POLICY_DEFAULT} and
     * {@link LeastRecentlyUsedStreamEvictor#STREAM_SEARCH_POLICY_BY_TOUCH_TIME} indicate.
     *
     * @return The key of the oldest stream by last access timestamp
     */
    private String findEarliestStreamByTouchTime() {
        String key = null;
        long minTime = Long.MAX_VALUE;
        for (Map.Entry<String, StreamInfo> entry : keyToStreamInfo.entrySet()) {
            String tmpKey = entry.getKey();
            StreamInfo tmpStreamInfo = entry.getValue();
            if (tmpKey == null || tmpStreamInfo == null) {
                continue;
            }
            if (tmpStreamInfo.lastAccessTimestamp < minTime) {
                minTime = tmpStreamInfo.lastAccessTimestamp;
                key = tmpKey;
            }
        }
        return key;
    }

    /**
     * Find the oldest stream by the last access timestamp of the first span of each stream, as
     * {@link LeastRecentlyUsedStreamEvictor#STREAM_SEARCH_POLICY_BY_FIRST_SPAN} indicates.
     *
     * @return The key of the oldest stream by first span access timestamp
     */
    private String findEarliestStreamByFirstSpan() {
        String key = null;
        long minTime = Long.MAX_VALUE;
        for (Map.Entry<String, TreeSet<CacheSpan>> entry : keyToStream.entrySet()) {
            String tmpKey = entry.getKey();
            TreeSet<CacheSpan> spans = entry.getValue();
            if (tmpKey == null || spans == null || spans.size() == 0) {
                continue;
            }
            CacheSpan tmpFirstSpan = spans.first();
            if (tmpFirstSpan == null) {
                continue;
            }
            if (tmpFirstSpan.lastAccessTimestamp < minTime) {
                minTime = tmpFirstSpan.lastAccessTimestamp;
                key = tmpKey;
            }
        }
        return key;
    }

    /**
     * Find the oldest stream based on policy the caller set, and by default if no caller set, we return the oldest
     * stream by last access timestamp ({@link StreamInfo#lastAccessTimestamp}).
     *
     * @return The key of the oldest stream
     */
    private String selectStream() {
        String earliestKey = null;
        if (streamSearchPolicy == STREAM_SEARCH_POLICY_DEFAULT
                || streamSearchPolicy == STREAM_SEARCH_POLICY_BY_TOUCH_TIME) {
            earliestKey = findEarliestStreamByTouchTime();
        } else if (streamSearchPolicy == STREAM_SEARCH_POLICY_BY_FIRST_SPAN) {
            earliestKey = findEarliestStreamByFirstSpan();
        } else {
            earliestKey = findEarliestStreamByTouchTime();
        }
        return earliestKey;
    }

    /**
     * Select a span to evict. Spans are taken from {@link LeastRecentlyUsedStreamEvictor#currentStreamKey};
     * if the given span belongs to that stream, an older stream is looked for first. If there is no current
     * stream or it has no spans, the oldest stream is selected as the new current stream.
     *
     * @param ignoreSpan The span just added, or null
     * @return The span to be evicted, or null if none
     */
    private CacheSpan selectSpan(CacheSpan ignoreSpan) {
        CacheSpan lruSpan = null;
        if (currentStreamKey != null) {
            boolean streamSelected = false;
            if (ignoreSpan != null && currentStreamKey.equals(getStreamKey(ignoreSpan))) {
                String middleKey = selectStream();
                streamSelected = true;
                // Move on to an older stream, if there is another one
                if (middleKey != null && !middleKey.equals(currentStreamKey)) {
                    currentStreamKey = middleKey;
                }
            }
            TreeSet<CacheSpan> spans = keyToStream.get(currentStreamKey);
            if (spans != null && spans.size() > 0) {
                // Take the head of the stream the given span is in, otherwise the tail
                return (ignoreSpan == null || !currentStreamKey.equals(getStreamKey(ignoreSpan)))
                        ? spans.last() : spans.first();
            }
            if (streamSelected) {
                return lruSpan;
            }
        }
        // fallback: no current stream, or it has no spans left
        currentStreamKey = selectStream();
        if (currentStreamKey != null) {
            TreeSet<CacheSpan> spans = keyToStream.get(currentStreamKey);
            if (spans != null && spans.size() != 0) {
                lruSpan = ignoreSpan == null || !currentStreamKey.equals(getStreamKey(ignoreSpan))
                        ? spans.last() : spans.first();
            }
        }
        return lruSpan;
    }

    /**
     * Info about a created stream.
     */
    private final class StreamInfo {
        /**
         * The last access timestamp.
         */
        public long lastAccessTimestamp;
    }
}
