/*
 * Drives ReportSDK with one feed ad encoded as JSON, then checks the requests recorded by the
 * StubServer inside AdTestEnv. It covers exposure, click area, video progress and deep link, each
 * of which must reach the ad log paths, the ad's monitor URLs, or both, with the expected params.
 * setUp builds the ad before each test and tearDown closes the environment. Because the sends
 * happen asynchronously, report polls the recorded requests until one with the given path and
 * param value appears. The last test cuts the network so a report fails and is stored in
 * AdDataManager, then checks it is sent once the network returns.
 */
package com.vivo.reportsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.adsdk.AdTestEnv;
import com.vivo.adsdk.common.VivoADSDK;
import com.vivo.adsdk.common.util.AdDataManager;
import com.vivo.video.netlibrary.JsonUtils;
import com.vivo.video.online.model.AdsItem;
import com.vivo.video.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * ReportSDK as the feed's ad items call it, with the ad JSON they encode.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportSDKTest {

    private AdTestEnv mEnv;
    /**
     * The ad JSON that every ReportSDK call in this class receives; it is rebuilt in setUp, so no
     * test sees changes made by another.
     */
    private String mAd;

    @Before
    public void setUp() throws Exception {
        mEnv = new AdTestEnv();
        mEnv.init();
        AdsItem item = new AdsItem();
        item.positionId = "feed";
        item.subcode = 1;
        item.adUuid = "ad-feed-1";
        item.token = "token-feed-1";
        item.adStyle = 1;
        item.fileFlag = 1;
        item.materials = new AdsItem.Materials();
        item.materials.uuid = "m-feed-1";
        item.materials.fileUrl = "https://material.example/ad_splash.png";
        item.monitorUrls = new ArrayList<>();
        // events and types are parallel arrays: the monitor URL of type types[i] gets
        // ev=events[i], so a later lookup such as report(..., "ev", "show") shows which monitor
        // fired.
        String[] events = {"show", "click", "start", "end"};
        int[] types = {2, 3, 5, 9};
        for (int i = 0; i < types.length; i++) {
            AdsItem.MonitorUrls url = new AdsItem.MonitorUrls();
            url.type = types[i];
            url.level = 2;
            url.url = "https://monitor.example/track?ev=" + events[i];
            item.monitorUrls.add(url);
        }
        mAd = JsonUtils.encode(item);
    }

    @After
    public void tearDown() {
        mEnv.close();
    }

    /**
     * Blocks through AdTestEnv.waitFor until at least one matching request exists, then returns
     * the first; path plus value is the label for that wait.
     */
    private StubServer.Request report(String path, String key, String value) {
        AdTestEnv.waitFor(path + " " + value, () -> !reports(path, key, value).isEmpty());
        return reports(path, key, value).get(0);
    }

    private List<StubServer.Request> reports(String path, String key, String value) {
        List<StubServer.Request> found = new ArrayList<>();
        // A request matches only if its key param equals value; because value.equals is called on
        // the expected side, a request without the param is skipped rather than failing.
        for (StubServer.Request request : mEnv.api.reports(path)) {
            if (value.equals(request.param(key))) {
                found.add(request);
            }
        }
        return found;
    }

    @Test
    public void exposureIsReportedOnceTheViewIsSeen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View adView = new View(activity);
        activity.setContentView(adView, new FrameLayout.LayoutParams(200, 200));
        // The view starts hidden so that exposure cannot be reported before the visibility change
        // below.
        adView.setVisibility(View.INVISIBLE);
        List<String> events = new CopyOnWriteArrayList<>();
        ReportSDK.getInstance().adTrackExposure(activity, adView, mAd, new ExposureEventListener() {
            @Override
            public void onExposureSuccess() {
                events.add("exposed");
            }

            @Override
            public void onStop() {
                events.add("stop");
            }

            @Override
            public void onTrack() {
                events.add("track");
            }
        });
        // With the view still hidden, 300 ms of main looper time yields exactly three onTrack
        // calls and no exposure.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("[track, track, track]", events.toString());

        adView.setVisibility(View.VISIBLE);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Once the view is visible, exposure and then stop follow within 100 ms, after the earlier
        // track calls.
        assertEquals("[track, track, track, exposed, stop]", events.toString());
        StubServer.Request show = report("adlog.example/show", "cfrom", "211");
        // The show log carries the fields set in setUp: uuid from adUuid, token, puuid from
        // positionId and muuid from materials.uuid.
        assertEquals("ad-feed-1", show.param("uuid"));
        assertEquals("token-feed-1", show.param("token"));
        assertEquals("feed", show.param("puuid"));
        assertEquals("m-feed-1", show.param("muuid"));
        report("monitor.example/track", "ev", "show");
    }

    @Test
    public void clickAreaVideoProgressAndDeepLinkReportsCarryTheirParams() {
        ReportSDK.getInstance().adReportClickArea(2, mAd);
        // Click area 2 appears as clickarea on both the ad log click and the click monitor URL.
        assertEquals("2", report("adlog.example/click", "cfrom", "212").param("clickarea"));
        assertEquals("2", report("monitor.example/track", "ev", "click").param("clickarea"));

        ReportSDK.getInstance().adReportVideoProgress(7, ReportSDK.VideoProgress.P14, mAd);
        StubServer.Request quarter = report("adlog.example/videoplay", "cfrom", "119");
        // P14 is sent as viewbar 0.25 under cfrom 119, and the first argument, 7, becomes pageid.
        assertEquals("0.25", quarter.param("viewbar"));
        assertEquals("7", quarter.param("pageid"));
        ReportSDK.getInstance().adReportVideoProgress(7, ReportSDK.VideoProgress.P00, mAd);
        // P00 is logged under a different cfrom, 117, and also fires the start monitor URL.
        report("adlog.example/videoplay", "cfrom", "117");
        report("monitor.example/track", "ev", "start");

        ReportSDK.getInstance().adReoprtDeepLink(1, 1, "No support activity.", mAd);
        StubServer.Request deepLink = report("adlog.example/upDeeplink", "cfrom", "215");
        // The deep link status and reason passed in come back unchanged as params.
        assertEquals("1", deepLink.param("status"));
        assertEquals("No support activity.", deepLink.param("reason"));
    }

    @Test
    public void failedReportIsKeptAndSentAgainOnTheNextNetworkChange() {
        // No network and an unreachable port together make the click report fail.
        mEnv.setNetwork(-1);
        VivoADSDK.getInstance().useTestServer("http://127.0.0.1:1/");
        ReportSDK.getInstance().adReportClickArea(0, mAd);
        AdDataManager db = new AdDataManager();
        // The failed request must be stored exactly once before the server is restored.
        AdTestEnv.waitFor("failure kept", () -> db.getUnSuccReportRequests().size() == 1);
        VivoADSDK.getInstance().useTestServer(mEnv.server.getBaseUrl());
        // Restoring the server and idling the main looper do not resend anything; only a network
        // change does.
        ShadowLooper.idleMainLooper();
        assertTrue(mEnv.api.reports("monitor.example/track").isEmpty());

        mEnv.setNetwork(ConnectivityManager.TYPE_WIFI);
        // Switching to Wi-Fi makes the stored click monitor request reach the server.
        report("monitor.example/track", "ev", "click");
        AdTestEnv.waitFor("sent mark", () -> db.getUnSuccReportRequests().isEmpty());
        // The stored failure is then cleared, and the ad log click never arrives, so only the
        // monitor request was stored and resent.
        assertTrue(mEnv.api.reports("adlog.example/click").isEmpty());
    }
}
