/*
 * Downloads one url into memory on the calling thread and stores the bytes in the SDK's ad cache
 * under that url.
 */
package com.vivo.adsdk.common.net.request;

import com.vivo.adsdk.common.constants.VivoADErrorCode;
import com.vivo.adsdk.common.impl.VivoADSDKImpl;
import com.vivo.adsdk.core.NetworkUtils;

/**
 * Downloads one material into the cache.
 */
public class MaterialPullTask implements Runnable {

    private final String mUrl;
    private final MaterialPullCallback mCallback;

    public MaterialPullTask(String url, MaterialPullCallback callback) {
        mUrl = url;
        mCallback = callback;
    }

    @Override
    public void run() {
        byte[] data = NetworkUtils.get(mUrl);
        // A missing body and a refused save both end in ERROR_DOWNLOAD_FAILED; onSuccess follows
        // only a successful save.
        if (data != null && VivoADSDKImpl.getInstance().getAdCache().save(mUrl, data)) {
            mCallback.onSuccess(mUrl);
        } else {
            mCallback.onFailure(VivoADErrorCode.ERROR_DOWNLOAD_FAILED);
        }
    }
}
