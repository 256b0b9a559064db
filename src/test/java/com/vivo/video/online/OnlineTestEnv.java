package com.vivo.video.online;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.analytics.AnalyticsTests;
import com.vivo.adsdk.AdTestEnv;
import com.vivo.adsdk.common.VivoADSDK;
import com.vivo.adsdk.common.impl.VivoADSDKImpl;
import com.vivo.reportsdk.ReportSDK;
import com.vivo.security.SecurityTests;
import com.vivo.video.app.network.HostApiConfig;
import com.vivo.video.app.sdk.account.HostAccountManager;
import com.vivo.video.baselibrary.account.AccountFacade;
import com.vivo.video.baselibrary.lifecycle.ActivityLifeCycleManager;
import com.vivo.video.baselibrary.router.PageRouter;
import com.vivo.video.baselibrary.router.RouterConstants;
import com.vivo.video.mine.MineTests;
import com.vivo.video.netlibrary.HttpGlobalConfig;
import com.vivo.video.online.shortvideo.ShortVideoRouter;
import com.vivo.video.online.shortvideo.detail.activity.ShortVideoDetailActivity;
import com.vivo.video.online.shortvideo.feeds.DiscoverFragment;
import com.vivo.video.online.shortvideo.feeds.FeedsFragment;
import com.vivo.video.online.shortvideo.feeds.model.ShortVideoLocalDataSource;
import com.vivo.video.online.smallvideo.SmallVideoDataManager;
import com.vivo.video.online.smallvideo.tab.model.SmallVideoLocalDataSource;
import com.vivo.video.online.storage.OnlineStorage;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.playersdk.common.PlaySDKConfig;
import com.vivo.video.player.PlayerConfig;
import com.vivo.video.player.PlayerManager;
import com.vivo.video.stubserver.AdApi;
import com.vivo.video.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The online module as the app's init tasks set it up (network, storage, account), against the one
 * stand-in server of the whole run that the mine tests start: the API classes copy its address once,
 * when they load.
 */
public class OnlineTestEnv {
    public static StubServer sServer;

    public final Application app = RuntimeEnvironment.getApplication();
    /** What the ad SDK reported (exposure, clicks), kept by the ad server's stand-in. */
    public AdApi ads;
    public ActivityController<? extends FragmentActivity> controller;

    /** A fresh process: network and storage tasks, a new event bus, the account service holding no one. */
    public OnlineTestEnv() throws Exception {
        StubServer server = MineTests.setUp();
        if (sServer == null) {
            sServer = server;
        }
        HttpGlobalConfig.setCommonParamsFetcher(HostApiConfig.getCommonParamsFetcher());
        HttpGlobalConfig.setCookieFetcher(HostApiConfig.getCookieFetcher());
        // LifeCycleTask (the player plays only in the foreground); PlayerTask, with the player
        // SDK's reports on the stand-in
        app.registerActivityLifecycleCallbacks(ActivityLifeCycleManager.getInstance());
        PlayerConfig.init(app);
        PlaySDKConfig.getInstance().setReportHost(sServer.getBaseUrl());
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(ShortVideoLocalDataSource.class, "mInstance", null);
        setStatic(SmallVideoLocalDataSource.class, "mInstance", null);
        setStatic(SmallVideoDataManager.class, "mInstance", null);
        // the analytics SDK's singletons keep the context of the test that built them
        AnalyticsTests.newProcess();
        OnlineStorage.getInstance().init();
        setNetwork(ConnectivityManager.TYPE_WIFI);
        HostAccountManager.getInstance().init();
        // AdsTask: the ad SDK (with the security SDK it starts) and the report SDK; their reports
        // and the ads' monitor urls go to the stand-in too
        ads = AdApi.register(sServer, AdApi.SEED);
        SecurityTests.reset(sServer);
        AdTestEnv.newProcess();
        VivoADSDK.getInstance().useTestServer(sServer.getBaseUrl());
        boolean[] configured = new boolean[1];
        VivoADSDKImpl.getInstance().addConfigCallback(success -> configured[0] = true);
        VivoADSDK.getInstance().init(app, "media-1");
        ReportSDK.getInstance().init();
        waitFor("the ad config", () -> configured[0]);
    }

