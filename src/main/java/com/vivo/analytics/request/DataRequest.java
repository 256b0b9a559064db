/*
 * Queues analytics HTTP requests on one shared thread pool, so callers do not block on the
 * network. Each call tags the params with the configured appId. It then hands the URL, params,
 * flags and listener to a RequestTask that runs on a pool thread. The string-data overload builds
 * the param map itself and delegates to the map overload.
 */
package com.vivo.analytics.request;

import android.content.Context;

import com.vivo.analytics.device.Config;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DataRequest {
    private static final String TAG = "DataRequest";
    private static final int keepAliveSeconds = 30;
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Two to four core threads: 8 CPUs give max(2, min(7, 4)) = 4, while 1 CPU gives max(2, min(0,
     * 4)) = 2.
     */
    private static final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
    private static final int maxPoolSize = (cpuCount * 2) + 1;
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue();
    private static final ThreadFactory threadFactory = new RequestThreadFactory();
    private static final Executor executor;

    static {
        ThreadPoolExecutor threadPoolExecutor =  new ThreadPoolExecutor(corePoolSize, maxPoolSize,
                keepAliveSeconds, TimeUnit.SECONDS, workQueue, threadFactory);
        // Idle core threads also end after keepAliveSeconds, so an unused pool holds no threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        executor = threadPoolExecutor;
    }

    private DataRequest() {
    }

    public static void sendRequest(Context context, String str, HashMap<String, String> hashMap,
                                   ResponseListener responseListener, int i) {
        // The caller's map is changed in place, and a null map throws here before any task is
        // queued.
        hashMap.put("appId", String.valueOf(Config.getInstance(context).getAppId()));
        try {
            // An Error thrown while submitting is caught and dropped, so the listener then gets no
            // callback at all.
            executor.execute(new RequestTask(context, responseListener, str, hashMap, i));
        } catch (Error th) {
        }
    }

    @SuppressWarnings({"unused"})
    public static void sendRequest(Context context, String url, String data,
                                   ResponseListener responseListener, int flags) {
        // HttpService.request takes data out of the map and sends it as the body. An empty data
        // sends the remaining params as a query instead.
        HashMap hashMap = new HashMap();
        hashMap.put("sdkversion", "1030");
        hashMap.put("data", data);
        sendRequest(context, url, hashMap, responseListener, flags);
    }
}
