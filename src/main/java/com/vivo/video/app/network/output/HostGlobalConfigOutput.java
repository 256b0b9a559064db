/*
 * Holds a list of key/value string pairs. The three constants are key names to look for in
 * configs, and each value stays a string for the caller to parse.
 */
package com.vivo.video.app.network.output;

import java.util.List;

public class HostGlobalConfigOutput {

    public static final String LOCAL_RECOMMEND_SWITCH = "localRecommendSwitch";
    public static final String AUTO_REFRESH_INTERVAL = "autoRefreshInterval";
    public static final String ADS_REFRESH_COUNT_RESET_INTERVAL = "adsRefreshCountResetInterval";

    public List<ConfigsBean> configs;

    public static class ConfigsBean {
        public String key;
        public String value;
    }
}
