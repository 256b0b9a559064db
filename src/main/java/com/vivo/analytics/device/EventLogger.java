/*
 * Writes analytics events to logcat and, in debug mode, to a per-package text file.
 * writeTraceEvents and writeSingleEvent each render their events as "@"-separated lines and log
 * them under the EventLog tag. When a Context is given, they also pass the text to writeToFile.
 * writeToFile lazily starts one shared background HandlerThread and posts a LogFileWriteTask to
 * it, so file appends run one at a time, in post order, off the caller's thread. The static
 * logFile and FILE_LOCK are shared with that task.
 */
package com.vivo.analytics.device;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.single.SingleManager;
import com.vivo.analytics.trace.Session;
import com.vivo.analytics.trace.TraceEvent;
import com.vivo.analytics.trace.TraceManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK 事件日志存储记录类
 */
public final class EventLogger {

    private static final String LOG_TAG = "EventLog";
    private static final String LOG_DIR = "log";
    private static final String LOG_FILE_FORMAT = LOG_DIR + "/%s_%s.txt";
    private static final String SEPARATOR = "@";
    
    private static final long MAX_FILE_SIZE = 100000000L; // 100兆
    private static final String TAG_PREFIX = "VivoData.";
    
    /**
     * Guards the one-time creation of logThread and logHandler in writeToFile.
     */
    private static final Object LOCK = new Object();
    /**
     * Package-visible so LogFileWriteTask can synchronize on it while it resolves logFile.
     */
    static final Object FILE_LOCK = new Object();
    private static HandlerThread logThread = null;
    /**
     * Shared with LogFileWriteTask, which creates it on the first write. The task resets it to
     * null after a write failure or a size-limit delete, so the next task rebuilds it.
     */
    static File logFile = null;
    private static Handler logHandler = null;
    
    private EventLogger() {}

    public static int error(String tag, String message) {
        return Log.e(TAG_PREFIX + tag, message);
    }
    
    public static int errorWithTrace(String tag, Throwable tr) {
        return Log.e(TAG_PREFIX + tag, Log.getStackTraceString(tr));
    }

    public static int errorWithThrowable(String tag, String message, Throwable tr) {
        return Log.e(TAG_PREFIX + tag, message, tr);
    }

    private static int warn(String tag, String message) {
        return Log.w(TAG_PREFIX + tag, message);
    }

    private static int debug(String tag, String message) {
        return Log.d(TAG_PREFIX + tag, message);
    }

    /**
     * Returns the value of Log.i, or -1 without logging when Config.isDebug is false; verbose and
     * the private throwable variants follow the same rule.
     */
    public static int info(String tag, String message) {
        return Config.isDebug ? Log.i(TAG_PREFIX + tag, message) : -1;
    }

    private static int infoWithThrowable(String tag, String message, Throwable tr) {
        return Config.isDebug ? Log.i(TAG_PREFIX + tag, message, tr) : -1;
    }

    public static int verbose(String tag, String message) {
        return Config.isDebug ? Log.v(TAG_PREFIX + tag, message) : -1;
    }

    private static int verboseWithThrowable(String tag, String message, Throwable tr) {
        return Config.isDebug ? Log.v(TAG_PREFIX + tag, message, tr) : -1;
    }

    private static String stackTraceToString(Throwable e) {
        return Log.getStackTraceString( e );
    }
    /**
     * Trace事件日志固定格式
     */
    public static void writeTraceEvents(Context context, List<TraceEvent> traceEvents) {

        // Nothing is logged or stored unless debug mode is on.
        if(!Config.isDebug){
            return;
        }
        if(traceEvents == null || traceEvents.size() <= 0){
            info(LOG_TAG, "event is null.......");
            return;
        }
        
        // Device and app fields come from the current trace session, so without one the events
        // cannot be formatted.
        Session session = TraceManager.getInstance().getSession();
        if(session == null){
            info(LOG_TAG, "session is null");
            return;
        }
        StringBuilder sb = new StringBuilder();
        
        //多条合并一次存储
        for(TraceEvent traceEvent : traceEvents){
            // Each event becomes one line of twelve fields: the TRACE marker, imei, model,
            // app_version_name, appId, the fixed 1030, session time, event time, event id, params,
            // interceptPierce and report type. A missing session parameter is appended as the text
            // null, and params appear in their toString form.
            sb.append("TRACE").append(SEPARATOR)
            .append(session.getParams().get("imei")).append(SEPARATOR)
            .append(session.getParams().get("model")).append(SEPARATOR)
            .append(session.getParams().get("app_version_name")).append(SEPARATOR)
            .append(session.getParams().get("appId")).append(SEPARATOR)
            .append("1030").append(SEPARATOR)
            /*session time*/.append(session.getTime()).append(SEPARATOR)
            /*event gen time*/.append(traceEvent.getTime()).append(SEPARATOR)
            /*event id*/.append(traceEvent.getEventId()).append(SEPARATOR)
            /*params*/.append(traceEvent.getParams()).append(SEPARATOR)
            /*interceptPierce*/.append(traceEvent.isInterceptPierce()).append(SEPARATOR)
            /*report type*/.append(traceEvent.getReportType()).append("\n");
        }
        // Without a Context the package name for the file is unknown, so the batch only goes to
        // logcat, prefixed by a failure notice.
        if(context == null) {
            Log.i(LOG_TAG, "存储失败！！ "+sb.toString());
        } else {
            Log.i(LOG_TAG, sb.toString());
            // All events of the batch are written in a single file append.
            writeToFile(context.getPackageName(), sb.toString());
        }
    }
    
