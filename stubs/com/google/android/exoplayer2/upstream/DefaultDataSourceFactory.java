/*
 * Stand-in for ExoPlayer 2 (r2.5 API with the player SDK's own additions), which no registry
 * serves; playback is handed on to android.media.MediaPlayer.
 * Makes sources that read files, content:// and asset:// URIs themselves and hand http(s) on to the base factory.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads from byte 0 only, as open takes a bare Uri where ExoPlayer takes a DataSpec with position
 * and length; any scheme but http, https, content and asset is read as a file path, while
 * ExoPlayer hands unknown schemes to the base source.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final Context mContext;
    private final TransferListener mListener;
    private final DataSource.Factory mBaseFactory;

    public DefaultDataSourceFactory(Context context, TransferListener listener, DataSource.Factory baseFactory) {
        mContext = context.getApplicationContext();
        mListener = listener;
        mBaseFactory = baseFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new DefaultDataSource();
    }

    private final class DefaultDataSource implements DataSource {

        private DataSource mHttpSource;
        private InputStream mInput;

        @Override
        public long open(Uri uri) throws IOException {
            String scheme = uri.getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                mHttpSource = mBaseFactory.createDataSource();
                return mHttpSource.open(uri);
            }
            if ("content".equalsIgnoreCase(scheme)) {
                mInput = mContext.getContentResolver().openInputStream(uri);
                if (mInput == null) {
                    throw new IOException("No content at " + uri);
                }
                return C.LENGTH_UNSET;
            }
            if ("asset".equalsIgnoreCase(scheme)) {
                mInput = mContext.getAssets().open(uri.getPath().replaceFirst("^/", ""));
                return C.LENGTH_UNSET;
            }
            File file = new File(uri.getPath());
            mInput = new FileInputStream(file);
            return file.length();
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (mHttpSource != null) {
                return mHttpSource.read(buffer, offset, length);
            }
            int read = mInput.read(buffer, offset, length);
            if (read > 0 && mListener != null) {
                mListener.onBytesTransferred(read);
            }
            return read < 0 ? C.RESULT_END_OF_INPUT : read;
        }

        @Override
        public void close() throws IOException {
            if (mHttpSource != null) {
                mHttpSource.close();
                mHttpSource = null;
            }
            if (mInput != null) {
                mInput.close();
                mInput = null;
            }
        }
    }
}
