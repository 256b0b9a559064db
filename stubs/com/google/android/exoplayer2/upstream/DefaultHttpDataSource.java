/*
 * Stand-in for ExoPlayer 2 (r2.5 API with the player SDK's own additions), which no registry
 * serves; playback is handed on to android.media.MediaPlayer.
 * Reads an http(s) URL with HttpURLConnection, through the proxy its observer names.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;

/**
 * Reads an http(s) URL with HttpURLConnection from byte 0 only, so it sends no Range header where
 * ExoPlayer asks for the DataSpec's range, and tells its listener of bytes read but not of a
 * transfer's start and end.
 */
public class DefaultHttpDataSource implements HttpDataSource {

    /**
     * Asked for the proxy and its Proxy-Authorization value at each open.
     */
    public interface ProxyChangeObserver {
        Proxy getProxy();

        String getProxyAuthInfo(URL url);
    }

    private final String mUserAgent;
    private final TransferListener mListener;
    private final ProxyChangeObserver mProxyObserver;
    private final Map<String, String> mRequestProperties;
    private HttpURLConnection mConnection;
    private InputStream mInput;

    DefaultHttpDataSource(String userAgent, TransferListener listener, ProxyChangeObserver proxyObserver,
                          Map<String, String> requestProperties) {
        mUserAgent = userAgent;
        mListener = listener;
        mProxyObserver = proxyObserver;
        mRequestProperties = requestProperties;
    }

    @Override
    public long open(Uri uri) throws IOException {
        URL url = new URL(uri.toString());
        try {
            Proxy proxy = mProxyObserver == null ? null : mProxyObserver.getProxy();
            mConnection = (HttpURLConnection) (proxy == null ? url.openConnection() : url.openConnection(proxy));
            String auth = mProxyObserver == null ? null : mProxyObserver.getProxyAuthInfo(url);
            if (!TextUtils.isEmpty(auth)) {
                mConnection.setRequestProperty("Proxy-Authorization", auth);
            }
            mConnection.setRequestProperty("User-Agent", mUserAgent);
            for (Map.Entry<String, String> property : mRequestProperties.entrySet()) {
                mConnection.setRequestProperty(property.getKey(), property.getValue());
            }
            int responseCode = mConnection.getResponseCode();
            if (responseCode < 200 || responseCode > 299) {
                close();
                throw new InvalidResponseCodeException(responseCode);
            }
            mInput = mConnection.getInputStream();
        } catch (InvalidResponseCodeException e) {
            throw e;
        } catch (IOException e) {
            close();
            throw new HttpDataSourceException("Unable to connect to " + uri, e);
        }
        long length = mConnection.getContentLengthLong();
        return length < 0 ? C.LENGTH_UNSET : length;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int read;
        try {
            read = mInput.read(buffer, offset, length);
        } catch (IOException e) {
            throw new HttpDataSourceException("Read failed", e);
        }
        if (read > 0 && mListener != null) {
            mListener.onBytesTransferred(read);
        }
        return read < 0 ? C.RESULT_END_OF_INPUT : read;
    }

    @Override
    public void close() {
        // A failure to close the input is dropped here, while ExoPlayer throws an
        // HttpDataSourceException for it; both still disconnect.
        try {
            if (mInput != null) {
                mInput.close();
            }
        } catch (IOException ignored) {
            // the connection goes below anyway
        }
        mInput = null;
        if (mConnection != null) {
            mConnection.disconnect();
            mConnection = null;
        }
    }
}
