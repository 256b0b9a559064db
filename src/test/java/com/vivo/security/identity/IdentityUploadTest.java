package com.vivo.security.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;

import com.vivo.security.Configuration;
import com.vivo.security.SecurityInit;
import com.vivo.security.SecurityTests;
import com.vivo.video.stubserver.SecurityApi;
import com.vivo.video.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Map;

/**
 * SecurityInit starts the identity check: the worker gathers the device's identity and upload
 * record and uploads them, after a random delay, to the identity server (here the stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class IdentityUploadTest {
    private Application mApp;
    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = StubServer.start(0);
        SecurityTests.reset(mServer);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private boolean batteryReceiverRegistered() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(mApp).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof BatteryReceiver) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the SDK with its worker made first and its looper held, so the check runs only in
     * runWorker and an upload due at once (random delay 0) waits for idleFor.
     */
    private void initialize() throws Exception {
        UploadAnalysisWorker worker =
                UploadAnalysisWorker.getInstance(new Configuration.Builder(mApp).build());
        shadowOf(SecurityTests.workerLooper(worker)).pause();
        assertTrue(SecurityInit.initialize(mApp));
    }

    /** Runs the worker's queued check, then lets the random delay (under 5 s) of its upload pass. */
    private void runWorker() throws Exception {
        ShadowLooper looper = shadowOf(SecurityTests.workerLooper(UploadAnalysisWorker.getInstance(null)));
        looper.runOneTask();
        assertTrue("upload scheduled", batteryReceiverRegistered());
        looper.idleFor(Duration.ofSeconds(5));
        assertFalse(batteryReceiverRegistered());
    }

    /** What a fresh manager reads back from storage. */
    private IdentityAndUploadInfoManager stored() {
        IdentityAndUploadInfoManager manager =
                new IdentityAndUploadInfoManager(new Configuration.Builder(mApp).build());
        assertTrue(manager.synInfo());
        return manager;
    }

    @Test
    public void failedUploadIsMadeAgainAtTheNextStartAndItsAnswerKept() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        UploadInfoTask.UPLOAD_URL = "http://127.0.0.1:" + closedPort + "/identity/upload";
        initialize();
        runWorker();
        // only the device record is kept: no identity, no token
        UploadInfo record = stored().getUploadInfo();
        assertNull(stored().getIdentityInfo());
        assertNull(record.tokenKey);

        // the next start finds no uploaded identity and uploads again
        SecurityTests.reset(mServer);
        initialize();
        runWorker();
        assertEquals(1, SecurityApi.IDENTITIES.size());
        Map<String, String> sent = SecurityApi.IDENTITIES.get(0);
        assertEquals(record.deviceId, sent.get("deviceId"));
        assertEquals(Build.MODEL, sent.get("model"));
        assertEquals("123456789012345", sent.get("imei"));
        assertEquals(mApp.getPackageName(), sent.get("packageName"));

        IdentityAndUploadInfoManager kept = stored();
        assertNotNull(kept.getUploadInfo().tokenKey);
        assertEquals(record.deviceId, kept.getUploadInfo().deviceId);
        assertEquals(1, kept.getUploadInfo().uploadNum);
        assertEquals(sent.get("imei"), kept.getIdentityInfo().imei);
    }
}