    /**
     * Single事件日志固定格式
     */
    public static void writeSingleEvent(String provider, Context context, SingleEvent value) {
        if(!Config.isDebug){
            return;
        }
        if(value == null){
            info(LOG_TAG, "single event is null.......");
            return;
        }
        final HashMap<String, String> commonParams = SingleManager.getInstance(context).getCommonParams();
        String imei = null;
        String mobileInfo = null;
        String appVersionName = null;
        String appID = null;
        String appVersionCode = null;
        String time = null;
        String eventID = null;
        Map<String, String> kValues = null;
        // Fields that are null or empty in the common parameters stay null and are written as the
        // text null, which keeps the field count fixed.
        if(!TextUtils.isEmpty(commonParams.get("imei"))) {
            imei = commonParams.get("imei");
        }

        if(!TextUtils.isEmpty(commonParams.get("model"))) {
            mobileInfo = commonParams.get("model");
        }

        if(!TextUtils.isEmpty(commonParams.get("app_version_name"))) {
            appVersionName = commonParams.get("app_version_name");
        }

        if(!TextUtils.isEmpty(commonParams.get("appId"))) {
            appID = commonParams.get("appId");
        }

        // The app_version_code field is always the constant 1.0.0.
        if(!TextUtils.isEmpty("1.0.0")) {
            appVersionCode = "1.0.0";
        }

        // Without a start time, the event time falls back to the current time in milliseconds.
        if(!TextUtils.isEmpty(value.getStartTime())) {
            time = value.getStartTime();
        }else {
            time =String.valueOf(System.currentTimeMillis());
        }
        if(!TextUtils.isEmpty(value.getEventId())) {
            eventID = value.getEventId();
        }

        kValues = value.getParams();

        // 参数内容以 "@"相隔
        StringBuilder sb = new StringBuilder();
        // Ten fields per line, led by the caller's provider string instead of TRACE; unlike trace
        // lines there is no session time or interceptPierce field.
        sb.append(provider).append(SEPARATOR)
        /*imei*/.append(imei).append(SEPARATOR)
        /*model*/.append(mobileInfo).append(SEPARATOR)
        /*app_version_name*/.append(appVersionName).append(SEPARATOR)
        /*appID*/.append(appID).append(SEPARATOR)
        /*app_version_code*/.append(appVersionCode).append(SEPARATOR)
        /*event time*/.append(time).append(SEPARATOR)
        /*event id*/.append(eventID).append(SEPARATOR)
        /*params*/.append(kValues).append(SEPARATOR)
        /*report type*/.append(value.getReportType()).append("\n");
        if(context == null) {
            Log.i(LOG_TAG, "存储失败！！ "+sb.toString());
        } else {
            Log.i(LOG_TAG, sb.toString());
            writeToFile(context.getPackageName(), sb.toString());
        }
    }
    
    /**
     * 写日志文件
     */
    private static void writeToFile(String pkg, String message) {
        // 添加到写入队列
        if (logHandler == null) {
            // Double-checked creation: the second null test under LOCK stops two racing callers
            // from each starting a thread.
            synchronized (LOCK) {
                if (logHandler == null) {
                    logThread = new HandlerThread("analytics_log_thread");
                    logThread.start();
                    logHandler = new Handler(logThread.getLooper());
                }
            }
        }
        // The single looper runs posted tasks one after another, so file writes never overlap and
        // keep their posting order.
        logHandler.post(new LogFileWriteTask(pkg, message));
    }
    
}
