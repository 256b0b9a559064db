package com.vivo.adsdk.common.net.request;

import com.vivo.adsdk.common.model.AdModel;

public interface PrepareMaterialCallback {

    /**
     * Every material of the ad is in the cache.
     */
    void onSuccess(AdModel adModel);

    void onFailed(int errorCode, long requestTime);
}
