/*
 * Feeds the upload result for one batch of monitor tasks back to the MonitorWorker. Success
 * dispatches DELETE_REPORTED with the batch's task list, so the worker clears its in-flight flag,
 * deletes those rows and asks for another report. Failure calls sendReportDone, which only clears
 * the flag and keeps the rows for a later try.
 */
package com.vivo.analytics.monitor;

import android.os.Message;

import com.vivo.analytics.device.EventLogger;
import com.vivo.analytics.request.RequestError;
import com.vivo.analytics.request.ResponseListener;

import java.util.ArrayList;

import org.json.JSONObject;

final class MonitorUploadCallback implements ResponseListener {
    final MonitorManager manager;
    final ArrayList events;

    MonitorUploadCallback(MonitorManager mon, ArrayList events) {
        this.manager = mon;
        this.events = events;
    }

    @Override
    public final void onSuccess(JSONObject jSONObject) {
        EventLogger.info("MonitorManager", "response success");
        Message message = Message.obtain();
        message.what = MonitorWorker.DELETE_REPORTED;
        message.obj = events;
        MonitorWorker mws = manager.worker;
        mws.dispatch(message);
    }

    @Override
    public final void onFailure(RequestError error) {
        EventLogger.info("MonitorManager", "upload fail");
        manager.sendReportDone();
    }
}
