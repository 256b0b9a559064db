/*
 * Static getters and setters for two intervals: the auto-refresh interval and the interval after
 * which the ad refresh count resets. Each value is kept under its own key in the store returned by
 * OnlineStorage's sp().
 */
package com.vivo.video.online.config;

import com.vivo.video.online.storage.OnlineStorage;

/**
 * General class for Online configuration
 */
public class OnlineConfig {
    // 刷新策略的存储键
    private static final String AUTO_REFRESH_INTERVAL_KEY = "AUTO_REFRESH_INTERVAL";
    private static final String ADS_REFRESH_COUNT_RESET_INTERVAL_KEY = "ADS_REFRESH_COUNT_RESET_INTERVAL";

    /**
     * Three hours in milliseconds: 3 * 60 * 60 * 1000 = 10,800,000. The product fits in an int
     * before it widens to long.
     */
    private static final long DEFAULT_AUTO_REFRESH_INTERVAL = 3 * 60 * 60 * 1000;
    private static final long DEFAULT_ADS_REFRESH_COUNT_RESET_INTERVAL = 3 * 60 * 60 * 1000;

    public static long getAutoRefreshInterval() {
        // Returns the stored value, or the three-hour default when nothing is stored under the
        // key.
        return OnlineStorage.getInstance().sp().getLong(AUTO_REFRESH_INTERVAL_KEY, DEFAULT_AUTO_REFRESH_INTERVAL);
    }

    public static void setAutoRefreshInterval(long value) {
        OnlineStorage.getInstance().sp().putLong(AUTO_REFRESH_INTERVAL_KEY, value);
    }

    public static long getAdsRefreshCountResetInterval() {
        return OnlineStorage.getInstance().sp().getLong(ADS_REFRESH_COUNT_RESET_INTERVAL_KEY, DEFAULT_ADS_REFRESH_COUNT_RESET_INTERVAL);
    }

    public static void setAdsRefreshCountResetInterval(long value) {
        OnlineStorage.getInstance().sp().putLong(ADS_REFRESH_COUNT_RESET_INTERVAL_KEY, value);
    }
}
