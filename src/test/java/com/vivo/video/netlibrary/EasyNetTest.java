/*
 * Sends EasyNet requests to a MockWebServer and checks both the decoded callback result and the
 * request the server recorded. setUp points HttpGlobalConfig at the server, sets
 * HostServerResponse as the envelope type, and installs common params plus a signing policy that
 * appends "&s=" and the length of the signed text. Each test enqueues a response, starts a request
 * with a Result subclass, waits with Result.await, and then asserts. The config is static, so
 * tearDown clears both hooks, and setUp sets the host again each time, which undoes the
 * refused-connection test's host change.
 */
package com.vivo.video.netlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vivo.video.app.network.HostServerResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * EasyNet as the app sets it up: host, envelope type, common params and the &s= signature.
 */
@RunWith(RobolectricTestRunner.class)
public class EasyNetTest {

    /**
     * Decode target for the envelope's data; its fields match the JSON keys name and count.
     */
    public static class Item {
        public String name;
        public int count;
    }

    /**
     * Request parameters; the field left null is expected to be missing from the query.
     */
    public static class Input {
        public String id;
        public String empty;

        Input(String id) {
            this.id = id;
        }
    }

    /**
     * A new server per test, so queued responses and recorded requests never carry over.
     */
    private MockWebServer mServer;

