package com.vivo.adsdk.common.model;

import com.vivo.adsdk.common.constants.VivoADConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

/**
 * One material of an ad: an image ({uuid, format, fileUrl, fileUrls, materialType}) or a video
 * ({videoId, videoUrl, cacheVideoUrls, cacheImgUrls}).
 */
public class AdMaterial {

    private final JSONObject mJson;

    public AdMaterial(JSONObject json) {
        mJson = json;
    }

    public String getMaterialUuid() {
        return mJson.has("videoId") ? mJson.optString("videoId") : mJson.optString("uuid");
    }

    public String getUrl() {
        return mJson.has("videoUrl") ? mJson.optString("videoUrl") : mJson.optString("fileUrl");
    }

    /**
     * The other files of the material, pulled into the cache with it.
     */
    public Collection<String> getExtraUrls() {
        Collection<String> urls = new ArrayList<>();
        for (String key : new String[]{"fileUrls", "cacheVideoUrls", "cacheImgUrls"}) {
            JSONArray array = mJson.optJSONArray(key);
            for (int i = 0; array != null && i < array.length(); i++) {
                String url = array.optString(i);
                if (!url.isEmpty() && !url.equals(getUrl())) {
                    urls.add(url);
                }
            }
        }
        return urls;
    }

    /**
     * 0 full screen, 1 leaves room below the ad (the default).
     */
    public int getMaterialType() {
        return mJson.optInt("materialType", VivoADConstants.ADPlayType.NOT_FULL_SCREEN);
    }

    public boolean isGif() {
        return VivoADConstants.GIF.equalsIgnoreCase(mJson.optString("format"))
                || getUrl().toLowerCase().endsWith("." + VivoADConstants.GIF);
    }

    /**
     * The material's JSON, as stored with the ad.
     */
    @Override
    public String toString() {
        return mJson.toString();
    }
}
