/*
 * Process-wide entry point that turns caller events into stored traces. Each event is first
 * prepared: it gets a time if it has none, the network type, the account name, a trace id made
 * from the ids in a short queue of recent jump events and, on request, that queue's pierce params.
 * Jump events are then appended to the queue. Committing checks that every event has an id and
 * passes the list to SessionManager, which also serves session reads, deletes and the trace count.
 * init must run before the other methods, and sLock guards the queue.
 */
package com.vivo.analytics.trace;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.analytics.device.DataUtils;
import com.vivo.analytics.device.EventLogger;
import com.vivo.analytics.device.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class TraceManager {
    private static final String TAG = "TraceManager";
    private static final int MAX_EVENTS = 4;
    private static TraceManager sInstance;
    /**
     * Guards mEventQueue: buildTraceId iterates it under this lock and prepareEvent copies it
     * under this lock.
     */
    private static final Object sLock = new Object();

    private String mAccountName;
    private SessionManager mSessionManager;
    private Context mContext;
    /**
     * Recent jump events, oldest first; cacheEvent keeps at most five.
     */
    private final LinkedList<TraceEvent> mEventQueue = new LinkedList();
    private TraceEvent mCurrentEvent;

    private TraceManager() {
    }

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized TraceManager getInstance() {
        if (sInstance == null) {
            sInstance = new TraceManager();
        }

        return sInstance;
    }

    /**
     * The application context is taken from the first call only, but each call builds a new
     * SessionManager, which reloads sessions from storage and opens a new current session.
     */
    public final void init(Context context) {
        if (this.mContext == null) {
            this.mContext = context.getApplicationContext();
        }

        this.mSessionManager = new SessionManager(this.mContext);
        this.mSessionManager.ensureCurrentSession();
    }

    public final void setAccountName(String accountName) {
        this.mAccountName = accountName;
    }

    /**
     * Events are prepared, and jump events among them cached, before the session is built. Returns
     * null after logging if init has not run.
     */
    public final Session createSession(List<TraceEvent> events) {
        Session session = null;
        if (this.mSessionManager == null) {
            DataUtils.log("请先执行初始化方法");
        } else {
            this.prepareEvents(events);
            session = this.mSessionManager.createSession(events);
        }

        return session;
    }

    public final Session loadNextSession(int maxCount) {
        return this.mSessionManager.loadNextSession(maxCount);
    }

    public final int deleteSession(Session session) {
        return this.mSessionManager.deleteSession(session);
    }

    public final void close() {
        this.mSessionManager.close();
    }

    /**
     * Returns the total stored trace count from SessionManager, recounted from storage when it is
     * unknown.
     */
    public final int getCurrentSession() {
        return this.mSessionManager.getTraceCount();
    }

    /**
     * Needs init first. Drops the current session so the next ensureCurrentSession opens and
     * stores a new one, then empties the queue and forgets the current page event.
     */
    public final void clear() {
        if (this.mContext == null) {
            DataUtils.log("请首先调用init初始化");
            return;
        }

        this.mSessionManager.clearCurrentSession();
        this.reset();
    }

    private void reset() {
        synchronized (sLock) {
            this.mEventQueue.clear();
        }

        this.mCurrentEvent = null;
    }

    private void onPageStart(String eventId, Map<String, String> params) {
        this.mSessionManager.ensureCurrentSession();
        if (this.mCurrentEvent == null) {
            this.mCurrentEvent = new TraceEvent(eventId);
            this.mCurrentEvent.setParams(params);
            this.prepareEvent(this.mCurrentEvent);
        } else {
            this.mCurrentEvent = this.onChildPageStart(this.mCurrentEvent, eventId, params);
        }

    }

    private TraceEvent onChildPageStart(TraceEvent traceEvent, String eventId, Map<String, String> params) {
        TraceEvent tmp = null;
        if (traceEvent == null) {
            DataUtils.log("当前Event为空");
        } else if (traceEvent != null && !eventId.contains(traceEvent.getEventId())) {
            DataUtils.log("请在跳转到下个页面onTaskStart执行前，调用 " + traceEvent.getEventId() + " onPageEnd");
        } else {
            TraceEvent childEvent = traceEvent != null ? traceEvent.getChildEvent() : null;
            if (childEvent == null) {
                tmp = new TraceEvent(eventId);
                tmp.setParams(params);
                traceEvent.setChildEvent(tmp);
                this.prepareEvent(tmp);
                EventLogger.info("TraceManager", "onPageStart ==== " + tmp + "   ;  " + traceEvent);
            } else {
                DataUtils.log("未知异常：onPageStart >> " + traceEvent + " ; eventId >> " + eventId);
            }
        }

        return tmp;
    }

    private void onPageEnd() {
        if (this.mCurrentEvent == null) {
            DataUtils.log("请在onTaskEnd执行前，调用onTaskStart");
        } else {
            if (this.mCurrentEvent.getParentEvent() == null) {
                System.out.println("onPageEnd main == " + this.mCurrentEvent.getEventId());
            } else {
                System.out.println("onPageEnd child == " + this.mCurrentEvent.getEventId());
            }

            this.commitEvent(this.mCurrentEvent);
            this.mCurrentEvent = this.mCurrentEvent.getParentEvent();
        }
    }

    private List<TraceEvent> getLastSessionEvents() {
        Session session = this.mSessionManager.getLastSession();
        return session == null ? null : session.getEvents();
    }

    private void reportEvent(String eventId, Map<String, String> params) {
        this.mSessionManager.ensureCurrentSession();
        TraceEvent event = new TraceEvent(eventId, params, this.buildTraceId());
        this.prepareEvent(event);
        this.commitEvent(event);
    }

    /**
     * Returns the total stored trace count, or -1 if any event lacks an id or cannot be given a
     * session.
     */
    public final int prepareAndCommit(List<TraceEvent> traceEvents) {
        this.prepareEvents(traceEvents);
        return this.commitEvents(traceEvents);
    }

    /**
     * Each event is prepared before it is cached, so a jump event's trace id lists the queue as it
     * stood before that event joined it. Events of unknown task type are still prepared; only a
     * log line marks them.
     */
    private void prepareEvents(List<TraceEvent> traceEvents) {
        this.mSessionManager.ensureCurrentSession();

        for (TraceEvent event : traceEvents) {
            this.prepareEvent(event);
            int taskType = event.getEventType();
            if (taskType == -1) {
                DataUtils.log("task type 不能为空");
            } else if (taskType == 2) {
                this.cacheEvent(event);
            }
        }

    }

    private static boolean checkEventIds(List<TraceEvent> traceEvents) {
        for (TraceEvent traceEvent : traceEvents) {
            if (TextUtils.isEmpty(traceEvent.getEventId())) {
                DataUtils.log("eventId 为空，请初始化eventId");
                return false;
            }
        }

        return true;
    }

    private void reportEventWithCache(String eventId, Map<String, String> params) {
        this.mSessionManager.ensureCurrentSession();
        TraceEvent event = new TraceEvent(eventId, params, this.buildTraceId());
        this.prepareEvent(event);
        this.cacheEvent(event);
        this.commitEvent(event);
    }

    @Deprecated
    private static void noOp() {
    }

    /**
     * Joins the queued event ids oldest first with '-': a queue of A, B, C gives "A-B-C", and an
     * empty queue gives an empty string.
     */
    private String buildTraceId() {
        StringBuilder result = new StringBuilder();
        synchronized (sLock) {
            for (TraceEvent event : this.mEventQueue) {
                result.append(event.getEventId()).append("-");
            }
        }

        if (result.length() > 0) {
            result.deleteCharAt(result.length() - 1);
        }

        return result.toString();
    }

    private void attachPierceParams(TraceEvent event) {
        if (event.isInterceptPierce()) {
            Map maps = new HashMap();
            int size = this.mEventQueue.size();

            for (int i = 0; i < size; ++i) {
                StringBuffer sb = new StringBuffer();

                for (int j = 0; j < size - i; ++j) {
                    sb.append("@");
                }

                String elvel = sb.toString();
                Map<String, String> keys = this.mEventQueue.get(i).getPierceParams();
                if (keys != null) {
                    for (Map.Entry entry : keys.entrySet()) {
                        maps.put(elvel + (String) entry.getKey(), entry.getValue());
                    }
                }
            }

            event.setCommitPierceParams(maps);
        }

    }

    /**
     * An event with the same id as the newest entry replaces that entry instead of adding a second
     * one. The size check runs before the add, so at five entries the oldest is dropped and the
     * new event brings the count back to five.
     */
    private void cacheEvent(TraceEvent event) {
        synchronized (sLock) {
            if (this.mEventQueue.size() > 0) {
                TraceEvent tE = this.mEventQueue.getLast();
                if (tE != null && TextUtils.equals(event.getEventId(), tE.getEventId())) {
                    EventLogger.info("TraceManager", " remvoe same eventId " + event.getEventId());
                    this.mEventQueue.removeLast();
                }
            }

            if (this.mEventQueue.size() > 4) {
                this.mEventQueue.removeFirst();
            }

            this.mEventQueue.addLast(event);
        }
    }

    private int commitEvent(TraceEvent event) {
        List<TraceEvent> events = new ArrayList(1);
        events.add(event);
        return this.commitEvents(events);
    }

    /**
     * Every id is checked before saving, so one missing id means nothing in the list is stored and
     * -1 is returned. Otherwise the result is the total trace count from saveEvents.
     */
    public final int commitEvents(List<TraceEvent> traceEvents) {
        boolean rs = true;

        for (TraceEvent traceEvent : traceEvents) {
            if (TextUtils.isEmpty(traceEvent.getEventId())) {
                DataUtils.log("eventId 为空，请初始化eventId");
                rs = false;
                break;
            }
        }

        return rs ? this.mSessionManager.saveEvents(traceEvents) : -1;
    }

    /**
     * An existing time is kept, while network type, account name and trace id are overwritten on
     * every call.
     */
    private void prepareEvent(TraceEvent event) {
        if (event.getTime() == -1L) {
            event.setTime(System.currentTimeMillis());
        }

        event.setNetType(NetworkUtils.getNetType(this.mContext));
        event.setAccountName(this.mAccountName);
        event.setTraceId(this.buildTraceId());
        if (event.isInterceptPierce()) {
            // Pierce params of cached events get one '@' per step of distance from the newest event
            Map maps = new HashMap();
            List<TraceEvent> queue;
            synchronized (sLock) {
                // Copied under the lock so the loop below works on a fixed snapshot while other
                // threads may cache events.
                queue = new ArrayList(this.mEventQueue);
            }
            int size = queue.size();

            // With queue [A, B, C] and A carrying pierce key k, the map gets "@@@k", while B's
            // keys get "@@" and C's "@". The prefixes keep keys from different queued events
            // apart.
            for (int i = 0; i < size; ++i) {
                StringBuffer sb = new StringBuffer();

                for (int j = 0; j < size - i; ++j) {
                    sb.append("@");
                }

                String elvel = sb.toString();
                Map<String, String> keys = queue.get(i).getPierceParams();
                if (keys != null) {
                    for (Map.Entry entry : keys.entrySet()) {
                        maps.put(elvel + (String) entry.getKey(), entry.getValue());
                    }
                }
            }

            event.setCommitPierceParams(maps);
        }

    }

    /**
     * Creates and stores a new current session first if none exists.
     */
    public final Session getSession() {
        return this.mSessionManager.getCurrentSession();
    }

    public final void loadSessions() {
        this.mSessionManager.load();
    }
}
