package com.vivo.analytics.worker;

import android.app.Application;
import android.content.Context;
import android.os.Message;

import com.vivo.analytics.device.Config;
import com.vivo.analytics.device.EventLogger;
import com.vivo.analytics.request.DataRequest;
import com.vivo.analytics.request.RequestError;
import com.vivo.analytics.request.ResponseListener;
import com.vivo.analytics.single.MonitorTask;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.single.SingleManager;
import com.vivo.analytics.trace.Session;
import com.vivo.analytics.trace.TraceEvent;
import com.vivo.analytics.trace.TraceManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Batches the delayed single events and the traces. Storing, uploading and deleting all run on
 * this worker's thread, one at a time; each upload kind has one request in flight at most, like
 * MonitorWorker's.
 */
public final class ReportManager extends MessageWorker implements ReportScheduler.ReportCallback {
    private static final String TAG = "ReportManager";
    private static final int INIT = 201;
    private static final int CACHE_EVENT = 202;
    private static final int SAVE_TRACES = 203;
    private static final int SEND_TRACES = 204;
    private static final int REQUEST_UPLOAD = 205;
    private static final int REMOVE_EVENTS = 206;
    private static final int REPORT_DONE = 207;
    private static final int TRACES_SENT = 208;
    private static final int TRACE_DONE = 209;
    private static ReportManager sInstance;
    private final ReportScheduler mScheduler = new ReportScheduler();
    private Config mConfig;
    private boolean mSingleOnRequest = false;
    private boolean mTraceOnRequest = false;

    public static synchronized ReportManager getInstance() {
        if (sInstance == null) {
            sInstance = new ReportManager();
        }
        return sInstance;
    }

    /**
     * Loads the stored sessions, trims old single events, and arms the first upload one delay from
     * now, so what an earlier run left behind goes out too.
     */
    public final void init(Context context) {
        attachContext(context);
        mConfig = Config.getInstance(context);
        send(INIT, null, 0);
        mScheduler.setCallback(this);
        if (context instanceof Application) {
            mScheduler.start((Application) context, mConfig.getDelayTimeMillis());
        } else {
            mScheduler.start(mConfig.getDelayTimeMillis());
        }
    }

    public final void cacheEvent(SingleEvent event) {
        send(CACHE_EVENT, event, 0);
    }

    public final void saveTraces(List<TraceEvent> events) {
        send(SAVE_TRACES, events, 0);
    }

    /**
     * Sends the traces at once as part of the current session; if that fails they are stored.
     */
    public final void sendTraces(List<TraceEvent> events) {
        send(SEND_TRACES, events, 0);
    }

    public final void requestUpload() {
        send(REQUEST_UPLOAD, null, 0);
    }

    public final void removeEvents(ArrayList<MonitorTask> events) {
        send(REMOVE_EVENTS, events, 0);
    }

    public final void reportDone() {
        send(REPORT_DONE, null, 0);
    }

    @Override
    public final void onReport(int reportEvent) {
        EventLogger.info(TAG, "onReport : " + reportEvent);
        requestUpload();
    }

    private void send(int what, Object obj, int arg1) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        message.arg1 = arg1;
        dispatch(message);
    }

    @Override
    protected final void onMessage(Message msg) {
        TraceManager traceManager = TraceManager.getInstance();
        switch (msg.what) {
            case INIT:
                traceManager.init(context);
                SingleManager.getInstance(context).trimCache();
                break;

            case CACHE_EVENT:
                // The adapter asks for an upload itself once upSize rows are stored.
                SingleManager.getInstance(context).saveEvent((SingleEvent) msg.obj);
                mScheduler.scheduleDelayed();
                break;

            case SAVE_TRACES:
                List<TraceEvent> traces = (List<TraceEvent>) msg.obj;
                // arg1 1: traces that failed to go at once, already prepared, are only stored.
                int count = msg.arg1 == 1 ? traceManager.commitEvents(traces) : traceManager.prepareAndCommit(traces);
                if (count >= mConfig.getUpSize()) {
                    mScheduler.reportNow();
                } else {
                    mScheduler.scheduleDelayed();
                }
                break;

            case SEND_TRACES:
                sendSession((List<TraceEvent>) msg.obj);
                break;

            case REQUEST_UPLOAD:
                if (!mSingleOnRequest) {
                    mSingleOnRequest = true;
                    SingleManager.getInstance(context).reportCachedData();
                }
                if (!mTraceOnRequest) {
                    mTraceOnRequest = true;
                    uploadNextSession();
                }
                break;

            case REMOVE_EVENTS:
                mSingleOnRequest = false;
                SingleManager.getInstance(context).removeEvents((ArrayList<MonitorTask>) msg.obj);
                // Rows stored behind the sent batch go out next; none left ends in REPORT_DONE.
                mScheduler.reportNow();
                break;

            case REPORT_DONE:
                mSingleOnRequest = false;
                break;

            case TRACES_SENT:
                traceManager.deleteSession((Session) msg.obj);
                uploadNextSession();
                break;

            case TRACE_DONE:
                mTraceOnRequest = false;
                break;
        }
    }

    /**
     * Uploads the oldest stored session with up to upSize of its events; each accepted one is
     * deleted and the next follows, until none has events left.
     */
    private void uploadNextSession() {
        final Session session = TraceManager.getInstance().loadNextSession(mConfig.getUpSize());
        if (session == null || session.getEvents() == null || session.getEvents().isEmpty()) {
            mTraceOnRequest = false;
            return;
        }
        DataRequest.sendRequest(context, mConfig.getTraceDelayUrl(), session.toJsonString(), new ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                send(TRACES_SENT, session, 0);
            }

            @Override
            public void onFailure(RequestError error) {
                EventLogger.info(TAG, "trace upload fail");
                send(TRACE_DONE, null, 0);
            }
        }, 3);
    }

    private void sendSession(final List<TraceEvent> events) {
        Session session = TraceManager.getInstance().createSession(events);
        if (session == null) {
            return;
        }
        DataRequest.sendRequest(context, mConfig.getTraceImdUrl(), session.toJsonString(), new ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                EventLogger.info(TAG, "trace response success");
            }

            @Override
            public void onFailure(RequestError error) {
                send(SAVE_TRACES, events, 1);
            }
        }, 3);
    }
}
