package com.vivo.security;

import com.vivo.security.identity.UploadAnalysisWorker;
import com.vivo.security.identity.UploadInfoTask;
import com.vivo.video.stubserver.StubServer;

import java.lang.reflect.Field;

/**
 * Each Robolectric test has its own Application, so the SDK's process-wide singletons start anew,
 * and its report and identity hosts point at the stand-in server.
 */
public class SecurityTests {

    public static void reset(StubServer server) throws Exception {
        for (Class<?> type : new Class<?>[]{MobileAgentManager.class, UploadAnalysisWorker.class}) {
            Field instance = type.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Reporter.REPORT_URL = server.getBaseUrl() + "contradiction";
        UploadInfoTask.UPLOAD_URL = server.getBaseUrl() + "identity/upload";
    }
}
