/*
 * Converts the ad description string used throughout the SDK into an AdModel by reading one flat
 * JSON object field by field. ReportSDK runs every adInfo string it receives through parse before
 * tracking or reporting, and treats a null result as "do nothing further" for that call.
 */
package com.vivo.reportsdk;

import android.text.TextUtils;

import com.vivo.adsdk.common.model.AdModel;
import com.vivo.adsdk.parse.json.JsonUtil;
import com.vivo.security.ic.VLog;

import org.json.JSONObject;

/**
 * Turns the ad-info JSON string into an AdModel. A model is returned only when subcode is 1;
 * otherwise the result is null.
 */
public class AdmodelParser {

    public static final String TAG = "AdmodelParser";

    /**
     * 解析广告信息
     */
    public static AdModel parse(String adInfo) {
        // Stays null unless the subcode check passes and every read below completes without
        // throwing.
        AdModel adModel = null;
        try {
            // Malformed JSON throws here, before any field is read, and the catch below turns that
            // into a null result.
            JSONObject obj = new JSONObject(adInfo);
            String positionId = JsonUtil.getString("positionId", obj);
            int subcode = JsonUtil.getInt("subcode", obj);
            if (subcode == 1) {
                int adType = JsonUtil.getInt("adType", obj);
                adModel = new AdModel(adType);
                adModel.setPositionId(positionId);
                adModel.setAdUuid(JsonUtil.getString("adUuid", obj));

                adModel.setAdStyle(JsonUtil.getInt("adStyle", obj));
                int dtype = JsonUtil.getInt("fileFlag", obj);
                adModel.setDldType(JsonUtil.getInt("dldtype", obj));
                adModel.setFileFlag(dtype);

                String token = JsonUtil.getString("token", obj);
                int priority = JsonUtil.getInt("priority", obj);
                adModel.setToken(token);
                adModel.setPriority(priority);
                adModel.setAppInfo(JsonUtil.getString("appInfo", obj));
                adModel.setTag(JsonUtil.getString("tag", obj));
                adModel.setLinkUrl(JsonUtil.getString("linkUrl", obj));
                int webviewType = JsonUtil.getInt("webviewType", obj);
                adModel.setWebviewType(webviewType);
                adModel.setDeepLink(JsonUtil.getString("deepLink", obj));
                // 获取展示时间
                int showTime = JsonUtil.getInt("showTime", obj);
                adModel.setShowTime(showTime);

                // 开屏广告定制字段
                int countdown = JsonUtil.getInt("countdown", obj);
                adModel.setCountdown(countdown);
                int jumpBtn = JsonUtil.getInt("jumpButton", obj);
                adModel.setJumpButton(jumpBtn);
                int clickRedirect = JsonUtil.getInt("clickRedirect", obj);
                adModel.setClickRedirect(clickRedirect);
                adModel.setMonitorUrls(JsonUtil.getString("monitorUrls", obj));
                // Read with optString instead of JsonUtil and applied only when non-empty, so an
                // absent or empty value leaves whatever targetTimes the model already holds.
                String targetTimes = obj.optString("targetTimes") ;
                if (!TextUtils.isEmpty(targetTimes)) {
                    adModel.setTargetTimes(targetTimes);
                }
                adModel.setDislikeUrl(JsonUtil.getString("dislikeUrl", obj)) ;
                // The third argument, 1000 * 60 * 30 = 1,800,000, is thirty minutes when counted
                // in milliseconds.
                long cacheExpires = JsonUtil.getLong("cacheExpires", obj, 1000 * 60 * 30);
                adModel.setCacheExpires(cacheExpires) ;
                // video和materials虽然是json格式，但作为字符串存储
                String materials = JsonUtil.getString("materials", obj);
                // isVideoAd is asked only after the constructor type and the style fields are set
                // above, so any decision it bases on them sees the parsed values; for a video ad
                // the "video" string replaces the "materials" string.
                if (adModel.isVideoAd()) {
                    materials = JsonUtil.getString("video", obj);
                }
                adModel.setMaterials(materials);
            }
        } catch (Exception e) {
            // 解析失败时不返回部分解析的广告
            adModel = null;
            VLog.d(TAG, "AdmodelParser parse ad error", e);
        }
        return adModel;
    }
}
