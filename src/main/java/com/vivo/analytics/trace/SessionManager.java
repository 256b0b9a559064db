/*
 * Keeps the stored sessions in memory, opens a fresh current session row on each load, and stamps
 * saved events with that session's id before inserting them. Reading back pairs a session with the
 * events stored between its time and the next session's time, and deletes older sessions that turn
 * out empty. A running trace count follows the row counts of inserts and deletes, and is recounted
 * from storage whenever it is -1.
 */
package com.vivo.analytics.trace;

import android.content.Context;

import com.vivo.analytics.db.ReportDataDBHelper;
import com.vivo.analytics.db.TraceDbAdapter;
import com.vivo.analytics.device.DataUtils;
import com.vivo.analytics.device.EventLogger;

import java.util.ArrayList;
import java.util.List;

final class SessionManager {
    private static final String TAG = "SessionManager";
    private Session mCurrentSession;
    private final Context mContext;
    private List<Session> mSessions = new ArrayList();
    /**
     * -1 stands for an unknown count; updateCount and getTraceCount then read the total from
     * storage instead of adding to it.
     */
    private int mTraceCount = 0;
    private final TraceDbAdapter mStorage;

    public SessionManager(Context context) {
        this.mContext = context;
        this.mStorage = new TraceDbAdapter(this.mContext);
        this.load();
    }

    /**
     * The count is read before the new current session is inserted, so the updateCount call in
     * ensureCurrentSession adds that row on top. Clearing mCurrentSession first forces a new
     * session on every load.
     */
    public final void load() {
        this.mStorage.trimTraces();
        this.mSessions = (List<Session>) this.mStorage.queryTracesByType(1, -1);
        this.mTraceCount = this.mStorage.countTraces(ReportDataDBHelper.TraceTable.TRACE);
        this.mCurrentSession = null;
        this.ensureCurrentSession();
    }

    public final void ensureCurrentSession() {
        if (this.mCurrentSession == null) {
            this.mCurrentSession = new Session(this.mContext);
            // Replaces the time set by the Session constructor with a second reading, which
            // becomes this session's session_id and the start of its window.
            this.mCurrentSession.setTime(System.currentTimeMillis());
            this.mSessions.add(this.mCurrentSession);
            List<Session> sessions = new ArrayList(1);
            sessions.add(this.mCurrentSession);
            int rows = this.mStorage.insertTraces(sessions);
            this.updateCount(rows);
            EventLogger.info("SessionManager", "init CurrentSession : " + this.mCurrentSession);
        }

    }

    public final Session getCurrentSession() {
        this.ensureCurrentSession();
        return this.mCurrentSession;
    }

    /**
     * The returned Session is neither added to mSessions nor stored. It copies the current
     * session's time and reassigns every given event to the current session's id; with no current
     * session it logs and returns null.
     */
    public final Session createSession(List<TraceEvent> events) {
        Session session = null;
        if (this.mCurrentSession == null) {
            DataUtils.log("请先初始化session startDelay");
        } else {
            session = new Session(this.mContext);
            session.setTime(this.mCurrentSession.getTime());

            for (TraceEvent event : events) {
                event.setParentId(this.mCurrentSession.getId());
            }

            session.setEvents(events);
        }

        return session;
    }

    /**
     * Only events still carrying the parent id -1 are reassigned. If such an event is met with no
     * current session, -1 is returned and nothing is inserted, though earlier events in the list
     * keep their new parent id. On success the result is the total trace count, not the rows
     * inserted.
     */
    final int saveEvents(List<TraceEvent> events) {
        if (events == null) {
            DataUtils.log("请先初始化session startDelay");
            return -1;
        } else {
            for (TraceEvent event : events) {
                if (event.getParentId() == -1) {
                    if (this.mCurrentSession == null) {
                        DataUtils.log("请先初始化session startDelay");
                        return -1;
                    }

                    event.setParentId(this.mCurrentSession.getId());
                }
            }

            int rows = this.mStorage.insertTraces(events);
            this.updateCount(rows);
            return this.mTraceCount;
        }
    }

    /**
     * Deletions pass a negative row count. When the count is unknown the storage total is read
     * instead, and it already reflects the change.
     */
    private void updateCount(int rows) {
        if (this.mTraceCount != -1) {
            this.mTraceCount += rows;
        } else {
            this.mTraceCount = this.mStorage.countTraces(ReportDataDBHelper.TraceTable.TRACE);
        }

    }

    public final int getTraceCount() {
        return this.mTraceCount != -1 ? this.mTraceCount : (this.mTraceCount = this.mStorage.countTraces(ReportDataDBHelper.TraceTable.TRACE));
    }

    public final void clearCurrentSession() {
        this.mCurrentSession = null;
    }

    /**
     * With sessions at times 100 and 200 at the head of the list, events are queried between 100
     * and 200 up to limit. The last session instead takes stored events of type 2 up to limit and
     * is returned even with none. Returns null once the list is null or empty.
     */
    public final Session loadNextSession(int limit) {
        while (true) {
            if (this.mSessions != null && this.mSessions.size() > 0) {
                Session session = this.mSessions.get(0);
                long startTime = session.getTime();
                long endTime;
                boolean isLast = false;
                List events;
                if (this.mSessions.size() > 1) {
                    Session nextSession = this.mSessions.get(1);
                    endTime = nextSession.getTime();
                    events = this.mStorage.queryTracesBetween(startTime, endTime, limit);
                } else {
                    events = this.mStorage.queryTracesByType(2, limit);
                    isLast = true;
                }

                // An older session without events is removed and the next one is tried
                if (events.size() <= 0 && !isLast) {
                    int rows = this.mStorage.deleteTraceById(session.getId());
                    this.updateCount(-rows);
                    this.mSessions.remove(0);
                    continue;
                }

                session.setEvents((List) events);
                return session;
            }

            return null;
        }
    }

    final Session getLastSession() {
        if (this.mSessions != null && this.mSessions.size() > 0) {
            Session session = this.mSessions.get(this.mSessions.size() - 1);
            // Bounded above by Long.MAX_VALUE, so every trace from the last session's time onward
            // is in range.
            List events = this.mStorage.queryTracesBetween(session.getTime(), Long.MAX_VALUE, -1);
            session.setEvents(events);
            return session;
        } else {
            return null;
        }
    }

    public final int deleteSession(Session session) {
        // A single event is removed by id. Several are removed through deleteTracesBetween with
        // the first and last events' times as bounds, which depends on the list being in time
        // order. Returns -1 for a null session or one without events.
        if (session != null && session.getEvents() != null && session.getEvents().size() > 0) {
            int result;
            List traceEvents = session.getEvents();
            if (traceEvents.size() == 1) {
                result = this.mStorage.deleteTraceById(((TraceEvent) traceEvents.get(0)).getId());
            } else {
                result = this.mStorage.deleteTracesBetween(((TraceEvent) traceEvents.get(0)).getTime(), ((TraceEvent) traceEvents.get(traceEvents.size() - 1)).getTime());
            }

            this.updateCount(-result);
            return result;
        } else {
            return -1;
        }
    }

    public final void close() {
        this.mStorage.resetDatabase();
    }
}
