/*
 * Stand-in for ExoPlayer 2 (r2.5 API with the player SDK's own additions), which no registry
 * serves; playback is handed on to android.media.MediaPlayer.
 * Reads a key from the cache when it is all there, else from upstream while writing it into the
 * cache.
 */
package com.google.android.exoplayer2.upstream.cache;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Serves a key from the cache only when all of it is cached; else it reads the whole stream again
 * from upstream into one new file, where ExoPlayer reads cached spans and fetches just the gaps.
 */
public class CacheDataSource implements DataSource {

    private final SimpleCache mCache;
    private final DataSource mUpstream;
    private String mKey;
    private Deque<CacheSpan> mCachedSpans;
    private InputStream mCachedInput;
    private File mWriteFile;
    private OutputStream mWriteOutput;
    private boolean mEnded;
    private long mWritten;

    public CacheDataSource(SimpleCache cache, DataSource upstream) {
        mCache = cache;
        mUpstream = upstream;
    }

    /**
     * The key the bytes of uri are cached under.
     */
    protected String buildKey(Uri uri) {
        return CacheUtil.generateKey(uri);
    }

    @Override
    public long open(Uri uri) throws IOException {
        mKey = buildKey(uri);
        mEnded = false;
        mWritten = 0;
        long length = mCache.getContentLength(mKey);
        if (length > 0 && mCache.isCached(mKey, 0, length)) {
            mCachedSpans = new ArrayDeque<>(mCache.getCachedSpans(mKey));
            return length;
        }
        length = mUpstream.open(uri);
        if (length != C.LENGTH_UNSET) {
            mCache.setContentLength(mKey, length);
        }
        // No span is locked for this write, while ExoPlayer's cache locks it until the write ends.
        mWriteFile = mCache.startFile(mKey, 0, length == C.LENGTH_UNSET ? 0 : length);
        mWriteOutput = new FileOutputStream(mWriteFile);
        return length;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (mCachedSpans != null) {
            while (true) {
                if (mCachedInput == null) {
                    CacheSpan span = mCachedSpans.poll();
                    if (span == null) {
                        return C.RESULT_END_OF_INPUT;
                    }
                    mCachedInput = new FileInputStream(mCache.touch(span).file);
                }
                int read = mCachedInput.read(buffer, offset, length);
                if (read > 0) {
                    return read;
                }
                mCachedInput.close();
                mCachedInput = null;
            }
        }
        int read = mUpstream.read(buffer, offset, length);
        if (read == C.RESULT_END_OF_INPUT) {
            mEnded = true;
        } else {
            mWriteOutput.write(buffer, offset, read);
            mWritten += read;
        }
        return read;
    }

    @Override
    public void close() throws IOException {
        if (mCachedInput != null) {
            mCachedInput.close();
            mCachedInput = null;
        }
        mCachedSpans = null;
        if (mWriteOutput != null) {
            mWriteOutput.close();
            mWriteOutput = null;
            mUpstream.close();
            if (mWritten > 0) {
                mCache.commitFile(mWriteFile, mKey, 0);
                if (mEnded) {
                    mCache.setContentLength(mKey, mWritten);
                }
            } else {
                mWriteFile.delete();
            }
        }
    }
}
