/*
 * Passes the outcome of one cached-batch upload from SingleManager.reportCachedData to
 * ReportManager. On success the full task list read for the batch, including rows already deleted
 * while filtering, goes to ReportManager.removeEvents. On failure reportDone is called and nothing
 * is deleted, so the rows remain for a later attempt.
 */
package com.vivo.analytics.single;

import com.vivo.analytics.device.EventLogger;
import com.vivo.analytics.request.RequestError;
import com.vivo.analytics.request.ResponseListener;
import com.vivo.analytics.worker.ReportManager;

import java.util.ArrayList;

import org.json.JSONObject;

final class SingleUploadCallback implements ResponseListener {
    final SingleManager manager;
    final ArrayList events;

    SingleUploadCallback(SingleManager single, ArrayList antaskls) {
        this.manager = single;
        this.events = antaskls;
    }

    @Override
    public final void onSuccess(JSONObject jSONObject) {
        EventLogger.info("SingleManager", "response success");
        ReportManager.getInstance().removeEvents(this.events);
    }

    @Override
    public final void onFailure(RequestError requestError) {
        EventLogger.info("SingleManager", "upload fail");
        ReportManager.getInstance().reportDone();
    }
}
