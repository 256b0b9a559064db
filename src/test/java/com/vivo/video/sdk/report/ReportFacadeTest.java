/*
 * Drives the ReportFacade entry points end to end under Robolectric. Before each test, setUp
 * resets the analytics SDK's process state and starts a StubServer, then points the config query
 * and four upload routes at it through the application metadata. Each test then calls initialize,
 * which waits for the config query, before it reports anything. Results are read either from the
 * requests the server recorded, through AnalyticsTests.received, or from the SDK's SQLite stores,
 * counted by rows. Several tests stop the server and restart it on the same port to show that
 * stored events survive and go out later.
 */
package com.vivo.video.sdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vivo.analytics.AnalyticsTests;
import com.vivo.analytics.VivoDataReport;
import com.vivo.analytics.device.Config;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.web.JSInterface;
import com.vivo.security.SecurityInit;
import com.vivo.security.SecurityTests;
import com.vivo.video.app.network.HostServerResponse;
import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.netlibrary.HttpGlobalConfig;
import com.vivo.video.netlibrary.UrlConfig;
import com.vivo.video.sdk.report.inhouse.other.ReportLaunchSourceBean;
import com.vivo.video.sdk.report.inhouse.other.SingleReportUtils;
import com.vivo.video.sdk.report.inhouse.shortvideo.RecommendBean;
import com.vivo.video.sdk.report.inhouse.shortvideo.VideoItemClickBean;
import com.vivo.video.sdk.report.thirdparty.ThirdPartyReport;
import com.vivo.video.sdk.report.thirdparty.bean.ThirdPlayBean;
import com.vivo.video.sdk.report.thirdparty.bean.ThirdPlayErrorBean;
import com.vivo.video.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

