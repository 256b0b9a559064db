/*
 * Base for workers that handle Android Messages on a background thread of their own. The
 * constructor starts a HandlerThread and wraps its Looper in a handler that forwards each message
 * to the subclass's onMessage. dispatch queues messages there, so they run one at a time in send
 * order. context stays null until attachContext sets it.
 */
package com.vivo.analytics.worker;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.vivo.analytics.device.EventLogger;

public abstract class MessageWorker {
    private final Object stateLock = new Object();
    protected Context context;
    private Handler handler;

    /**
     * Runs on the worker thread and hands every message straight to onMessage.
     */
    final class WorkerHandler extends Handler {
        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message message) {
            MessageWorker.this.onMessage(message);
        }
    }

    protected void attachContext(Context context) {
        this.context = context;
    }

    private boolean isHandlerReleased() {
        boolean z;
        synchronized (this.stateLock) {
            z = this.handler == null;
        }
        return z;
    }

    protected abstract void onMessage(Message message);

    protected MessageWorker() {
        this.handler = createHandler();
    }

    /**
     * A Message object can be sent only once, so callers need a fresh one per call.
     */
    public final void dispatch(Message message) {
        if (this.handler == null) {
            this.handler = createHandler();
        }
        this.handler.sendMessage(message);
    }

    // Each worker handles its messages on its own background thread named after the subclass.
    private Handler createHandler() {
        // getLooper waits until the started thread has prepared its Looper, so the handler is
        // never built on a null looper.
        HandlerThread handlerThread = new HandlerThread(getClass().getSimpleName(), 1);
        handlerThread.start();
        return new WorkerHandler(handlerThread.getLooper());
    }

    private void logWithThread(String str) {
        EventLogger.verbose(getClass().getSimpleName(), str + " (Thread " + Thread.currentThread().getId() + ")");
    }
}
