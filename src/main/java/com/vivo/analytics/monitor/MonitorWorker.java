/*
 * Serializes the monitor pipeline: MonitorManager posts coded messages here and onMessage calls
 * back into the manager to trim, store, upload or delete. A ReportScheduler started in init calls
 * onReport, which becomes a REQUEST_REPORT message. The isOnRequest flag allows one upload at a
 * time; REQUEST_REPORT sets it, and DELETE_REPORTED or REPORT_DONE clears it.
 */
package com.vivo.analytics.monitor;

import android.app.Application;
import android.content.Context;
import android.os.Message;

import com.vivo.analytics.device.EventLogger;
import com.vivo.analytics.single.MonitorTask;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.worker.MessageWorker;
import com.vivo.analytics.worker.ReportScheduler;

import java.util.ArrayList;

public final class MonitorWorker extends MessageWorker implements ReportScheduler.ReportCallback {

    private static final String TAG = "MonitorWorker";
    // Message codes
    public static final int INIT = 101;
    public static final int SAVE_EVENT = 102;
    public static final int SAVE_AND_REPORT = 103;
    public static final int REQUEST_REPORT = 104;
    public static final int DELETE_REPORTED = 105;
    public static final int REPORT_DONE = 106;
    private MonitorManager manager;
    /**
     * While true, REQUEST_REPORT is ignored rather than queued, until DELETE_REPORTED or
     * REPORT_DONE arrives.
     */
    private boolean isOnRequest = false;
    private ReportScheduler scheduler;

    public final void init(Context ctx, MonitorManager monitorManager) {
        super.attachContext(ctx);
        this.manager = monitorManager;

        //init scheduler.
        scheduler = new ReportScheduler();
        scheduler.setCallback(this);
        // The Application overload of start is used only when the attached context is an
        // Application instance.
        if (context instanceof Application) {
            scheduler.start((Application) context, manager.getDelayReportTime());
        } else {
            scheduler.start(manager.getDelayReportTime());
        }
    }

    final void isHandlerReleased() {
        this.scheduler.stop();
    }

    @Override
    protected final void onMessage(Message msg) {
        EventLogger.info(TAG, "msg: " + msg.what + " threadId:" + Thread.currentThread().getId());
        switch (msg.what) {
            case INIT:
                this.manager.trimStorage();
                break;

            // An event stored as configured type 0 triggers an immediate report.
            case SAVE_EVENT:
                SingleEvent event = (SingleEvent) msg.obj;
                if (manager.storeEvent(event)) {
                    scheduler.reportNow();
                }
                break;

            case SAVE_AND_REPORT:
                SingleEvent event2 = (SingleEvent) msg.obj;
                if (manager.storeEvent(event2)) {
                    // Example: with getUpSize of 50, the 50th cached row triggers reportNow, while
                    // rows 1 to 49 only schedule a delayed report.
                    if (manager.isCacheFull()) {
                        scheduler.reportNow();
                    } else {
                        scheduler.scheduleDelayed();
                    }
                }
                break;

            case REQUEST_REPORT:
                if (this.isOnRequest) {
                    EventLogger.error(TAG, "cancel request because isOnRequest is true!!! ");
                    return;
                }

                this.isOnRequest = true;
                manager.reportCachedData();
                break;

            case DELETE_REPORTED:
                // The flag is cleared before the empty check, so a null or empty list still
                // releases the worker.
                this.isOnRequest = false;
                ArrayList<MonitorTask> events = (ArrayList<MonitorTask>) msg.obj;
                if (events == null || events.size() <= 0) {
                    EventLogger.error(TAG, "has no single event to delete...");
                    return;
                }

                this.manager.removeEvents(events);
                // Asking for another report right after deleting lets a backlog larger than one
                // batch drain batch by batch.
                scheduler.reportNow();
                break;
            case REPORT_DONE:
                this.isOnRequest = false;
                break;
        }
    }

    @Override
    public final void onReport(int reportEvent) {
        EventLogger.info(TAG, "monitor onReport : " + reportEvent);
        // Report codes 1 to 5 all request an upload; any other code is only logged.
        switch (reportEvent) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                this.manager.sendReportRequest();
                break;
        }
    }

    final void createHandler() {
        scheduler.start();
    }

}
