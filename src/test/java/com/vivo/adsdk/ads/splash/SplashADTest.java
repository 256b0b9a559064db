/*
 * Drives the ad SDK end to end under Robolectric. Each test gets a fresh AdTestEnv, calls init to
 * fetch the config, then shows a SplashAD in a throwaway activity. It then checks the ad view, the
 * listener callbacks and the report requests the StubServer recorded. Listener callbacks are
 * appended to mEvents as strings, and show clears that list, so assertions compare exact strings
 * such as "dismiss SKIP_AD". Countdown and dismissal are advanced by idling the main looper's
 * clock, while reports are polled through AdTestEnv.waitFor.
 */
package com.vivo.adsdk.ads.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vivo.adsdk.AdTestEnv;
import com.vivo.adsdk.common.VivoADSDK;
import com.vivo.adsdk.common.adview.SplashAdView;
import com.vivo.adsdk.common.constants.VivoADConstants;
import com.vivo.adsdk.common.impl.VivoADSDKImpl;
import com.vivo.adsdk.common.util.AdDataManager;
import com.vivo.adsdk.common.util.SdkConfigManager;
import com.vivo.video.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The ad SDK as the app runs it: AdsTask's init, then SplashActivity's SplashAD.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashADTest {

    /**
     * Target page handed to SplashADSettings; it only has to be an Activity class, so the started
     * intent's component can be compared by class name.
     */
    public static class HomePage extends Activity {
    }

    /**
     * Made anew in setUp for every test and stopped in tearDown, so no server or SDK singleton
     * state carries from one test to the next.
     */
    private AdTestEnv mEnv;
    /**
     * Both are replaced by every show call, so find and the isFinishing checks always refer to the
     * latest ad shown.
     */
    private Activity mActivity;
    private FrameLayout mContainer;
    /**
     * Copy-on-write so that callbacks can append while waitFor's lambdas poll it with contains.
     * Each entry is a callback name plus its argument's toString.
     */
    private final List<String> mEvents = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Starts the server and resets the SDK and security singletons. init is left to each test,
        // because some tests must first change the network or the server URL.
        mEnv = new AdTestEnv();
    }

    @After
    public void tearDown() {
        // Stops the StubServer started in setUp; JUnit runs this even when the test failed.
        mEnv.close();
    }

    /**
     * Builds a resumed activity whose content is an empty FrameLayout, configures the splash
     * settings and calls show. It does not wait for the ad, so callers either assert an immediate
     * result or poll mEvents.
     */
    private void show(String positionId) {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mContainer = new FrameLayout(mActivity);
        mActivity.setContentView(mContainer);
        mEvents.clear();
        SplashADSettings settings = new SplashADSettings(positionId);
        settings.setShowAnimation(new AlphaAnimation(0.0f, 1.0f));
        settings.setTargetClass(HomePage.class);
        // With this set, ending the ad also finishes mActivity, which the countdown test checks
        // through isFinishing.
        settings.setCloseCurrentActiviyAfterSkip(true);
        // Both limits are 5 s, below the 10 s that AdTestEnv.waitFor allows.
        settings.setAdQueryTimeout(5000);
        settings.setAdDownloadMtTimeout(5000);
        // Each callback appends a readable string, for example onNoAD(7) becomes "no ad 7" and a
        // SKIP_AD dismissal becomes "dismiss SKIP_AD".
        new SplashAD(mActivity, mContainer, settings, new SplashADListener() {
            @Override
            public void onAdPlayerStart(int type) {
                mEvents.add("player start");
            }

            @Override
            public void onNoAD(int error) {
                mEvents.add("no ad " + error);
            }

            @Override
            public void onADPresent() {
                mEvents.add("present");
            }

            @Override
            public void onADDismiss(VivoADConstants.DismissReason reason) {
                mEvents.add("dismiss " + reason);
            }

            @Override
            public void onADClicked() {
                mEvents.add("clicked");
            }

            @Override
            public void onNeedJump(VivoADConstants.AdJumpType jumpType, String params) {
                mEvents.add("jump " + jumpType + " " + params);
            }
        }).show();
        // Runs the main-thread work posted by show, so outcomes decided at once, such as a frozen
        // or unknown position, are already in mEvents when show returns.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Polls until onADPresent, then casts the container's first child, which relies on SplashAD
     * adding its view at index 0.
     */
    private SplashAdView showAd(String positionId) {
        show(positionId);
        AdTestEnv.waitFor("ad present", () -> mEvents.contains("present"));
        return (SplashAdView) mContainer.getChildAt(0);
    }

    /**
     * Finds an SDK view by resource name through getIdentifier, since the test has no R class
     * holding the SDK's ids.
     */
    private <T extends View> T find(View view, String id) {
        return view.findViewById(mActivity.getResources().getIdentifier(id, "id", mActivity.getPackageName()));
    }

    /**
     * Blocks until at least one matching report exists and returns the oldest; a report that never
     * arrives fails the test after 10 s.
     */
    private StubServer.Request report(String path, String event) {
        AdTestEnv.waitFor(path + " " + event, () -> !reports(path, event).isEmpty());
        return reports(path, event).get(0);
    }

    /**
     * Matches the event against either the cfrom or the ev query parameter, so one helper serves
     * both the reports paths and the monitor track path.
     */
    private List<StubServer.Request> reports(String path, String event) {
        List<StubServer.Request> found = new CopyOnWriteArrayList<>();
        for (StubServer.Request request : mEnv.api.reports(path)) {
            if (event.equals(request.param("cfrom")) || event.equals(request.param("ev"))) {
                found.add(request);
            }
        }
        return found;
    }

    /**
     * First run on mobile data: init keeps the config, and preparing a position only records its
     * material URL without caching the file. After a simulated restart on Wi-Fi, init pulls that
     * recorded material, which empties the list and puts the URL in the cache.
     */
    @Test
    public void initFetchesAndKeepsTheConfigAndPullsTheMaterialsRecordedBefore() throws Exception {
        mEnv.setNetwork(ConnectivityManager.TYPE_MOBILE);
        mEnv.init();
        assertEquals(1, SdkConfigManager.getInstance().getConfig().getStatus());
        // Checks the persisted config JSON in SharedPreferences, not just the in-memory copy that
        // newProcess drops.
        assertTrue(mEnv.app.getSharedPreferences("vivo_adsdk_prefs", 0)
                .getString("com.vivo.adsdk.spkey.SDK_CONFIG", "").contains("splash_frozen"));
        // Off Wi-Fi the materials of prepared ads are only recorded.
        AdDataManager db = new AdDataManager();
        VivoADSDKImpl.getInstance().prepareAdModules("YOUR_SPLASH_POSITION_ID");
        // The recording is polled, because it may complete after prepareAdModules returns.
        AdTestEnv.waitFor("material recorded", () -> db.getExpiredMaterialTasks().size() == 1);
        String url = db.getExpiredMaterialTasks().get(0);
        assertFalse(VivoADSDKImpl.getInstance().getAdCache().exists2(url));

        // Only the SDK singleton is dropped; the app's preferences and database stay, so the
        // AdDataManager made above still sees the same recorded tasks.
        AdTestEnv.newProcess();
        mEnv.setNetwork(ConnectivityManager.TYPE_WIFI);
        mEnv.init();
        AdTestEnv.waitFor("material pulled", () -> db.getExpiredMaterialTasks().isEmpty());
        assertTrue(VivoADSDKImpl.getInstance().getAdCache().exists2(url));
    }

    /**
     * The default seed's ad loads its image, is tagged "Ad" and counts down from 3 s. The show
     * report carries the seed's uuid, token, position and material ids, and the monitor gets load
     * and show tracks.
     */
    @Test
    public void servedAdShowsCountsDownAndOpensTheTargetPage() {
        mEnv.init();
        SplashAdView view = showAd("YOUR_SPLASH_POSITION_ID");
        ImageView image = find(view, "vivo_ad_sdk_id_splash_img");
        assertNotNull(image.getDrawable());
        assertEquals("Ad", this.<TextView>find(view, "vivo_ad_sdk_id_splash_tag").getText().toString());
        TextView countdown = find(view, "vivo_ad_sdk_id_splash_skip_countdown");
        assertEquals("3 s", countdown.getText().toString());
        StubServer.Request show = report("reports.example/show", "211");
        assertEquals("ad-splash-1", show.param("uuid"));
        assertEquals("token-splash-1", show.param("token"));
        assertEquals("YOUR_SPLASH_POSITION_ID", show.param("puuid"));
        assertEquals("m-splash-1", show.param("muuid"));
        report("monitor.example/track", "load");
        report("monitor.example/track", "show");

        // Virtual time: 2 s takes the countdown from "3 s" to "1 s" with the activity still open.
        // One more second ends it with COUNT_FINISH, starts HomePage and finishes the activity.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("1 s", countdown.getText().toString());
        assertFalse(mActivity.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(mEvents.contains("dismiss COUNT_FINISH"));
        assertEquals(HomePage.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mActivity.isFinishing());
        // A count finish sends no ggtganmd 111 report, whereas the skip in the next test does.
        assertTrue(reports("reports.example/ggtganmd", "111").isEmpty());
    }

    /**
     * A tap at (40, 60) is a click: the listener hears it along with the URL jump, and the click
     * report and the monitor track both carry the coordinates as "40.0*60.0". Skip then dismisses
     * with SKIP_AD, still starts the next page and sends the 111 report with a positive showTime.
     */
    @Test
    public void clickIsReportedAndHandedOverThenSkipEndsTheAd() {
        mEnv.init();
        SplashAdView view = showAd("YOUR_SPLASH_POSITION_ID");
        long now = SystemClock.uptimeMillis();
        // DOWN and UP 50 ms apart at the same point, a short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 40, 60, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(mEvents.contains("clicked"));
        assertTrue(mEvents.contains("jump URL https://www.example.com/landing"));
        assertEquals("40.0*60.0", report("reports.example/click", "212").param("coords"));
        assertEquals("40.0*60.0", report("monitor.example/track", "click").param("coords"));

        find(view, "vivo_ad_sdk_id_splash_skip_btn").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(mEvents.contains("dismiss SKIP_AD"));
        assertNotNull(shadowOf(mActivity).getNextStartedActivity());
        assertTrue(Long.parseLong(report("reports.example/ggtganmd", "111").param("showTime")) > 0);
    }

    /**
     * Edits the seed so the first ad is an APP-style ad with appInfo, and adds a copy for
     * splash_no_ad that also has a deepLink with status 1. The first ad jumps as APP with the
     * appInfo JSON, while the copy jumps as SELF_DEFINE with the deep link URL even though it
     * still carries the appInfo.
     */
    @Test
    public void clickOnAnAppAdOrADeepLinkAdHandsThatOver() throws Exception {
        mEnv.useSeed(seed -> {
            JsonObject appAd = seed.getAsJsonArray("ads").get(0).getAsJsonObject();
            appAd.addProperty("adStyle", VivoADConstants.ADStyle.APP);
            appAd.add("appInfo", JsonParser.parseString("{\"appPackage\":\"com.example.game\"}"));
            JsonObject linkAd = appAd.deepCopy();
            linkAd.addProperty("positionId", "splash_no_ad");
            linkAd.add("deepLink", JsonParser.parseString("{\"url\":\"game://open\",\"status\":1}"));
            seed.getAsJsonArray("ads").add(linkAd);
        });
        mEnv.init();
        showAd("YOUR_SPLASH_POSITION_ID").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(mEvents.toString(), mEvents.contains("jump APP {\"appPackage\":\"com.example.game\"}"));

        // show clears mEvents and replaces mActivity, so only this second ad's jump can match.
        showAd("splash_no_ad").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(mEvents.toString(), mEvents.contains("jump SELF_DEFINE game://open"));
    }

    /**
     * Expected codes: an unreachable config server gives 2, as does splash_no_ad, a frozen
     * position gives 7, a position absent from the config gives 8, and a config with status 2
     * gives 6.
     */
    @Test
    public void noAdAFrozenOrAnEmptyConfigGivesItsErrorCode() throws Exception {
        // The config can't be fetched: nothing is kept, so the config is empty.
        VivoADSDK.getInstance().useTestServer("http://127.0.0.1:1/");
        mEnv.init();
        show("YOUR_SPLASH_POSITION_ID");
        // No waitFor is needed here: with no config, the error arrives within show's own
        // main-looper idle.
        assertEquals("[no ad 2]", mEvents.toString());

        AdTestEnv.newProcess();
        VivoADSDK.getInstance().useTestServer(mEnv.server.getBaseUrl());
        mEnv.init();
        show("splash_no_ad");
        // Unlike the frozen and unknown positions checked next, this result has to be polled.
        AdTestEnv.waitFor("no ad", () -> !mEvents.isEmpty());
        assertEquals("[no ad 2]", mEvents.toString());
        show("splash_frozen");
        assertEquals("[no ad 7]", mEvents.toString());
        show("unknown_position");
        assertEquals("[no ad 8]", mEvents.toString());

        // useSeed re-registers the API with the changed config; newProcess makes the next init
        // fetch it rather than reuse the SDK's earlier instance.
        mEnv.useSeed(seed -> seed.getAsJsonObject("config").addProperty("status", 2));
        AdTestEnv.newProcess();
        mEnv.init();
        show("YOUR_SPLASH_POSITION_ID");
        assertEquals("[no ad 6]", mEvents.toString());
    }
}
