/*
 * Checks that after HostEncryptManager.init, EncryptFacade gives each URL its own non-empty sign.
 * It also checks that a request marked with setSign, sent through EasyNet with HostApiConfig's
 * response type, common params and URL encrypt policy, reaches a local MockWebServer with a
 * matching sign as its last query parameter. setUp hands GlobalContext the test Application and
 * calls SecurityTests.reset with a StubServer before each test. tearDown clears the global params
 * fetcher and encrypt policy. The request finishes asynchronously, so the test idles the main
 * looper until a callback stores a result.
 */
package com.vivo.video.app.sdk.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.vivo.security.SecurityTests;
import com.vivo.video.app.network.HostApiConfig;
import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.security.EncryptFacade;
import com.vivo.video.netlibrary.EasyNet;
import com.vivo.video.netlibrary.HttpGlobalConfig;
import com.vivo.video.netlibrary.INetCallback;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.netlibrary.NetResponse;
import com.vivo.video.netlibrary.UrlConfig;
import com.vivo.video.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * NetworkTask's path: the security init, then the app's requests signed through EncryptFacade.
 */
@RunWith(RobolectricTestRunner.class)
public class HostEncryptManagerTest {
    private Application mApp;
    /**
     * Passed to SecurityTests.reset in setUp and stopped in tearDown, so each test gets its own
     * server.
     */
    private StubServer mSecurityServer;
    /**
     * Receives the app's API request so that its path and query can be read after the call.
     */
    private MockWebServer mApiServer;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        GlobalContext.set(mApp);
        mSecurityServer = StubServer.start(0);
        SecurityTests.reset(mSecurityServer);
        mApiServer = new MockWebServer();
        mApiServer.start();
    }

    @After
    public void tearDown() throws Exception {
        mApiServer.shutdown();
        mSecurityServer.stop();
        // HttpGlobalConfig is static, so the fetcher and policy set inside the test would
        // otherwise stay in place for later tests in the same JVM.
        HttpGlobalConfig.setCommonParamsFetcher(null);
        HttpGlobalConfig.setUrlEncryptPolicy(null);
    }

    @Test
    public void afterInitEachRequestUrlCarriesItsSign() throws Exception {
        HostEncryptManager.init(mApp);
        String sign = EncryptFacade.getSign("http://h/list?id=1");
        assertFalse(sign.isEmpty());
        // The two URLs differ only in a query value, so the sign must depend on the whole URL and
        // not just on host and path.
        assertNotEquals(sign, EncryptFacade.getSign("http://h/list?id=2"));

        // set up as NetworkTask does, with the host pointed at a local server
        HttpGlobalConfig.setHost(mApiServer.url("/").toString());
        HttpGlobalConfig.setResponseType(HostApiConfig.getServerResponseType());
        HttpGlobalConfig.setCommonParamsFetcher(HostApiConfig.getCommonParamsFetcher());
        HttpGlobalConfig.setUrlEncryptPolicy(HostApiConfig.getUrlEncryptPolicy());
        // A single response is queued, matching the single request made below.
        mApiServer.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":\"ok\"}"));
        AtomicReference<Object> result = new AtomicReference<>();
        // setSign marks this URL for the sign that the assertions below look for; null is passed
        // for the request parameters.
        EasyNet.startRequest(new UrlConfig("video/list").setSign().build(), null, new INetCallback<String>() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                result.set(response);
            }

            @Override
            public void onFailure(NetException exception) {
                result.set(exception);
            }
        });
        // Callbacks posted to the main looper run only when the looper is idled, so the loop idles
        // it every 10 ms for up to 10 seconds until either callback stores a result.
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A success or a failure both end the wait; the test then checks the request the server
        // received, not the response.
        assertNotNull(result.get());

        // the sign is the last param, made over the url before it
        RecordedRequest request = mApiServer.takeRequest();
        String path = request.getPath();
        // For a path such as /video/list?a=1&s=xyz, at points at "&s=", so the first substring is
        // everything before it and at + 3 skips those three characters to reach the sign.
        int at = path.indexOf("&s=");
        assertEquals(EncryptFacade.getSign(path.substring(0, at)), path.substring(at + 3));
        // A vApp query parameter is expected from the common params fetcher set above.
        assertNotNull(request.getRequestUrl().queryParameter("vApp"));
    }
}
