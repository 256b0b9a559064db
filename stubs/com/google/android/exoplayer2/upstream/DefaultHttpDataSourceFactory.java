/*
 * Stand-in for ExoPlayer 2 (r2.5 API with the player SDK's own additions), which no registry
 * serves; playback is handed on to android.media.MediaPlayer.
 * Makes HTTP sources with one user agent, listener, proxy observer and header set.
 */
package com.google.android.exoplayer2.upstream;

import java.util.HashMap;
import java.util.Map;

public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {

    private final String mUserAgent;
    private final TransferListener mListener;
    private final DefaultHttpDataSource.ProxyChangeObserver mProxyObserver;
    private final Map<String, String> mRequestProperties = new HashMap<>();

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener,
                                        DefaultHttpDataSource.ProxyChangeObserver proxyObserver) {
        mUserAgent = userAgent;
        mListener = listener;
        mProxyObserver = proxyObserver;
    }

    /**
     * Sent on every request of the sources made after this call.
     */
    public void setDefaultRequestProperty(String name, String value) {
        mRequestProperties.put(name, value);
    }

    @Override
    public DataSource createDataSource() {
        return new DefaultHttpDataSource(mUserAgent, mListener, mProxyObserver, new HashMap<>(mRequestProperties));
    }
}