    /** The shown activity and the players it started go, as when the app is left. */
    public void close() {
        if (controller != null) {
            controller.destroy();
            controller = null;
        }
        PlayerManager.getInstance().releaseAll();
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The account service signed in as a seed user (openId, token), as AccountTask and HomeAccountTask find it. */
    public void signIn(String name, String openId, String token) {
        app.getSharedPreferences("VivoBaseAccount", 0).edit().putString("username", name)
                .putString("openid", openId).putString("vivotoken", token).putBoolean("pcs_logined", true).commit();
        AccountFacade.requestAccountInfo(Robolectric.buildActivity(Activity.class).setup().get());
        ShadowLooper.idleMainLooper();
    }

    /** type: ConnectivityManager.TYPE_*, or -1 for no network. */
    public void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Off: no network, and the server unreachable. On: the server back at its port, with Wi-Fi. */
    public void offline(boolean off) throws Exception {
        if (off) {
            setNetwork(-1);
            sServer.stop();
        } else {
            sServer = StubServer.start(sServer.getPort());
            MineTests.sServer = sServer;
            ads = AdApi.register(sServer, AdApi.SEED);
            setNetwork(ConnectivityManager.TYPE_WIFI);
        }
    }

    /** A plain activity whose content is detail_container, as HomeActivity has it, holding the fragment. */
    public FragmentActivity host(Fragment fragment) {
        ActivityController<FragmentActivity> built = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller = built;
        FragmentActivity activity = built.get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.detail_container);
        activity.setContentView(container);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.detail_container, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Rows of the category as an earlier refresh left them in the table. */
    public static void cache(int categoryId, String... videoIds) {
        for (String videoId : videoIds) {
            OnlineVideo video = new OnlineVideo();
            video.setVideoId(videoId);
            video.setPartnerVideoId("p-" + videoId);
            video.setType(1);
            video.setVideoType(1);
            video.setCategoryId(categoryId);
            video.setTitle("cached " + videoId);
            video.setCoversStr("[{\"url\":\"" + sServer.getBaseUrl() + "media/cover/" + videoId + ".png\"}]");
            // a play url that has run out
            video.setPlayUrlsStr("[\"" + sServer.getBaseUrl() + "media/play/old-" + videoId + ".mp4\"]");
            video.setUserIconsStr("[]");
            OnlineStorage.getInstance().db().getOnlineVideoDao().insert(video);
        }
    }

    public static void lastRefreshed(int categoryId, long ago) {
        OnlineStorage.getInstance().sp().putLong("CATEGORY_LAST_AUTO_REFRESH_TIME_" + categoryId,
                System.currentTimeMillis() - ago);
    }

    /** Runs the main looper with its clock going for the real time given, e.g. for animations. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first page of the recommend feed. */
    public static final String PAGE_0 = "[banner Summer festival, s101, op Weekend picks, s102, op Behind the scenes,"
            + " s103, ad ad-feed-1, s104, ad ad-feed-2]";

    /** The feed page of the discover tab at the position, on the shown discover page or a new one. */
    public FeedsFragment feeds(int position) {
        FragmentActivity activity = controller != null ? controller.get() : host(DiscoverFragment.newInstance());
        Fragment discover = activity.getSupportFragmentManager().getFragments().get(0);
        OnlineTestEnv.waitFor("the feed pages", () -> discover.getChildFragmentManager().getFragments().size() > position);
        for (Fragment page : discover.getChildFragmentManager().getFragments()) {
            if (page.getArguments().getInt("PAGE_INDEX") == position) {
                return (FeedsFragment) page;
            }
        }
        throw new AssertionError("no page " + position);
    }

    /** The rows the feed shows: video ids, operate titles, ad ids, banner titles. */
    public static List<String> rows(FeedsFragment feeds) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < feeds.findAdapter().getItemCount(); i++) {
            OnlineVideo video = (OnlineVideo) feeds.findAdapter().getData(i);
            rows.add(video.getType() == 1 ? video.getVideoId() : video.getType() == 2 ? "op " + video.getOperateTitle()
                    : video.getType() == 3 ? "ad " + video.getAd().adUuid : "banner " + video.getBannerTitle());
        }
        return rows;
    }

    public static void waitForRows(FeedsFragment feeds, String expected) {
        try {
            OnlineTestEnv.waitFor(expected, () -> rows(feeds).toString().equals(expected));
        } catch (AssertionError e) {
            Assert.assertEquals(expected, rows(feeds).toString());
        }
    }

    /** The detail page as the router opens it (RouterTask registered it) with these extras. */
    public ShortVideoDetailActivity detail(Bundle extras) {
        ShortVideoRouter.init();
        PageRouter.resolve(app, RouterConstants.SHORT_VIDEO_DETAIL, extras);
        ActivityController<ShortVideoDetailActivity> built = Robolectric.buildActivity(ShortVideoDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        controller = built;
        return built.get();
    }

    /** Runs the main looper until the condition holds (workers and the server run meanwhile), at most 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The views under root that are instances of the class, in layout order. */
    public static <T extends View> List<T> find(View root, Class<T> cls) {
        List<T> found = new ArrayList<>();
        if (cls.isInstance(root)) {
            found.add(cls.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), cls));
            }
        }
        return found;
    }
}
