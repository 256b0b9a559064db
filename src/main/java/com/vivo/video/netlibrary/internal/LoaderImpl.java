/*
 * A loader whose call() fetches the response synchronously: it hands the stored URL config and
 * input to Connector.get().execute and returns the raw bytes. LoaderCall creates one per load in
 * onCreateLoader.
 */
package com.vivo.video.netlibrary.internal;

import android.content.Context;

import com.vivo.video.netlibrary.UrlConfig;

/**
 * 类介绍:LoaderImpl
 */


public class LoaderImpl extends BaseLoader<byte[]> {

    protected UrlConfig mUrl;

    protected Object mInputParams;

    public LoaderImpl(Context context, UrlConfig url, Object inputParams) {
        super(context);
        this.mUrl = url;
        this.mInputParams = inputParams;


    }

    @Override
    public byte[] call() {

        byte[] raw = Connector
                .get()
                .execute(mUrl, mInputParams);

        return raw;
    }

}
