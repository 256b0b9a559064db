package com.vivo.adsdk.common.net.request;

import com.vivo.adsdk.common.model.AdModel;

import java.util.List;

public interface PrepareAdCallback {

    /**
     * The ads the server has for the position; empty when it has none.
     */
    void onSuccess(List<AdModel> adModels);

    void onFailed(int errorCode, long requestTime);
}
