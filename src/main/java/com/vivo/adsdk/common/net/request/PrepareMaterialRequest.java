/*
 * Makes sure an ad's first material is cached before the ad is shown, downloading it synchronously
 * on the calling thread when needed. The ad gets material source 1 when all its materials were
 * already cached, else 0. The outcome goes both to the callback and to the return value.
 */
package com.vivo.adsdk.common.net.request;

import com.vivo.adsdk.common.constants.VivoADErrorCode;
import com.vivo.adsdk.common.impl.VivoADSDKImpl;
import com.vivo.adsdk.common.model.AdModel;
import com.vivo.adsdk.common.util.VADLog;

import java.util.concurrent.Callable;

/**
 * Gets the image of an ad into the cache before it is shown; a video plays from its url and
 * needs nothing. Gives 0 when the ad is ready, else the error code.
 */
public class PrepareMaterialRequest implements Callable<Integer> {

    private static final String TAG = "PrepareMaterialRequest";

    private final AdModel mAdModel;
    private final PrepareMaterialCallback mCallback;

    public PrepareMaterialRequest(AdModel adModel, PrepareMaterialCallback callback) {
        mAdModel = adModel;
        mCallback = callback;
    }

    @Override
    public Integer call() {
        long start = System.currentTimeMillis();
        VivoADSDKImpl sdk = VivoADSDKImpl.getInstance();
        boolean cached = !sdk.hasUncachedMaterials(mAdModel.getMaterials());
        mAdModel.setMaterialSource(cached ? 1 : 0);
        // Video ads, ads without materials and fully cached ads skip the download and succeed at
        // once. Only the first material is pulled.
        if (!cached && !mAdModel.isVideo() && mAdModel.getMaterials().size() > 0) {
            // A one-slot array lets the anonymous callback write back. It stays at
            // ERROR_DOWNLOAD_FAILED unless onSuccess runs, so that is the only error code this
            // method returns.
            final int[] result = {VivoADErrorCode.ERROR_DOWNLOAD_FAILED};
            new MaterialPullTask(mAdModel.getMaterials().get(0).getUrl(), new MaterialPullCallback() {
                @Override
                public void onSuccess(String url) {
                    result[0] = 0;
                }

                @Override
                public void onFailure(int errorCode) {
                    VADLog.e(TAG, "material pull failed: " + errorCode);
                }
            }).run();
            if (result[0] != 0) {
                mCallback.onFailed(result[0], System.currentTimeMillis() - start);
                return result[0];
            }
        }
        mCallback.onSuccess(mAdModel);
        return 0;
    }
}
