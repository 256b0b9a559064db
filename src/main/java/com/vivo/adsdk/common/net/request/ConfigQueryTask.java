/*
 * Runs one config fetch on the calling thread and reports through ConfigQueryCallback. It copies
 * AdHelper's common params, adds the media id and GETs the config url. On an answer whose code is
 * 0 it hands the data object to SdkConfigManager.saveConfig and passes the result to onSuccess.
 */
package com.vivo.adsdk.common.net.request;

import com.vivo.adsdk.common.constants.VivoADErrorCode;
import com.vivo.adsdk.common.util.AdHelper;
import com.vivo.adsdk.common.util.SdkConfigManager;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.core.NetworkUtils;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Fetches the media's config from the ad server ({code, msg, data: {status, positions}}) and
 * keeps it.
 */
public class ConfigQueryTask implements Runnable {

    private static final String TAG = "ConfigQueryTask";

    private final ConfigQueryCallback mCallback;

    public ConfigQueryTask(ConfigQueryCallback callback) {
        mCallback = callback;
    }

    @Override
    public void run() {
        Map<String, String> params = AdHelper.getCommonParams();
        params.put("mediaId", SdkConfigManager.getInstance().getMediaId());
        byte[] body = NetworkUtils.get(AdHelper.withParams(SdkConfigManager.getInstance().getConfigUrl(), params));
        if (body == null) {
            // Every failure path passes 0 as the retries left.
            mCallback.onFailure(VivoADErrorCode.ERROR_QUERY_MEDIA_CONFIG_ERROR, 0L);
            return;
        }
        try {
            JSONObject answer = new JSONObject(new String(body, Charset.forName("UTF-8")));
            // A missing code counts as -1, so only an explicit 0 is a success.
            if (answer.optInt("code", -1) != 0) {
                VADLog.e(TAG, "config refused: " + answer.optString("msg"));
                mCallback.onFailure(VivoADErrorCode.ERROR_QUERY_MEDIA_CONFIG_ERROR, 0L);
                return;
            }
            JSONObject data = answer.optJSONObject("data");
            // An answer without data still succeeds, with a null config. The catch below also
            // covers saveConfig and onSuccess, so an exception thrown there reaches onFailure.
            mCallback.onSuccess(data == null ? null : SdkConfigManager.getInstance().saveConfig(data));
        } catch (Exception e) {
            VADLog.e(TAG, "bad config answer", e);
            mCallback.onFailure(VivoADErrorCode.ERROR_QUERY_MEDIA_CONFIG_ERROR, 0L);
        }
    }
}
