/*
 * Holds one request's context, listener, URL, params and flags until a DataRequest pool thread
 * runs it, then hands them to an HttpRequest, which reports the outcome to the listener on that
 * thread.
 */
package com.vivo.analytics.request;

import android.content.Context;

import java.util.HashMap;

/**
 * One request as DataRequest queues it on its pool.
 */
final class RequestTask implements Runnable {
    private final Context mContext;
    private final ResponseListener mListener;
    private final String mUrl;
    private final HashMap<String, String> mParams;
    private final int mFlags;

    RequestTask(Context context, ResponseListener listener, String url, HashMap<String, String> params,
                int flags) {
        this.mContext = context;
        this.mListener = listener;
        this.mUrl = url;
        this.mParams = params;
        this.mFlags = flags;
    }

    @Override
    public final void run() {
        // A fresh HttpRequest is built on each run, so no request state is shared between pool
        // threads.
        new HttpRequest(mContext, mListener).request(mUrl, mParams, mFlags);
    }
}
