/*
 * Stores whether local recommendations are on, as a boolean in the OnlineStorage preferences, and
 * reads it as true when it was never set.
 */
package com.vivo.video.local.model;

import com.vivo.video.online.storage.OnlineStorage;

public class LocalConfig {
    private final static String LOCAL_RECOMMEND_SWITCH_KEY = "LOCAL_RECOMMEND_SWITCH";

    private final static boolean DEFAULT_LOCAL_RECOMMEND_SWITCH = true;

    public static final int LOCAL_RECOMMEND_SWITCH_FALSE = 0;
    public static final int LOCAL_RECOMMEND_SWITCH_TRUE = 1;

    public static boolean getLocalRecommendSwitch() {
        return OnlineStorage.getInstance().sp().getBoolean(LOCAL_RECOMMEND_SWITCH_KEY, DEFAULT_LOCAL_RECOMMEND_SWITCH);
    }

    /**
     * Writes under the same key the getter reads, so the next getLocalRecommendSwitch call returns
     * this value.
     */
    public static void setLocalRecommendSwitch(boolean isOPen) {
        OnlineStorage.getInstance().sp().putBoolean(LOCAL_RECOMMEND_SWITCH_KEY, isOPen);
    }
}
