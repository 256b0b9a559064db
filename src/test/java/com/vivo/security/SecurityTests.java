package com.vivo.security;

import android.os.Handler;
import android.os.Looper;

import com.vivo.security.identity.UploadAnalysisWorker;
import com.vivo.security.identity.UploadInfoTask;
import com.vivo.video.stubserver.StubServer;

import java.lang.reflect.Field;

/**
 * Each Robolectric test has its own Application, so the SDK's process-wide singletons start anew,
 * and its report and identity hosts point at the stand-in server. The last worker's thread is
 * ended first, so nothing of an earlier start still writes the stored records.
 */
public class SecurityTests {

    public static void reset(StubServer server) throws Exception {
        for (Class<?> type : new Class<?>[]{MobileAgentManager.class, UploadAnalysisWorker.class}) {
            Field instance = type.getDeclaredField("mInstance");
            instance.setAccessible(true);
            if (instance.get(null) instanceof UploadAnalysisWorker) {
                Looper looper = workerLooper((UploadAnalysisWorker) instance.get(null));
                looper.quit();
                looper.getThread().join();
            }
            instance.set(null, null);
        }
        Reporter.REPORT_URL = server.getBaseUrl() + "contradiction";
        UploadInfoTask.UPLOAD_URL = server.getBaseUrl() + "identity/upload";
    }

    /** The looper of the worker's own thread. */
    public static Looper workerLooper(UploadAnalysisWorker worker) throws Exception {
        Field handler = UploadAnalysisWorker.class.getDeclaredField("mhandler");
        handler.setAccessible(true);
        return ((Handler) handler.get(worker)).getLooper();
    }
}
