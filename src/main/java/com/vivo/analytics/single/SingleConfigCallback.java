/*
 * Handles the answer to SingleManager.requestConfig. On success it records the current time as the
 * last config request, stores the returned JSON and re-syncs, so requestConfig skips the network
 * for the next 24 hours. On failure it only logs, leaving the stored time untouched so the next
 * requestConfig call can retry.
 */
package com.vivo.analytics.single;

import com.vivo.analytics.device.DataReportConfig;
import com.vivo.analytics.device.EventLogger;
import com.vivo.analytics.request.RequestError;
import com.vivo.analytics.request.ResponseListener;

import org.json.JSONObject;

final class SingleConfigCallback implements ResponseListener {
    final SingleManager manager;

    SingleConfigCallback(SingleManager single) {
        this.manager = single;
    }

    @Override
    public final void onSuccess(JSONObject jSONObject) {
        EventLogger.info("SingleManager", "onDataLoadSucceeded");
        DataReportConfig.getInstance(this.manager.context).setLastRequestConfigTime(System.currentTimeMillis());
        DataReportConfig.getInstance(this.manager.context).saveConfig(jSONObject);
        DataReportConfig.getInstance(this.manager.context).syncConfig();
    }

    @Override
    public final void onFailure(RequestError requestError) {
        EventLogger.info("SingleManager", "onDataLoadFailed() " + requestError.toString());
    }
}
