/*
 * Hands out three shared executors: one that posts work to the main looper, one that runs tasks
 * strictly one after another in submission order on a private pool, and a bounded pool of
 * background-priority threads for general tasks. Callers only see the Executor interface, so which
 * thread runs a task depends on which getter they used. Each executor is created once during class
 * initialization and shared by every caller.
 */
package com.vivo.video.baselibrary.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtils {
    private static final int KEEP_ALIVE = 1;
    private static final int KEEP_ALIVE_SECONDS = 30;
    private static final int MAXIMUM_POOL_SIZE = 128;
    private static final int TASK_CORE_POOL_SIZE = 8;


    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Clamps CPU_COUNT - 1 into the range 2 to 4, e.g. 8 cores gives min(7, 4) = 4 and 2 cores
     * gives max(2, min(1, 4)) = 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));


    /**
     * Holds at most TASK_CORE_POOL_SIZE + 2 = 10 waiting tasks. Once it is full, the pool adds
     * threads beyond the core size, up to MAXIMUM_POOL_SIZE.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<>(TASK_CORE_POOL_SIZE + 2);
    private static final Executor mMainThread = new MainThreadExecutor();
    private static final Executor mIOThread = new SerialExecutor();
    /**
     * Idle threads above the core size exit after KEEP_ALIVE (1) second. When all 128 threads are
     * busy and the queue is full, DiscardOldestPolicy silently drops the longest-waiting queued
     * task to make room for the new one.
     */
    private static final Executor mTaskThread = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, sPoolWorkQueue, new NormalAsyncThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * mMainThread is created before this handler, but MainThreadExecutor reads mMainHandler only
     * inside execute. By then class initialization has finished, so the field is set.
     */
    private static Handler mMainHandler = new Handler(Looper.getMainLooper());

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

    private static class NormalAsyncThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new NormalAsyncThread(r);
        }
    }


    private static class NormalAsyncThread extends Thread {

        NormalAsyncThread(Runnable r) {
            super(r, "vivo_video_async_executor");
        }

        @Override
        public void run() {
            // The priority is set here, inside run on the new thread, because setThreadPriority
            // without a thread id applies to the calling thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }
    }

    private static class MainThreadExecutor implements Executor {

        @Override
        public void execute(@NonNull Runnable command) {
            mMainHandler.post(command);
        }
    }


    private static class SerialExecutor implements Executor {
        /**
         * Pending wrapped tasks; guarded by this executor's monitor, since both execute and
         * scheduleNext are synchronized.
         */
        final ArrayDeque<Runnable> mTasks = new ArrayDeque<>();
        /**
         * Non-null while a task has been handed to the pool and has not yet finished; null means
         * the chain is idle.
         */
        Runnable mActive;


        private static final ThreadFactory sThreadFactory = new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            public Thread newThread(Runnable r) {
                return new Thread(r, "vivo_video_serial_executor" + mCount.getAndIncrement());
            }
        };

        public static final Executor THREAD_POOL_EXECUTOR;

        static {
            // With an unbounded LinkedBlockingQueue, offers never fail, so the pool never grows
            // past CORE_POOL_SIZE. allowCoreThreadTimeOut lets even core threads exit after 30
            // idle seconds.
            ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS,
                    TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                    sThreadFactory);
            threadPoolExecutor.allowCoreThreadTimeOut(true);
            THREAD_POOL_EXECUTOR = threadPoolExecutor;
        }

        public synchronized void execute(final Runnable r) {
            // Wraps the task so that scheduleNext runs in finally; the next queued task starts
            // even if this one throws.
            mTasks.offer(new Runnable() {
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // Starts the chain only when idle; otherwise the running task's finally block will
            // pick this task up.
            if (mActive == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            // Sets mActive to null when the queue is empty, which lets the next execute call
            // restart the chain.
            if ((mActive = mTasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(mActive);
            }
        }
    }

}
