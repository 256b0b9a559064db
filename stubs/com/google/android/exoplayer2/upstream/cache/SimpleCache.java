/*
 * Stand-in for ExoPlayer 2 (r2.5 API with the player SDK's own additions), which no registry
 * serves; playback is handed on to android.media.MediaPlayer.
 * A cache in one folder: a file per span, named <key id>.<position>.<last access>.exo, and an
 * index file with each key, its content length and saved playback position.
 */
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.C;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

public final class SimpleCache implements Cache {

    private static final String INDEX_FILE = "cache.index";
    private static final String SPAN_SUFFIX = ".exo";

    private final File mDir;
    private final CacheEvictor mEvictor;
    private final Properties mIndex = new Properties();
    private final Map<String, TreeSet<CacheSpan>> mSpans = new HashMap<>();

    public SimpleCache(File dir, CacheEvictor evictor) {
        mDir = dir;
        mEvictor = evictor;
        mDir.mkdirs();
        File index = new File(mDir, INDEX_FILE);
        if (index.exists()) {
            try (InputStream in = new FileInputStream(index)) {
                mIndex.load(in);
            } catch (IOException e) {
                mIndex.clear();
            }
        }
        List<CacheSpan> found = new ArrayList<>();
        File[] files = mDir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            String[] parts = file.getName().split("\\.");
            String key = parts.length == 4 ? mIndex.getProperty("key." + parts[0]) : null;
            if (key == null) {
                if (file.getName().endsWith(SPAN_SUFFIX)) {
                    file.delete();
                }
                continue;
            }
            CacheSpan span = new CacheSpan(key, Long.parseLong(parts[1]), file.length(), Long.parseLong(parts[2]), file);
            spansOf(key).add(span);
            found.add(span);
        }
        mEvictor.onCacheInitialized();
        for (CacheSpan span : found) {
            mEvictor.onSpanAdded(this, span);
        }
    }

    @Override
    public synchronized Set<String> getKeys() {
        return new HashSet<>(mSpans.keySet());
    }

    public synchronized NavigableSet<CacheSpan> getCachedSpans(String key) {
        TreeSet<CacheSpan> spans = mSpans.get(key);
        return spans == null ? new TreeSet<CacheSpan>() : new TreeSet<>(spans);
    }

    /**
     * C.LENGTH_UNSET until a source has told the length.
     */
    public synchronized long getContentLength(String key) {
        return Long.parseLong(mIndex.getProperty("length." + idOf(key), String.valueOf(C.LENGTH_UNSET)));
    }

    public synchronized void setContentLength(String key, long length) {
        mIndex.setProperty("length." + idOf(key), String.valueOf(length));
        saveIndex();
    }

    /**
     * Whether bytes position .. position + length of key are all cached.
     */
    public synchronized boolean isCached(String key, long position, long length) {
        long end = position + length;
        long covered = position;
        for (CacheSpan span : getCachedSpans(key)) {
            if (span.position > covered) {
                break;
            }
            covered = Math.max(covered, span.position + span.length);
            if (covered >= end) {
                return true;
            }
        }
        return covered >= end;
    }

    public synchronized long getPlaybackPosition(String key) {
        return Long.parseLong(mIndex.getProperty("position." + idOf(key), "0"));
    }

    public synchronized void setPlaybackPosition(String key, long position) throws CacheException {
        if (!mSpans.containsKey(key)) {
            throw new CacheException("Nothing cached for " + key);
        }
        mIndex.setProperty("position." + idOf(key), String.valueOf(position));
        saveIndex();
    }

    /**
     * Removes every span and what is known of every key.
     */
    public synchronized void clear() {
        for (String key : getKeys()) {
            for (CacheSpan span : getCachedSpans(key)) {
                removeSpan(span);
            }
        }
        mIndex.clear();
        saveIndex();
    }

    @Override
    public synchronized void removeSpan(CacheSpan span) {
        TreeSet<CacheSpan> spans = mSpans.get(span.key);
        if (spans != null && spans.remove(span) && spans.isEmpty()) {
            mSpans.remove(span.key);
        }
        span.file.delete();
        mEvictor.onSpanRemoved(this, span);
    }

    /**
     * A file to write bytes of key from position into; the evictor first makes room for
     * maxLength bytes.
     */
    public synchronized File startFile(String key, long position, long maxLength) {
        // the folder may have been emptied from outside (a cleared app cache)
        mDir.mkdirs();
        mEvictor.onStartFile(this, key, position, maxLength);
        return new File(mDir, idOf(key) + "." + position + "." + System.nanoTime() + ".tmp");
    }

    /**
     * Makes a written file a span, replacing the spans it covers.
     */
    public synchronized void commitFile(File file, String key, long position) {
        long length = file.length();
        for (CacheSpan old : getCachedSpans(key)) {
            if (old.position >= position && old.position + old.length <= position + length) {
                removeSpan(old);
            }
        }
        CacheSpan span = newSpan(key, position, length, file);
        spansOf(key).add(span);
        mEvictor.onSpanAdded(this, span);
    }

    /**
     * Marks a span as just read.
     */
    public synchronized CacheSpan touch(CacheSpan span) {
        TreeSet<CacheSpan> spans = mSpans.get(span.key);
        if (spans == null || !spans.remove(span)) {
            return span;
        }
        CacheSpan touched = newSpan(span.key, span.position, span.length, span.file);
        spans.add(touched);
        mEvictor.onSpanTouched(this, span, touched);
        return touched;
    }

    private CacheSpan newSpan(String key, long position, long length, File from) {
        long now = System.currentTimeMillis();
        File file = new File(mDir, idOf(key) + "." + position + "." + now + SPAN_SUFFIX);
        if (!from.equals(file)) {
            from.renameTo(file);
        }
        return new CacheSpan(key, position, length, now, file);
    }

    private TreeSet<CacheSpan> spansOf(String key) {
        TreeSet<CacheSpan> spans = mSpans.get(key);
        if (spans == null) {
            spans = new TreeSet<>();
            mSpans.put(key, spans);
        }
        return spans;
    }

    /**
     * A short id for key, given on first use and kept in the index.
     */
    private String idOf(String key) {
        for (String name : mIndex.stringPropertyNames()) {
            if (name.startsWith("key.") && key.equals(mIndex.getProperty(name))) {
                return name.substring(4);
            }
        }
        int id = Integer.parseInt(mIndex.getProperty("nextId", "0"));
        mIndex.setProperty("nextId", String.valueOf(id + 1));
        mIndex.setProperty("key." + id, key);
        saveIndex();
        return String.valueOf(id);
    }

    private void saveIndex() {
        try (OutputStream out = new FileOutputStream(new File(mDir, INDEX_FILE))) {
            mIndex.store(out, null);
        } catch (IOException e) {
            // the index is written again at the next change
        }
    }
}
