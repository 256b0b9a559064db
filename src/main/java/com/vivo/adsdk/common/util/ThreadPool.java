/*
 * Runs SDK tasks on one shared cached pool whose daemon threads carry a counted name.
 */
package com.vivo.adsdk.common.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's worker threads. Unbounded, because a splash load waits on tasks it submits itself.
 */
public class ThreadPool {

    private static final AtomicInteger sCount = new AtomicInteger();

    /**
     * A cached pool starts a thread whenever none is idle and reuses idle ones, so a task never
     * waits behind others.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // Threads are named vivo-adsdk-1, vivo-adsdk-2 and so on; being daemons, they never
            // hold the process open.
            Thread thread = new Thread(r, "vivo-adsdk-" + sCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }

    /**
     * The Future yields the callable's result, or the exception it threw.
     */
    public static <T> Future<T> submit(Callable<T> callable) {
        return sExecutor.submit(callable);
    }
}
