/*
 * Queries the ad server for one position and turns the answer into AdModel objects. The request
 * carries AdHelper's common params plus the media id, position id and ad type. The outcome goes
 * both to the PrepareAdCallback and to the return value, so the class can run as a Runnable or be
 * submitted as a Callable. On success the list may be empty; on any failure the callback gets
 * ERROR_REQUEST_FAILED and call returns null.
 */
package com.vivo.adsdk.common.net.request;

import com.vivo.adsdk.common.constants.VivoADErrorCode;
import com.vivo.adsdk.common.model.AdModel;
import com.vivo.adsdk.common.util.AdHelper;
import com.vivo.adsdk.common.util.SdkConfigManager;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.core.NetworkUtils;
import com.vivo.reportsdk.AdmodelParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Asks the ad server for the ads of one position ({code, msg, data: [ad, ...]}, each ad in the
 * form AdmodelParser reads). Gives null to the future when the query fails.
 */
public class PrepareAdRequest implements Runnable, java.util.concurrent.Callable<List<AdModel>> {

    private static final String TAG = "PrepareAdRequest";

    private final int mAdType;
    private final String mPositionId;
    private final PrepareAdCallback mCallback;

    public PrepareAdRequest(int adType, String positionId, PrepareAdCallback callback) {
        mAdType = adType;
        mPositionId = positionId;
        mCallback = callback;
    }

    @Override
    public void run() {
        // The list returned by call is dropped here; the callback alone carries the result.
        call();
    }

    @Override
    public List<AdModel> call() {
        long start = System.currentTimeMillis();
        Map<String, String> params = AdHelper.getCommonParams();
        params.put("mediaId", SdkConfigManager.getInstance().getMediaId());
        params.put("positionId", mPositionId);
        params.put("adType", String.valueOf(mAdType));
        byte[] body = NetworkUtils.get(AdHelper.withParams(SdkConfigManager.getInstance().getAdQueryUrl(), params));
        // This is measured before parsing, so it covers only the network round trip, and every ad
        // in the answer gets the same value.
        long requestTime = System.currentTimeMillis() - start;
        try {
            if (body == null) {
                throw new IllegalStateException("no answer");
            }
            JSONObject answer = new JSONObject(new String(body, Charset.forName("UTF-8")));
            if (answer.optInt("code", -1) != 0) {
                throw new IllegalStateException("ads refused: " + answer.optString("msg"));
            }
            List<AdModel> ads = new ArrayList<>();
            JSONArray data = answer.optJSONArray("data");
            // A missing data array gives an empty list. An element that is not an object throws
            // and fails the whole query.
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject json = data.getJSONObject(i);
                AdModel ad = AdmodelParser.parse(json.toString());
                // Ads the parser rejects with null are skipped rather than failing the query.
                if (ad != null) {
                    ad.setSourceType(json.optInt("sourceType"));
                    ad.setRequestTime(requestTime);
                    ad.setLoadTimestamp(System.currentTimeMillis());
                    ads.add(ad);
                }
            }
            mCallback.onSuccess(ads);
            return ads;
        } catch (Exception e) {
            VADLog.e(TAG, "query ads of " + mPositionId + " failed: " + e);
            mCallback.onFailed(VivoADErrorCode.ERROR_REQUEST_FAILED, requestTime);
            return null;
        }
    }
}
