/*
 * Collects what a request interceptor sets through RequestFacade for one UrlConfig. It holds the
 * encode strategy, which starts as the default encoder, and a list of headers, both in
 * package-private fields.
 */
package com.vivo.video.netlibrary.internal;

import android.text.TextUtils;

import com.vivo.video.netlibrary.RequestInterceptor;
import com.vivo.video.netlibrary.UrlConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 类介绍:RealRequest
 */


public class RealRequest implements RequestInterceptor.RequestFacade {

    List<Header> mHeaders = new ArrayList<>();
    RequestInterceptor.EncodeStrategy mEncodeStrategy = RequestInterceptor.DEFAULT_ENCODER;

    UrlConfig mUrlConfig;

    public RealRequest(UrlConfig config) {
        this.mUrlConfig = config;
    }

    @Override
    public void encodeStrategy(RequestInterceptor.EncodeStrategy encoder) {
        mEncodeStrategy = encoder;
    }

    @Override
    public void addHeader(String name, String value) {

        // Headers with a null or empty name or value are skipped. A repeated name is appended, not
        // replaced, so it appears twice.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {

            mHeaders.add(new Header(name, value));

        }

    }
}
