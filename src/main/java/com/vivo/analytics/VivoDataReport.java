package com.vivo.analytics;

import android.content.Context;
import android.webkit.WebView;

import com.vivo.analytics.device.Config;
import com.vivo.analytics.monitor.MonitorManager;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.single.SingleManager;
import com.vivo.analytics.trace.TraceEvent;
import com.vivo.analytics.web.WebJSManager;
import com.vivo.analytics.worker.ReportManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the SDK. Single events posted at once go through SingleManager; delayed ones and the
 * traces are stored and batched by ReportManager; monitor events have their own MonitorManager.
 * The app initializes it at start; an event that comes first initializes it.
 */
@NoPorGuard
public final class VivoDataReport {
    private static VivoDataReport sInstance;
    private final Context mContext;
    private MonitorManager mMonitorManager;

    private VivoDataReport(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * The first caller's application context is kept.
     */
    public static synchronized VivoDataReport getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VivoDataReport(context);
        }
        return sInstance;
    }

    /**
     * Config reads it only when first built, so it must be set before initialize to change hosts.
     */
    public static void setDebug(boolean debug) {
        Config.isDebug = debug;
    }

    /**
     * Reads the manifest settings, applies the stored server config and asks for a new one (once a
     * day), then starts the monitor and the delayed batches. Later calls do nothing.
     */
    public synchronized void initialize() {
        if (mMonitorManager != null) {
            return;
        }
        Config.getInstance(mContext);
        SingleManager.getInstance(mContext).requestConfig();
        ReportManager.getInstance().init(mContext);
        mMonitorManager = new MonitorManager(mContext);
        mMonitorManager.start();
    }

    public void onSingleImmediateEvent(SingleEvent event) {
        initialize();
        SingleManager.getInstance(mContext).reportEvent(event);
    }

    public void onSingleDelayEvent(SingleEvent event) {
        initialize();
        ReportManager.getInstance().cacheEvent(event);
    }

    public void onTraceImediateEvent(TraceEvent event) {
        initialize();
        ReportManager.getInstance().sendTraces(asList(event));
    }

    public void onTraceDelayEvent(TraceEvent event) {
        initialize();
        ReportManager.getInstance().saveTraces(asList(event));
    }

    /**
     * MonitorManager.sendEvent stores an event of unconfigured type and reports it at once, while
     * sendImmediateEvent leaves it to the next batch (by size or delay); each is used for what it
     * does.
     */
    public void onMonitorImmediateEvent(SingleEvent event) {
        initialize();
        mMonitorManager.sendEvent(event);
    }

    public void onMonitorDelayEvent(SingleEvent event) {
        initialize();
        mMonitorManager.sendImmediateEvent(event);
    }

    /**
     * Uploads everything stored now instead of waiting for the delay.
     */
    public void manualReport() {
        initialize();
        ReportManager.getInstance().requestUpload();
        mMonitorManager.sendReportRequest();
    }

    /**
     * Lets the page report through the "reportCommand" JS object.
     */
    public void registerWebview(WebView webView) {
        new WebJSManager().setWebview(webView);
    }

    /**
     * The app is leaving: what is stored goes out now.
     */
    public void onExit() {
        manualReport();
    }

    private static List<TraceEvent> asList(TraceEvent event) {
        List<TraceEvent> events = new ArrayList<>(1);
        events.add(event);
        return events;
    }
}
