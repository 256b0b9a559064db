package com.vivo.adsdk.ads.config;

import org.json.JSONObject;

/**
 * One ad position of the media's config.
 */
public class PositionModel {

    private final String mPositionId;
    private final int mAdType;
    private final int mStatus;
    private final int mShowType;
    private final int mLoadTimeout;

    public PositionModel(JSONObject json) {
        mPositionId = json.optString("positionId");
        mAdType = json.optInt("adType");
        mStatus = json.optInt("status");
        mShowType = json.optInt("showType");
        mLoadTimeout = json.optInt("loadTimeout");
    }

    public String getPositionId() {
        return mPositionId;
    }

    public int getAdType() {
        return mAdType;
    }

    /**
     * 1 open, 2 frozen.
     */
    public int getStatus() {
        return mStatus;
    }

    /**
     * 0 shows an ad with cached material, 1 shows the first ad the server answers.
     */
    public int getShowType() {
        return mShowType;
    }

    /**
     * ms; 0 leaves the default.
     */
    public int getLoadTimeout() {
        return mLoadTimeout;
    }
}
