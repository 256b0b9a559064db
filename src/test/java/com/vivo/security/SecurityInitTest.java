/*
 * Checks SecurityInit and Reporter against a StubServer, with the SDK singletons reset before each
 * test. Until initialize runs, SecurityCipher throws 503 on encryption but passes URLs through
 * unchanged. initialize returns true on both a first and a repeated call, and Reporter's error
 * report reaches the server with its params.
 */
package com.vivo.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.vivo.video.stubserver.SecurityApi;
import com.vivo.video.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SecurityInitTest {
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

    @Test
    public void beforeInitCiphersRefuseOrPassTheUrlThroughAndInitIsIdempotent() throws Exception {
        SecurityCipher cipher = new SecurityCipher(mApp);
        try {
            // Without initialization, encryptString must throw a JVQException with code 503; fail
            // catches the case where nothing is thrown.
            cipher.encryptString("a");
            fail();
        } catch (JVQException e) {
            assertEquals(503, e.getErrorCode());
        }
        // the upgrade library sends its url plain then
        assertEquals("http://h/q?a=1", cipher.encodeUrl("http://h/q?a=1"));

        // init reads raw/security_data; a second call (the ad SDK's) finds it done
        assertTrue(SecurityInit.initialize(mApp));
        // A repeated initialize also returns true, and ciphers created before init then encode
        // URLs.
        assertTrue(SecurityInit.initialize(mApp));
        assertTrue(cipher.encodeUrl("http://h/q?a=1").startsWith("http://h/q?param="));
    }

    @Test
    public void initErrorReportReachesTheServerWithItsParams() throws Exception {
        Reporter.getInstance().reportError(mApp, "init err", -1, 3);
        // Polls every 20 ms for up to 10 s; if no report arrives, get(0) below fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (SecurityApi.REPORTS.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Map<String, String> report = SecurityApi.REPORTS.get(0);
        // The last reportError argument becomes ERR_CODE, the message becomes ERR_DESCRIBE and -1
        // becomes ENCRYP_TYPE.
        assertEquals("3", report.get(Reporter.ERR_CODE));
        assertEquals("init err", report.get(Reporter.ERR_DESCRIBE));
        assertEquals("-1", report.get(Reporter.ENCRYP_TYPE));
        assertEquals(mApp.getPackageName(), report.get(Reporter.PACKAGE_NAME));
        assertEquals("1.0.9", report.get(Reporter.SDK_VERSION));
    }
}