/**
 * The app's reports through ReportFacade, uploaded by the analytics SDK to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportFacadeTest {

    /**
     * Paths relative to the server's base URL, one per upload route; setUp pairs imediateUrl with
     * SINGLE_IMD, delayUrl with SINGLE_DELAY, imediatetraceUrl with TRACE_IMD and traceUrl with
     * TRACE_DELAY.
     */
    private static final String SINGLE_IMD = "client/upload/reportSingleImd";
    private static final String SINGLE_DELAY = "client/upload/reportSingleDelay";
    private static final String TRACE_IMD = "client/upload/reportTraceImd";
    private static final String TRACE_DELAY = "client/upload/reportTraceDelay";

    private Application mApp;
    private StubServer mServer;
    /**
     * The port the first server got from start(0), kept so that restartServer can come back at the
     * address the metadata URLs already name.
     */
    private int mPort;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        GlobalContext.set(mApp);
        // the SDK's singletons keep the context of the test that built them
        AnalyticsTests.newProcess();
        mServer = StubServer.start(0);
        mPort = mServer.getPort();
        // as NetworkTask does before ReportTask: the uploads are encrypted with its cipher
        SecurityTests.reset(mServer);
        SecurityInit.initialize(mApp);
        // The metadata is written before any test calls initialize, so the SDK's first config
        // query and every upload already go to this test's server.
        Bundle meta = shadowOf(mApp.getPackageManager())
                .getInternalMutablePackageInfo(mApp.getPackageName()).applicationInfo.metaData;
        meta.putString("com.vivo.analytics.ConfigUrl", mServer.getBaseUrl() + "conf/query");
        meta.putString("com.vivo.analytics.delayUrl", mServer.getBaseUrl() + SINGLE_DELAY);
        meta.putString("com.vivo.analytics.imediateUrl", mServer.getBaseUrl() + SINGLE_IMD);
        meta.putString("com.vivo.analytics.traceUrl", mServer.getBaseUrl() + TRACE_DELAY);
        meta.putString("com.vivo.analytics.imediatetraceUrl", mServer.getBaseUrl() + TRACE_IMD);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Blocks until exactly one config query has reached the server, so reports are made only after
     * the SDK has its configuration; if a second query arrived before the check ran, the size
     * would never equal 1 and await would time out.
     */
    private void initialize() throws Exception {
        VivoDataReport.getInstance(mApp).initialize();
        await(() -> received("conf/query").size() == 1);
    }

    /**
     * The condition that await polls; unlike Supplier it may throw, since the checks read the
     * server's records and open databases.
     */
    private interface Check {
        boolean done() throws Exception;
    }

    /** Lets the main looper run (and, with the scheduler, its delay pass) until check holds. */
    private static void await(Check check, boolean scheduler) throws Exception {
        // Gives the check ten seconds of wall time; past the deadline the assertion fails the
        // test.
        long end = System.currentTimeMillis() + 10000;
        while (!check.done()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass runs the main looper's due tasks. With scheduler true it also moves the
            // looper clock 180000 ms (three minutes), so delayed tasks come due, and the sleep
            // gives other threads time between passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(scheduler ? 180000 : 0));
            Thread.sleep(20);
        }
    }

    /**
     * Without the clock jump, only tasks that are already due run.
     */
    private static void await(Check check) throws Exception {
        await(check, false);
    }

    /**
     * Requests the server recorded for one path, in the order they arrived; body picks request
     * index and returns its JSON body object.
     */
    private JsonArray received(String path) throws Exception {
        return AnalyticsTests.received(mServer, path);
    }

    private JsonObject body(String path, int index) throws Exception {
        return received(path).get(index).getAsJsonObject().getAsJsonObject("body");
    }

    /** Rows of a table of one of the SDK's databases (0 before the SDK has made it). */
    private int rows(String db, String table, String where) {
        // The file is checked first because opening with OPEN_READONLY alone fails on a missing
        // file instead of creating it.
        if (!mApp.getDatabasePath(db).exists()) {
            return 0;
        }
        SQLiteDatabase database = SQLiteDatabase.openDatabase(mApp.getDatabasePath(db).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try {
            // where is a WHERE clause without the keyword, and null counts all rows; a table that
            // does not exist yet throws SQLiteException, which also reads as 0.
            return (int) DatabaseUtils.queryNumEntries(database, table, where);
        } catch (SQLiteException e) {
            return 0;
        } finally {
            // Closed in finally so the read-only handle is released whether the count succeeded or
            // threw.
            database.close();
        }
    }

    /**
     * Single events the SDK still holds in SingleEventDB.db; the tests expect this to go back to 0
     * once the server has accepted an upload.
     */
    private int storedSingles() {
        return rows("SingleEventDB.db", "single_event", null);
    }

    private int storedTraceEvents() {
        // Counts only trace rows whose type column is 2.
        return rows("DataReportDB.db", "trace", "type = 2");
    }

    private void restartServer() throws Exception {
        // A new instance on the same port, so the URLs already in the metadata reach it again;
        // mServer now refers to it, and tearDown stops this one.
        mServer = StubServer.start(mPort);
    }

    /**
     * An immediate event is posted at once to SINGLE_IMD, carrying its id, its bean's pkg_name
     * param and the app package under common, and nothing stays stored. With the server down, the
     * next event is stored instead, and manualReport after the restart sends it on the delayed
     * route and empties the store.
     */
    @Test
    public void immediateSingleEventIsPostedAndKeptUntilAcceptedWhenTheServerIsDown() throws Exception {
        initialize();
        ReportFacade.onSingleImmediateEvent("00001|051", new ReportLaunchSourceBean("com.other"));
        await(() -> received(SINGLE_IMD).size() == 1);
        JsonObject body = body(SINGLE_IMD, 0);
        JsonObject task = body.getAsJsonArray("tasks").get(0).getAsJsonObject();
        assertEquals("00001|051", task.get("event_id").getAsString());
        assertEquals("com.other", task.getAsJsonObject("params").get("pkg_name").getAsString());
        assertEquals("com.vivo.video", body.getAsJsonObject("common").get("app_package").getAsString());
        assertEquals(0, storedSingles());

        // Stopping the server makes the immediate post fail, and that failure is what leaves the
        // second event in the single store.
        mServer.stop();
        ReportFacade.onSingleImmediateEvent("00002|051", null);
        await(() -> storedSingles() == 1);
        restartServer();
        ReportFacade.manualReport();
        await(() -> received(SINGLE_DELAY).size() == 1 && storedSingles() == 0);
        assertEquals("00002|051", body(SINGLE_DELAY, 0).getAsJsonArray("tasks").get(0).getAsJsonObject()
                .get("event_id").getAsString());
    }

    /**
     * Delayed singles and traces are stored while the server is down and survive a scheduler pass
     * that cannot reach it. Once the server is back, they go out in one batch per route.
     */
    @Test
    public void delayedEventsAreStoredAndSentInOneBatchWhenTheSchedulerRuns() throws Exception {
        initialize();
        mServer.stop();
        // The single stored event: the test later finds it as 00003|051 with message 1.
        SingleReportUtils.reportSettingStatus(1, 0);
        ReportFacade.onTraceDelayEvent("001|002|01|051");
        // an immediate trace that can't go is stored with the delayed ones
        ReportFacade.onTraceImmediateEvent("001|003|01|051", null);
        // Two stored traces: the delayed one and the immediate one whose post failed.
        await(() -> storedSingles() == 1 && storedTraceEvents() == 2);
        // the scheduler runs while the server is down: nothing is lost
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        Thread.sleep(300);
        assertEquals(1, storedSingles());
        assertEquals(2, storedTraceEvents());

        restartServer();
        // A new delayed single joins the stored one, and await keeps jumping the clock until each
        // delayed route has received one request.
        ReportFacade.onSingleDelayEvent(new SingleEvent("00004|051", "100", "20", null));
        await(() -> received(SINGLE_DELAY).size() == 1 && received(TRACE_DELAY).size() == 1, true);
        JsonArray tasks = body(SINGLE_DELAY, 0).getAsJsonArray("tasks");
        // The newest event comes first in the batch: 00004 at index 0 and the stored status event
        // at index 1.
        assertEquals(2, tasks.size());
        JsonObject status = tasks.get(1).getAsJsonObject();
        assertEquals("00003|051", status.get("event_id").getAsString());
        assertEquals("1", status.getAsJsonObject("params").get("message").getAsString());
        assertEquals("00004|051", tasks.get(0).getAsJsonObject().get("event_id").getAsString());
        JsonArray traces = body(TRACE_DELAY, 0).getAsJsonArray("session");
        assertEquals(2, traces.size());
        assertEquals("001|002|01|051", traces.get(0).getAsJsonObject().get("event_id").getAsString());
        // The stores empty only after the server has accepted the batch, so this is awaited rather
        // than asserted at once.
        await(() -> storedSingles() == 0 && storedTraceEvents() == 0);
    }

    /**
     * Pausing and stopping the one started activity sends the stored delayed single, with neither
     * manualReport nor a scheduler pass.
     */
    @Test
    public void delayedEventsGoWhenTheAppLeavesTheScreen() throws Exception {
        initialize();
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        ReportFacade.onSingleDelayEvent("00005|051", null);
        await(() -> storedSingles() == 1);
        activity.pause().stop();
        await(() -> received(SINGLE_DELAY).size() == 1 && storedSingles() == 0);
    }

    /**
     * Both jump traces go out in one session whose common part has a session_id. Index 0 carries
     * content_id v1, and index 1 is the 003|004 event with its trace_id and rqcontent_id v2.
     */
    @Test
    public void traceSessionsAndMonitorEventsReachTheServerWithTheirFields() throws Exception {
        initialize();
        ReportFacade.onTraceJumpDelayEvent("003|004|01|051", new VideoItemClickBean("9", "2", "1", "v1"));
        ReportFacade.onTraceJumpDelayEvent("008|015|01|051", new RecommendBean("0", "v1", "v2"));
        ReportFacade.manualReport();
        await(() -> received(TRACE_DELAY).size() == 1);
        JsonObject session = body(TRACE_DELAY, 0);
        assertTrue(session.getAsJsonObject("common").has("session_id"));
        JsonArray events = session.getAsJsonArray("session");
        assertEquals(2, events.size());
        assertEquals("v1", events.get(0).getAsJsonObject().getAsJsonObject("params").get("content_id").getAsString());
        JsonObject jump = events.get(1).getAsJsonObject();
        assertEquals("003|004|01|051", jump.get("trace_id").getAsString());
        assertEquals("v2", jump.getAsJsonObject("params").get("rqcontent_id").getAsString());

        // An immediate trace posts alone to TRACE_IMD, with its id under event_id.
        ReportFacade.onTraceImmediateEvent("008|001|02|051", new VideoItemClickBean("9", "0", "1", "v3"));
        await(() -> received(TRACE_IMD).size() == 1);
        assertEquals("008|001|02|051", body(TRACE_IMD, 0).getAsJsonArray("session").get(0).getAsJsonObject()
                .get("event_id").getAsString());

        // Although it is reported through onMonitorImmediateEvent, the monitor event is expected
        // on the SINGLE_DELAY route, with duration as a string and its map under params.
        ReportFacade.onMonitorImmediateEvent(new SingleEvent("m1", "100", "5",
                Collections.singletonMap("code", "404")));
        await(() -> received(SINGLE_DELAY).size() == 1);
        JsonObject monitor = body(SINGLE_DELAY, 0).getAsJsonArray("tasks").get(0).getAsJsonObject();
        assertEquals("m1", monitor.get("event_id").getAsString());
        assertEquals("5", monitor.get("duration").getAsString());
        assertEquals("404", monitor.getAsJsonObject("params").get("code").getAsString());
    }

    /**
     * registerWebView turns on JavaScript and adds a JSInterface named reportCommand. A page's
     * singleEvent call with immediate true posts the event id and params to SINGLE_IMD.
     */
    @Test
    public void aPageReportsThroughTheRegisteredWebView() throws Exception {
        initialize();
        WebView webView = new WebView(mApp);
        ReportFacade.registerWebView(webView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The WebView shadow keeps the added interface objects, so the page's call is made on the
        // object directly rather than from script.
        JSInterface page = (JSInterface) shadowOf(webView).getJavascriptInterface("reportCommand");
        page.invokeLocal("singleEvent", "{\"eventId\":\"web|1\",\"immediate\":true,\"params\":{\"from\":\"h5\"}}");
        await(() -> received(SINGLE_IMD).size() == 1);
        JsonObject task = body(SINGLE_IMD, 0).getAsJsonArray("tasks").get(0).getAsJsonObject();
        assertEquals("web|1", task.get("event_id").getAsString());
        assertEquals("h5", task.getAsJsonObject("params").get("from").getAsString());
    }

    /**
     * Config posted before initialize filters events: bad is dropped, slow is kept in the store
     * because of the change entry, and fast is posted at once.
     */
    @Test
    public void serverConfigDropsBlacklistedEventsAndDelaysChangedOnes() throws Exception {
        // The config goes to the server before initialize, so the SDK's first query already finds
        // it.
        HttpURLConnection c = (HttpURLConnection) new URL(mServer.getBaseUrl() + "analytics/config").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"event\":{\"change\":\"slow-1\",\"blacklist\":\"bad\"}}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        initialize();
        Config config = Config.getInstance(mApp);
        // Events are reported only once Config answers that bad is blacklisted.
        await(() -> config.isBlacklisted("bad"));
        ReportFacade.onSingleImmediateEvent("bad", null);
        ReportFacade.onSingleImmediateEvent("slow", null);
        ReportFacade.onSingleImmediateEvent("fast", null);
        // One post and one stored row in total, so bad left a mark in neither place.
        await(() -> received(SINGLE_IMD).size() == 1 && storedSingles() == 1);
        assertEquals("fast", body(SINGLE_IMD, 0).getAsJsonArray("tasks").get(0).getAsJsonObject()
                .get("event_id").getAsString());
    }

    /**
     * ThirdPartyReport sends forms to the host set in HttpGlobalConfig. The play event carries its
     * fields as a JSON string under events, while the play error sends its fields flat, with no
     * eventId.
     */
    @Test
    public void thirdPartyReportsPostToThePartnerRoutes() throws Exception {
        HttpGlobalConfig.setHost(mServer.getBaseUrl());
        HttpGlobalConfig.setResponseType(HostServerResponse.class);
        // the urls copy the host when the class loads, maybe in an earlier test: built anew, as in a
        // fresh process
        for (String[] url : new String[][]{{"THIRD_PARTY_API", "partner/backlog"},
                {"THIRD_PARTY_PLAY_ERROR_API", "partner/url_invalid"}}) {
            // Reflection replaces the two static UrlConfigs with ones built against this test's
            // host; setAccessible lets the write pass Java's access checks.
            Field field = ThirdPartyReport.class.getDeclaredField(url[0]);
            field.setAccessible(true);
            field.set(null, new UrlConfig(url[1]).usePost().setSign().build());
        }
        // 55, the sixth constructor argument, is what the test expects back as valuePlayDuration.
        ThirdPartyReport.report(ThirdPlayBean.EVENT_ID, new ThirdPlayBean("v1", 3, 60, 0, 60, 55, 1));
        ThirdPartyReport.reportPlayError(new ThirdPlayErrorBean(1, "v2", "http://127.0.0.1/v2.mp4", 4));
        await(() -> received("partner/backlog").size() == 1 && received("partner/url_invalid").size() == 1);
        JsonObject play = received("partner/backlog").get(0).getAsJsonObject().getAsJsonObject("form");
        assertEquals("play", play.get("eventId").getAsString());
        // events arrives as a JSON string inside the form, so it is parsed a second time.
        JsonObject event = JsonParser.parseString(play.get("events").getAsString()).getAsJsonObject();
        assertEquals("v1", event.get("videoId").getAsString());
        assertEquals(55, event.get("valuePlayDuration").getAsInt());
        JsonObject error = received("partner/url_invalid").get(0).getAsJsonObject().getAsJsonObject("form");
        assertEquals("v2", error.get("videoId").getAsString());
        assertEquals("4", error.get("errorType").getAsString());
        assertEquals("1", error.get("urlType").getAsString());
        assertFalse(error.has("eventId"));
    }
}
