package com.vivo.adsdk.common.util;

import com.vivo.adsdk.common.model.AdModel;
import com.vivo.adsdk.core.NetworkUtils;

import java.util.HashMap;

/**
 * Sends report beacons: a GET of the url with the params in its query.
 */
public class ReportSender {

    private static final String TAG = "ReportSender";

    public void reportEvent(String url, HashMap<String, String> params) {
        String target = AdHelper.withParams(url, params);
        boolean sent = NetworkUtils.get(target) != null;
        VADLog.d(TAG, "report " + target + (sent ? " sent" : " failed"));
    }

    /**
     * An event of the ad load; the ad may be null when none was found.
     */
    public void reportAdEvent(AdModel adModel, String action, int status, long duration) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("status", String.valueOf(status));
        params.put("duration", String.valueOf(duration));
        params.put("mediaId", SdkConfigManager.getInstance().getMediaId());
        if (adModel != null) {
            params.put("uuid", adModel.getAdUuid());
            params.put("token", adModel.getToken());
            params.put("puuid", adModel.getPositionId());
        }
        reportEvent(SdkConfigManager.getInstance().getAdEventUrl(), params);
    }
}
