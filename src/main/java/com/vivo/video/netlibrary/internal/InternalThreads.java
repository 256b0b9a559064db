/*
 * Supplies three shared executors for the network code: one that posts work to the Android main
 * thread, one single background thread, and a bounded thread pool. LoaderCall decodes JSON on the
 * pool and hands the result back through the main-thread executor.
 */
package com.vivo.video.netlibrary.internal;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 类介绍:线程分发
 */
public class InternalThreads {

    private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 128;
    private static final int KEEP_ALIVE = 1;
    private static final int TASK_CORE_POOL_SIZE = 8;

    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(10);

    private static final Executor mMainThread = new MainThreadExecutor();
    private static final Executor mIOThread = Executors.newSingleThreadExecutor();

    /**
     * The pool starts threads beyond its 5 core threads only when the 10-slot queue is full, up to
     * 128 threads, and idle extra threads end after 1 second. For example, with 20 long tasks at
     * once, 5 run on core threads, 10 wait in the queue and 5 more threads start. With 128 threads
     * busy and the queue full, the oldest queued task is dropped to make room.
     */
    private static final Executor mTaskThread = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS,
            sPoolWorkQueue, new NormalAsyncThreadFactory(),
            new ThreadPoolExecutor.DiscardOldestPolicy());
    private static Handler mMainHandler;

    static {
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    @NonNull
    public static Executor getMainThread() {
        return mMainThread;
    }

    @NonNull
    public static Executor getIOThread() {
        return mIOThread;
    }

    @NonNull
    public static Executor getTaskThread() {
        return mTaskThread;
    }


    private static class MainThreadExecutor implements Executor {

        @Override
        public void execute(@NonNull Runnable command) {
            // Runs the command later on the main looper. The handler is set in the static block,
            // which finishes before any caller can obtain this executor.
            mMainHandler.post(command);
        }

    }

    private static class NormalAsyncThread extends Thread {

        NormalAsyncThread(Runnable r) {
            super(r, "net_async_executor");
        }

        @Override
        public void run() {
            // Priority 10 is Android's background level, so pool threads yield to the UI thread.
            android.os.Process.setThreadPriority(10);
            super.run();
        }
    }

    private static class NormalAsyncThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new NormalAsyncThread(r);
        }
    }
}
