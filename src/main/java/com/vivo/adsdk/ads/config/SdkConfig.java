/*
 * Parses the media's config JSON into its status and a map of ad positions keyed by position id.
 * checkPosition then decides whether one of those positions may serve an ad of a given type.
 */
package com.vivo.adsdk.ads.config;

import com.vivo.adsdk.common.constants.VivoADErrorCode;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The media's config: its status and its ad positions.
 */
public class SdkConfig {

    public static final int STATUS_OK = 1;
    public static final int STATUS_FROZEN = 2;

    private final int mStatus;
    private final Map<String, PositionModel> mPositions = new HashMap<>();

    public SdkConfig(JSONObject json) {
        mStatus = json.optInt("status");
        JSONArray positions = json.optJSONArray("positions");
        if (positions != null) {
            for (int i = 0; i < positions.length(); i++) {
                JSONObject position = positions.optJSONObject(i);
                if (position != null) {
                    PositionModel model = new PositionModel(position);
                    // A later entry with the same positionId replaces the earlier one in the map.
                    mPositions.put(model.getPositionId(), model);
                }
            }
        }
    }

    /**
     * 1 open, 2 frozen, anything else: no config.
     */
    public int getStatus() {
        return mStatus;
    }

    public PositionModel getPositionModel(String positionId) {
        // Returns null when no position has this id, which checkPosition reports as
        // ERROR_POSITION_CONFIG_NULL.
        return mPositions.get(positionId);
    }

    /**
     * 0 when the position can show an ad of this type, else its error code.
     */
    public static int checkPosition(PositionModel position, int adType) {
        // The checks run in this order, so a missing position wins over frozen, and frozen wins
        // over a type mismatch. For example, a frozen position of the wrong type yields
        // ERROR_POSITION_STATUS_FROZEN.
        if (position == null) {
            return VivoADErrorCode.ERROR_POSITION_CONFIG_NULL;
        }
        if (position.getStatus() == STATUS_FROZEN) {
            return VivoADErrorCode.ERROR_POSITION_STATUS_FROZEN;
        }
        if (position.getAdType() != adType) {
            return VivoADErrorCode.ERROR_POSITION_TYPE_INVALID;
        }
        return 0;
    }
}