    @Before
    public void setUp() throws IOException {
        mServer = new MockWebServer();
        mServer.start();
        HttpGlobalConfig.setHost(mServer.url("/").toString());
        HttpGlobalConfig.setResponseType(HostServerResponse.class);
        // "blank" has an empty value, and the GET test expects it to be left out of the query.
        HttpGlobalConfig.setCommonParamsFetcher(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("vApp", "10000");
            params.put("blank", "");
            return params;
        });
        // Makes the signature checkable: a signed text of 50 characters adds "&s=50", so tests
        // rebuild the length from the sent URL.
        HttpGlobalConfig.setUrlEncryptPolicy(url -> "&s=" + url.length());
    }

    @After
    public void tearDown() throws IOException {
        mServer.shutdown();
        // Clears the global hooks so later tests in the same run send no common params and no
        // signature.
        HttpGlobalConfig.setCommonParamsFetcher(null);
        HttpGlobalConfig.setUrlEncryptPolicy(null);
    }

    /** Runs the request and idles the main looper until the callback has been called. */
    private static class Result<T> implements INetCallback<T> {
        /**
         * Both start null; await stops as soon as either callback has stored its argument.
         */
        final AtomicReference<NetResponse<T>> success = new AtomicReference<>();
        final AtomicReference<NetException> failure = new AtomicReference<>();
        boolean onMainThread;

        @Override
        public void onSuccess(NetResponse<T> response) {
            // Records whether the callback ran on the main looper, which the tests assert.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            success.set(response);
        }

        @Override
        public void onFailure(NetException exception) {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            failure.set(exception);
        }

        /**
         * Polls for up to 10 seconds, idling the main looper each round so posted callbacks run;
         * it does not fail on timeout, so a timeout surfaces as null results in later asserts.
         */
        void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (success.get() == null && failure.get() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
    }

    /**
     * Fixes the callback type to Item in a named class.
     */
    private static class ItemResult extends Result<Item> implements INetCallback<Item> {
    }

    @Test
    public void getDecodesTheEnvelopeDataOnTheMainThreadWithCommonParamsAndSign() throws Exception {
        mServer.enqueue(new MockResponse().setBody(
                "{\"code\":0,\"msg\":\"ok\",\"data\":{\"name\":\"cat\",\"count\":3}}"));
        // setSign turns on the signing policy, and the key "k" comes back unchanged on the
        // response.
        UrlConfig url = new UrlConfig("list/item").setSign().key("k").build();
        ItemResult result = new ItemResult();

        EasyNet.startRequest(url, new Input("7"), result);
        result.await();

        assertNull(result.failure.get());
        Item item = result.success.get().getData();
        assertEquals("cat", item.name);
        assertEquals(3, item.count);
        assertEquals("k", result.success.get().getKey());
        assertTrue(result.onMainThread);

        // Returns the request the server received for this call.
        RecordedRequest request = mServer.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("/list/item", request.getRequestUrl().encodedPath());
        assertEquals("7", request.getRequestUrl().queryParameter("id"));
        assertEquals("10000", request.getRequestUrl().queryParameter("vApp"));
        // empty values are dropped before the request is built
        assertNull(request.getRequestUrl().queryParameter("blank"));
        assertNull(request.getRequestUrl().queryParameter("empty"));
        String sent = request.getRequestUrl().toString();
        // The signed text is the sent URL up to "&s=", and its length must equal the s parameter.
        String signed = sent.substring(0, sent.indexOf("&s="));
        assertEquals(String.valueOf(signed.length()), request.getRequestUrl().queryParameter("s"));
    }

    @Test
    public void postSendsAFormAndSignsTheUrlWithTheBodyParams() throws Exception {
        mServer.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"name\":\"dog\"}}"));
        // usePost sends the parameters as a form body instead of in the query.
        UrlConfig url = new UrlConfig("comment/add").usePost().setSign().build();
        ItemResult result = new ItemResult();

        EasyNet.startRequest(url, new Input("42"), result);
        result.await();

        assertEquals("dog", result.success.get().getData().name);
        RecordedRequest request = mServer.takeRequest();
        assertEquals("POST", request.getMethod());
        // The parameter is in the body only, not in the query.
        assertEquals("id=42", request.getBody().readUtf8());
        assertNull(request.getRequestUrl().queryParameter("id"));
        // the signed text is the sent URL (without &s=) plus "&id=42"
        String sent = request.getRequestUrl().toString();
        // The length of the URL before "&s=" plus 6 for "&id=42"; a 45-character prefix gives
        // s=51.
        int signedLength = sent.indexOf("&s=") + "&id=42".length();
        assertEquals(String.valueOf(signedLength), request.getRequestUrl().queryParameter("s"));
    }

    @Test
    public void serverErrorCodeInTheEnvelopeReachesOnFailure() throws Exception {
        // A nonzero code in the envelope must fail with that code, even though the HTTP call
        // succeeded.
        mServer.enqueue(new MockResponse().setBody("{\"code\":10007,\"msg\":\"removed\",\"data\":null}"));
        ItemResult result = new ItemResult();

        EasyNet.startRequest(new UrlConfig("video/detail").build(), null, result);
        result.await();

        assertNull(result.success.get());
        assertEquals(10007, result.failure.get().getErrorCode());
        assertTrue(result.onMainThread);
    }

    @Test
    public void refusedConnectionReachesOnFailureWithTheUnknownCode() throws Exception {
        // Binding port 0 picks a free port; the socket is closed again, so a connection to it is
        // refused.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        HttpGlobalConfig.setHost("http://127.0.0.1:" + port);
        ItemResult result = new ItemResult();

        EasyNet.startRequest(new UrlConfig("list/item").build(), null, result);
        result.await();

        NetException failure = result.failure.get();
        assertNotNull(failure);
        // Transport errors carry ERR_CODE_UNKNOWN, not a server code.
        assertEquals(Constants.ERR_CODE_UNKNOWN, failure.getErrorCode());
    }

    @Test
    public void stringCallbackGetsTheRawBody() throws Exception {
        // With a String callback the body is passed through as-is, with no envelope parsing.
        mServer.enqueue(new MockResponse().setBody("plain text"));
        Result<String> result = new StringResult();

        EasyNet.startRequest(new UrlConfig("raw").build(), null, result);
        result.await();

        assertEquals("plain text", result.success.get().getData());

        // an HTTP error page is a failure, not data
        mServer.enqueue(new MockResponse().setResponseCode(404).setBody("not found"));
        Result<String> missing = new StringResult();
        EasyNet.startRequest(new UrlConfig("raw").build(), null, missing);
        missing.await();
        assertNull(missing.success.get());
        // A 404 fails with ERR_CODE_UNKNOWN instead of returning "not found" as data.
        assertEquals(Constants.ERR_CODE_UNKNOWN, missing.failure.get().getErrorCode());
    }

    private static class StringResult extends Result<String> implements INetCallback<String> {
    }
}
