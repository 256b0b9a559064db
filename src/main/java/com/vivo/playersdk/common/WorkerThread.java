/*
 * Runs tasks on one shared background HandlerThread that starts when the class loads; callers post
 * Runnables with an optional delay and priority.
 */
package com.vivo.playersdk.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public class WorkerThread {
    private static HandlerThread sWorkerThread = new HandlerThread("player_sdk_reporter_thread");
    private static Handler sWorker;
    static {
        sWorkerThread.start();
        sWorker = new Handler(sWorkerThread.getLooper());
    }
    public static void runOnWorkerThread(Runnable r) {
        runOnWorkerThread(r, 0, 5);
    }
    
    public static void runOnWorkerThread(Runnable r, int priority) {
        runOnWorkerThread(r, 0, priority);
    }
    
    /**
     * The priority is applied to the whole thread on each call, so it affects every queued task. A
     * call made on the worker thread itself runs r at once and ignores delayMillis.
     */
    public static void runOnWorkerThread(Runnable r, long delayMillis, int priority) {
        sWorkerThread.setPriority(priority);
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
            return;
        }
        sWorker.postDelayed(r, delayMillis);
    }
    
    public static void removeCallbacks(Runnable r) {
        sWorker.removeCallbacks(r);
    }
    
    public static void removeAllCallBacks () {
        sWorker.removeCallbacksAndMessages(null);
    }
}
