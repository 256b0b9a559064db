/*
 * Lets only the newest query report back. startQuery stops earlier queries, registers a new
 * QueryNetThread under a fresh token and starts it. The exception is the last query still running
 * with flag bit 67108864; in that case the request is refused with null. The thread posts its
 * result to InnerHandler on the main looper, which looks up the token, calls the stored
 * QueryCallback unless the entry was stopped, and then releases the entry.
 */
package com.vivo.upgradelibrary.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.utils.CheckedUpgradeException;
import com.vivo.upgradelibrary.network.NetRequestParams.RequestType;
import com.vivo.upgradelibrary.utils.SingletonHolder;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public final class QueryNetThreadFactory {
    /**
     * Last token handed out. Tokens start at 1, so TOKEN_NONE (-1) cannot clash with one.
     */
    private static int sCurrentToken = 0;
    private static int TOKEN_NONE = -1;
    private static int sLastToken = TOKEN_NONE;
    private static final SingletonHolder sSingletonInstance = new QueryFactoryCreator();
    /**
     * Entries are cleared but never removed, so a lookup by an old token still finds the stopped
     * or removed record.
     */
    private Map<Integer, QueryThreadInfo> queryMap = new ConcurrentHashMap<>();
    private Handler handler = null;

    // lets QueryFactoryCreator reach the private constructor
    QueryNetThreadFactory(byte unused) {
        this();
    }

    private QueryNetThreadFactory() {
        this.handler = new InnerHandler(Looper.getMainLooper());
    }

    public static QueryNetThreadFactory getInstance() {
        return (QueryNetThreadFactory) sSingletonInstance.get();
    }

    /**
     * Example: if token 4 is running with bit 67108864, a new call returns null and token 4
     * carries on. If token 4 has already been released (state 2), token 5 is issued after every
     * earlier query is stopped.
     */
    public static synchronized QueryNetThread startQuery(Context context, String url, RequestType requestType, int flag, QueryCallback callback)
            throws CheckedUpgradeException {
        boolean isQuerying;
        if (UpgrageModleHelper.isCleared()) {
            return null;
        }
        QueryNetThreadFactory instance = getInstance();
        LogPrinter.print("QueryNetThreadFactory","createQueryThreadInstance");
        if (sLastToken == TOKEN_NONE || !instance.queryMap.containsKey(sLastToken)) {
            isQuerying = false;
        } else {
            QueryThreadInfo info = (QueryThreadInfo) instance.queryMap.get(sLastToken);
            // State 0 means running; a stopped (1) or removed (2) entry never blocks a new query.
            isQuerying = info.state == 0 && UpgrageModleHelper.containsFlag(info.modeFlag, 67108864);
        }
        if (isQuerying) {
            return null;
        }
        // Stopping happens before the new thread is built. If the constructor throws for a lost
        // connection, the earlier queries are already stopped and the token counter has already
        // moved on.
        instance.stopAllQueries();
        int token = sCurrentToken + 1;
        sCurrentToken = token;
        QueryNetThread queryThread = new QueryNetThread(context, url, requestType, instance.handler, flag, token);
        QueryThreadInfo obj = new QueryThreadInfo(token, flag, queryThread, callback);
        instance.queryMap.put(token, obj);
        // The entry is stored before start, so a result posted straight away finds its token in
        // the map.
        queryThread.start();
        sLastToken = token;
        return queryThread;
    }

    /**
     * Marks each live, not yet stopped entry as stopped (1) and sets its thread's stop flag. It
     * then drops the callback and thread references from every entry, finished ones included.
     */
    public final void stopAllQueries() {
        LogPrinter.print("QueryNetThreadFactory", "stopAllQueryThread");
        for (QueryThreadInfo info : this.queryMap.values()) {
            QueryNetThread thread = info.thread;
            if (thread != null && info.state != 1 && thread.isAlive()) {
                info.state = 1;
                thread.stopQuery();
            }
            clearInfo(info);
        }
        for (Map.Entry<Integer, QueryThreadInfo> entry : this.queryMap.entrySet()) {
            LogPrinter.print(entry.getKey() + " " + entry.getValue());
        }
    }

    /**
     * Called after a callback has run. A stopped entry keeps state 1; any other entry becomes
     * removed (2).
     */
    public final void releaseQuery(int token) {
        QueryThreadInfo info = (QueryThreadInfo) this.queryMap.get(token);
        if (info != null) {
            clearInfo(info);
            if (info.state != 1) {
                info.state = 2;
            }
            LogPrinter.print("QueryNetThreadFactory", "releaseThread", info);
        }
    }

    private static void clearInfo(QueryThreadInfo info) {
        if (info != null) {
            info.callback = null;
            info.thread = null;
        }
    }

    public interface QueryCallback {
        void onFailed();

        void onSuccess(Object obj);
    }

    public static final class QueryThreadInfo {
        public QueryCallback callback;
        public int modeFlag;
        /**
         * -1 none, 0 running, 1 stopped, 2 removed, as toString spells out; starts at 0.
         */
        public int state;
        public QueryNetThread thread;
        public int token;

        public QueryThreadInfo(int token, int modeFlag, QueryNetThread queryThread, QueryCallback queryCallback) {
            this.token = token;
            this.state = 0;
            this.modeFlag = modeFlag;
            this.thread = queryThread;
            this.callback = queryCallback;
        }

        @Override
        public final String toString() {
            String str;
            StringBuilder stringBuilder = new StringBuilder(30);
            stringBuilder.append(" token:").append(this.token);
            StringBuilder stateBuilder = stringBuilder.append(" state:");
            switch (this.state) {
                case -1:
                    str = "QUERY_STATE_NONE";
                    break;
                case 0:
                    str = "QUERY_STATE_RUNNING";
                    break;
                case 1:
                    str = "QUERY_STATE_STOPPED";
                    break;
                case 2:
                    str = "QUERY_STATE_REMOVED";
                    break;
                default:
                    str = null;
                    break;
            }
            stateBuilder.append(str);
            stringBuilder.append(" obj:").append(this.thread);
            return stringBuilder.toString();
        }
    }

    public final class InnerHandler extends Handler {
        public InnerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            LogPrinter.print("QueryNetThreadFactory", "InnerHandler", "handleMessage");
            // Drops the message when the module is cleared, the token is unknown, the entry was
            // stopped, or its callback is already gone. Otherwise it calls back once and releases
            // the entry, so a second message for the same token finds no callback.
            int token = msg.arg1;
            QueryThreadInfo info = (QueryThreadInfo) QueryNetThreadFactory.this.queryMap.get(token);
            if (!UpgrageModleHelper.isCleared()) {
                QueryThreadInfo info2 = (QueryThreadInfo) QueryNetThreadFactory.this.queryMap.get(token);
                boolean isStopped = info2 == null || info2.state == 1;
                if (!isStopped && info.callback != null) {
                    if (msg.what == QueryNetThread.RequestState.FAILED.ordinal()) {
                        info.callback.onFailed();
                    } else if (msg.what == QueryNetThread.RequestState.PRASE_DONE.ordinal()) {
                        info.callback.onSuccess(msg.obj);
                    }
                    QueryNetThreadFactory.this.releaseQuery(token);
                }
            }
        }
    }
}
