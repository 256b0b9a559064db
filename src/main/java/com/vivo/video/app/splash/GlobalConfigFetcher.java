/*
 * Requests the signed "list/config" endpoint once per call and applies the returned key/value
 * entries to app settings. Three keys are recognised: two refresh intervals go to OnlineConfig and
 * a recommendation switch goes to LocalConfig. Unknown keys, a null or empty list and request
 * failures change nothing.
 */
package com.vivo.video.app.splash;

import com.vivo.video.app.network.output.HostGlobalConfigOutput;
import com.vivo.video.baselibrary.utils.NumberUtils;
import com.vivo.video.local.model.LocalConfig;
import com.vivo.video.netlibrary.EasyNet;
import com.vivo.video.netlibrary.INetCallback;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.netlibrary.NetResponse;
import com.vivo.video.netlibrary.UrlConfig;
import com.vivo.video.online.config.OnlineConfig;

import java.util.List;
import java.util.Objects;

/**
 * @Desc 获取Global Config
 **/
public class GlobalConfigFetcher {
    /**
     * Built once when the class loads and shared by every fetch call.
     */
    private static UrlConfig HOST_GLOBAL_CONFIG = new UrlConfig("list/config").setSign().build();

    public static void fetch() {
        EasyNet.startRequest(HOST_GLOBAL_CONFIG, null, new INetCallback<HostGlobalConfigOutput>() {
            @Override
            public void onSuccess(NetResponse<HostGlobalConfigOutput> response) {
                // Each level of the response may be null; an empty config list is skipped as well.
                if (response != null) {
                    HostGlobalConfigOutput output = response.getData();
                    if (output != null) {
                        if (output.configs != null && output.configs.size() != 0) {
                            handleConfig(output.configs);
                        }
                    }
                }
            }

            @Override
            public void onFailure(NetException exception) {

            }
        });
    }

    /**
     * Entries are applied in list order, so if a key repeats, its last valid value wins.
     */
    private static void handleConfig(List<HostGlobalConfigOutput.ConfigsBean> configs) {
        for (HostGlobalConfigOutput.ConfigsBean config : configs) {
            if (Objects.equals(config.key, "autoRefreshInterval")) {
                long interval = NumberUtils.getLong(config.value);
                // Only positive intervals are applied: "30000" sets 30000, while "0" or "-5"
                // leaves the current interval unchanged.
                if (interval > 0) {
                    OnlineConfig.setAutoRefreshInterval(interval);
                }
            } else if (Objects.equals(config.key, "adsRefreshCountResetInterval")) {
                long interval = NumberUtils.getLong(config.value);
                if (interval > 0) {
                    OnlineConfig.setAdsRefreshCountResetInterval(interval);
                }
            } else if (Objects.equals(config.key, "localRecommendSwitch")) {
                // The switch turns on only when the value parses to exactly 1; any other value,
                // such as "2", turns it off.
                LocalConfig.setLocalRecommendSwitch(NumberUtils.getInteger(config.value) == 1);
            }
        }
    }
}
