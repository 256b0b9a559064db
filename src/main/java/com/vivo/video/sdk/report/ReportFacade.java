/*
 * Sends analytics events through the VivoDataReport singleton, fetched with GlobalContext.get() on
 * every call, so the class keeps no state of its own. Methods that take an eventId and an
 * arbitrary object turn the object into a String map with JsonUtils.toMap, wrap it in a
 * SingleEvent or TraceEvent, and hand it to the immediate or delayed path. Methods that take a
 * ready event only supply a missing param map before forwarding it. The trace overloads pass tag 1
 * for ordinary events and tag 2 for the jump variants.
 */
package com.vivo.video.sdk.report;

import android.text.TextUtils;
import android.webkit.WebView;

import com.vivo.analytics.VivoDataReport;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.trace.TraceEvent;
import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.netlibrary.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description :封装上报
 **/
public class ReportFacade {
    /**
     * 立即事件
     */
    public static void onSingleImmediateEvent(String eventId, Object object) {
        // A null or empty eventId drops the event silently: nothing is reported and no exception
        // is thrown.
        if (!TextUtils.isEmpty(eventId)) {
            Map<String, String> paramMap = getParamMap(object);
            // The start time is the current epoch milliseconds as a decimal string and the
            // duration is null, so single events built here carry no duration.
            SingleEvent singleEvent = new SingleEvent(eventId, String.valueOf(System.currentTimeMillis()), null, paramMap);
            VivoDataReport.getInstance(GlobalContext.get()).onSingleImmediateEvent(singleEvent);
        }
    }

    /**
     * 延迟事件
     */
    public static void onSingleDelayEvent(String eventId, Object object) {
        if (!TextUtils.isEmpty(eventId)) {
            Map<String, String> paramMap = getParamMap(object);
            SingleEvent singleEvent = new SingleEvent(eventId, String.valueOf(System.currentTimeMillis()), null, paramMap);
            VivoDataReport.getInstance(GlobalContext.get()).onSingleDelayEvent(singleEvent);
        }
    }

    /**
     * Rebuilds the event from its id, start time and duration. A null param map becomes an empty
     * HashMap; otherwise the event's own map is passed on without copying. A null event is
     * ignored.
     */
    public static void onSingleDelayEvent(com.vivo.analytics.single.SingleEvent event) {
        if (null != event) {
            Map<String, String> paramMap;
            if (event.getParams() == null) {
                paramMap = new HashMap<>();
            } else {
                paramMap = event.getParams();
            }
            SingleEvent singleEvent = new SingleEvent(event.getEventId(),
                    event.getStartTime(), event.getDuration(), paramMap);
            VivoDataReport.getInstance(GlobalContext.get()).onSingleDelayEvent(singleEvent);
        }
    }


    /**
     * The tag goes into TraceEvent unchanged; the shorter overloads fix it at 1, or at 2 for the
     * jump methods.
     */
    public static void onTraceImmediateEvent(String eventId, int tag, Object object) {
        if (!TextUtils.isEmpty(eventId)) {
            Map<String, String> paramMap = getParamMap(object);
            TraceEvent traceEvent = new TraceEvent(eventId, tag, paramMap);
            VivoDataReport.getInstance(GlobalContext.get()).onTraceImediateEvent(traceEvent);
        }
    }

    public static void onTraceImmediateEvent(String eventId, Object object) {
        onTraceImmediateEvent(eventId, 1, object);
    }

    public static void onTraceJumpImmediateEvent(String eventId, Object object) {
        onTraceImmediateEvent(eventId, 2, object);
    }

    public static void onTraceDelayEvent(String eventId) {
        // With no object, the trace is reported with an empty param map.
        onTraceDelayEvent(eventId, 1, null);
    }

    public static void onTraceDelayEvent(String eventId, Object object) {
        onTraceDelayEvent(eventId, 1, object);
    }

    public static void onTraceDelayEvent(String eventId, int tag, Object object) {
        if (!TextUtils.isEmpty(eventId)) {
            // Applies the same null-to-empty-map rule as getParamMap, written inline.
            Map<String, String> paramMap = new HashMap<>();
            if (null != object) {
                paramMap = JsonUtils.toMap(object);
            }
            TraceEvent traceEvent = new TraceEvent(eventId, tag, paramMap);
            VivoDataReport.getInstance(GlobalContext.get()).onTraceDelayEvent(traceEvent);
        }
    }

    public static void onTraceJumpDelayEvent(String eventId, Object object) {
        onTraceDelayEvent(eventId, 2, object);
    }

    /**
     * Unlike the SingleEvent methods, this changes the caller's TraceEvent in place, giving it an
     * empty params map when none is set, then sends it on the delayed path.
     */
    public static void onTraceEvent(TraceEvent traceEvent) {
        if (null != traceEvent) {
            if (traceEvent.getParams() == null) {
                Map<String, String> paramMap = new HashMap<>();
                traceEvent.setParams(paramMap);
            } else {
                traceEvent.getParams();
            }
            VivoDataReport.getInstance(GlobalContext.get()).onTraceDelayEvent(traceEvent);
        }
    }

    /**
     * Immediate counterpart of onTraceEvent, with the same in-place params handling.
     */
    public static void onTraceImediateEvent(TraceEvent traceEvent) {
        if (null != traceEvent) {
            if (traceEvent.getParams() == null) {
                Map<String, String> paramMap = new HashMap<>();
                traceEvent.setParams(paramMap);
            } else {
                traceEvent.getParams();
            }
            VivoDataReport.getInstance(GlobalContext.get()).onTraceImediateEvent(traceEvent);
        }
    }

    public static void manualReport() {
        VivoDataReport.getInstance(GlobalContext.get()).manualReport();
    }


    /**
     * Uses the same null-params handling and rebuild as onSingleDelayEvent(SingleEvent) but routes
     * to the monitor channel; onMonitorImmediateEvent below is its immediate twin.
     */
    public static void onMonitorDelayEvent(com.vivo.analytics.single.SingleEvent event) {
        if (event != null) {
            Map<String, String> paramMap;
            if (event.getParams() == null) {
                paramMap = new HashMap<>();
            } else {
                paramMap = event.getParams();
            }
            SingleEvent singleEvent = new SingleEvent(event.getEventId(),
                    event.getStartTime(), event.getDuration(), paramMap);
            VivoDataReport.getInstance(GlobalContext.get()).onMonitorDelayEvent(singleEvent);
        }
    }

    public static void onMonitorImmediateEvent(com.vivo.analytics.single.SingleEvent event) {
        if (event != null) {
            Map<String, String> paramMap;
            if (event.getParams() == null) {
                paramMap = new HashMap<>();
            } else {
                paramMap = event.getParams();
            }
            SingleEvent singleEvent = new SingleEvent(event.getEventId(),
                    event.getStartTime(), event.getDuration(), paramMap);
            VivoDataReport.getInstance(GlobalContext.get()).onMonitorImmediateEvent(singleEvent);
        }
    }


    public static void registerWebView(WebView webView) {
        VivoDataReport.getInstance(GlobalContext.get()).registerWebview(webView);
    }

    public static void onExit() {
        VivoDataReport.getInstance(GlobalContext.get()).onExit();
    }

    /**
     * A null object yields an empty HashMap; otherwise whatever JsonUtils.toMap returns is used as
     * is.
     */
    private static Map<String, String> getParamMap(Object object) {
        Map<String, String> paramMap = new HashMap<>();
        if (null != object) {
            paramMap = JsonUtils.toMap(object);
        }
        return paramMap;
    }
}
