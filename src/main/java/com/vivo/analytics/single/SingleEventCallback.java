/*
 * Handles the result of one immediate event send from SingleManager.reportEvent. Success only
 * logs. Failure hands the same event to ReportManager.cacheEvent, so an event that could not go
 * out at once falls back to the cached path; the tag holds the request URL and appears only in
 * that log line.
 */
package com.vivo.analytics.single;

import com.vivo.analytics.device.EventLogger;
import com.vivo.analytics.request.RequestError;
import com.vivo.analytics.request.ResponseListener;
import com.vivo.analytics.worker.ReportManager;

import org.json.JSONObject;

final class SingleEventCallback implements ResponseListener {

    final SingleManager manager;
    final SingleEvent event;
    final String tag;

    SingleEventCallback(SingleManager singleManager, SingleEvent singleEvent, String str) {
        this.manager = singleManager;
        this.event = singleEvent;
        this.tag = str;
    }

    @Override
    public final void onSuccess(JSONObject jSONObject) {
        EventLogger.info("SingleManager", "response success");
    }

    @Override
    public final void onFailure(RequestError requestError) {
        ReportManager.getInstance().cacheEvent(this.event);
        EventLogger.info("SingleManager", "response " + this.tag + " fail " + this.event.getEventId());
    }
}
