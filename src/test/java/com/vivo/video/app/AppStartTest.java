package com.vivo.video.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vivo.adsdk.AdTestEnv;
import com.vivo.adsdk.common.VivoADSDK;
import com.vivo.analytics.AnalyticsTests;
import com.vivo.playersdk.common.PlaySDKConfig;
import com.vivo.security.SecurityTests;
import com.vivo.upgradelibrary.AppUpgradeConfig;
import com.vivo.upgradelibrary.network.BuriedPointHelper;
import com.vivo.upgradelibrary.upmode.VivoUpgradeActivityDialog;
import com.vivo.push.client.PushManager;
import com.vivo.video.app.home.HomeActivity;
import com.vivo.video.app.home.HomeConstant;
import com.vivo.video.app.network.HostApi;
import com.vivo.video.app.network.HostServerTestActivity;
import com.vivo.video.app.sdk.upgrade.VersionUpgradeTest;
import com.vivo.video.app.setting.SettingActivity;
import com.vivo.video.app.splash.GuideActivity;
import com.vivo.video.app.storage.HostStorage;
import com.vivo.video.baselibrary.account.AccountFacade;
import com.vivo.video.baselibrary.lifecycle.ActivityLifeCycleManager;
import com.vivo.video.baselibrary.router.PageRouter;
import com.vivo.video.baselibrary.router.RouterConstants;
import com.vivo.video.baselibrary.security.EncryptFacade;
import com.vivo.video.baselibrary.ui.view.refresh.SwipeToLoadLayout;
import com.vivo.video.baselibrary.webview.WebViewActivity;
import com.vivo.video.local.LocalTests;
import com.vivo.video.local.localplayer.LocalMovieViewActivity;
import com.vivo.video.mine.storage.MineStorage;
import com.vivo.video.netlibrary.HttpGlobalConfig;
import com.vivo.video.online.shortvideo.detail.activity.ShortVideoDetailActivity;
import com.vivo.video.online.smallvideo.detail.detailpage.activity.SmallVideoDetailActivity;
import com.vivo.video.online.storage.OnlineStorage;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.stubserver.StubServer;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * The app's start as Android runs it: the manifest's Application (VideoApplication, so every init
 * task runs), then the launcher activity and each activity the app itself starts from it; what each
 * screen shows is printed, the last one saved to target/app-start.png.
 * Run: mvn -q test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(application = AppStartTest.Device.class, qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    private static StubServer sServer;

    /**
     * The manifest's VideoApplication in a new process (the SDKs' singletons, the count of started
     * activities and the storages' preferences made anew); before its onCreate the host's part
     * only: the stand-in server, its address saved through the app's host setting, the SDKs' hosts
     * on it, Wi-Fi, the media store over sample videos, a signed-in account.
     */
    public static class Device extends VideoApplication {
        @Override
        public void onCreate() {
            try {
                ReflectionHelpers.setField(ActivityLifeCycleManager.getInstance(), "mStartedCount", 0);
                for (Object storage : new Object[]{HostStorage.getInstance(), OnlineStorage.getInstance(), MineStorage.getInstance()}) {
                    ReflectionHelpers.setField(storage, "spMap", new WeakHashMap<>());
                }
                if (sServer == null) {
                    sServer = StubServer.start(0);
                }
                String base = sServer.getBaseUrl();
                HostApi.setDefaultHost(base);
                SecurityTests.reset(sServer);
                AdTestEnv.newProcess();
                AnalyticsTests.newProcess();
                VersionUpgradeTest.resetLibrary();
                VivoADSDK.getInstance().useTestServer(base);
                PlaySDKConfig.getInstance().setReportHost(base);
                AppUpgradeConfig.debugServer = base;
                BuriedPointHelper.operationLogUrl = base + "userOperationLog";
                Bundle meta = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).applicationInfo.metaData;
                meta.putString("com.vivo.analytics.ConfigUrl", base + "conf/query");
                for (String url : new String[]{"delayUrl", "imediateUrl", "traceUrl", "imediatetraceUrl"}) {
                    meta.putString("com.vivo.analytics." + url, meta.getString("com.vivo.analytics." + url)
                            .replace("http://127.0.0.1:8080/", base));
                }
                shadowOf((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                        ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
                Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
                LocalTests.video("DCIM/Camera/beach.mp4", 1536, 120000, 1000);
                LocalTests.video("Movies/cat.mkv", 2048, 60000, 2000);
                getSharedPreferences("VivoBaseAccount", 0).edit().putString("username", "Alice")
                        .putString("openid", "u1001").putString("vivotoken", "t-1001-alice")
                        .putBoolean("pcs_logined", true).commit();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            super.onCreate();
        }
    }

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartGuideThenHomeSecondStartSplashThenHome() throws Exception {
        Intent launcher = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());

        // fresh install: splash without an ad, the three guide pages, enter, then Home
        Activity splash = show(launcher);
        Activity guide = show(next(GuideActivity.class));
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        for (int page = 1; page < 3; page++) {
            pager.setCurrentItem(page, false);
            idle(300);
            print(guide);
        }
        guide.findViewById(R.id.tv_enter_main).performClick();
        Activity home = show(next(HomeActivity.class));
        // the system asks for the permissions Home checks; the user allows them
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        shadowOf(mApp).grantPermissions(asked.requestedPermissions);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        // the launch upgrade check finds the stand-in's newer release; the user puts it off
        show(next(VivoUpgradeActivityDialog.class)).findViewById(R.id.vivo_upgrade_cancel).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.tip_local_video_moved).getVisibility());
        TabLayout tabs = home.findViewById(R.id.bottom_bar);
        View redDot = tabs.getTabAt(1).getCustomView().findViewById(R.id.host_red_tip);
        assertEquals(View.VISIBLE, redDot.getVisibility());
        for (int tab : new int[]{1, 2, 3, 0}) {
            tabs.getTabAt(tab).select();
            idle(1000);
            print(home);
        }
        assertEquals(View.GONE, redDot.getVisibility());
        // a double tap on the current tab refreshes its feed
        SwipeToLoadLayout feed = home.findViewById(R.id.refresh_layout);
        assertTrue(SwipeToLoadLayout.STATUS.isStatusDefault(feed.getStatus()));
        tabs.getTabAt(0).select();
        tabs.getTabAt(0).select();
        assertFalse(SwipeToLoadLayout.STATUS.isStatusDefault(feed.getStatus()));
        idle(1000);
        // back once shows the toast, twice within two seconds leaves Home
        home.onBackPressed();
        assertEquals(mApp.getString(R.string.click_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());

        // second start: splash with its ad, which opens Home; no tip, no red dot
        splash = show(launcher);
        idle(1000);
        print(splash);
        // the ad covers the whole screen
        ViewGroup ads = splash.findViewById(R.id.splash_ad_container);
        assertEquals(ads.getHeight(), ads.getChildAt(0).getHeight());
        home = show(next(HomeActivity.class));
        assertEquals(View.GONE, home.findViewById(R.id.tip_local_video_moved).getVisibility());
        tabs = home.findViewById(R.id.bottom_bar);
        assertEquals(View.GONE, tabs.getTabAt(1).getCustomView().findViewById(R.id.host_red_tip).getVisibility());
        save(home, new File("target/app-start.png"));
    }

    /**
     * Home on the tab the home_default_tab extra names; the app's links (Settings among them, with
     * its rows and its hidden server picker) and a push click reach their pages.
     */
    @Test
    public void homeTabDeepLinksAndPushOpenTheirPages() throws Exception {
        shadowOf(mApp).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(mApp, HomeActivity.class).putExtra(HomeConstant.DEFAULT_TAB, 2)).setup();
        Activity home = controller.get();
        idle(500);
        // the launch check's dialog, put off
        show(next(VivoUpgradeActivityDialog.class)).findViewById(R.id.vivo_upgrade_cancel).performClick();
        TabLayout tabs = home.findViewById(R.id.bottom_bar);
        assertEquals(2, tabs.getSelectedTabPosition());
        assertTrue(home.findViewById(com.vivo.video.local.R.id.local_rv).isShown());

        PageRouter.resolve(home, RouterConstants.SETTING);
        // settings: the version, the push switch off and on again, the cache cleared after the confirm,
        // the check for updates
        Files.write(new File(mApp.getCacheDir(), "thumb.bmp").toPath(), new byte[1024]);
        FragmentActivity settings = (FragmentActivity) show(next(SettingActivity.class));
        assertEquals("Current version 1.0.0", subTitle(settings, R.id.setting_item_upgrade));
        View pushSwitch = settings.findViewById(R.id.setting_item_push).findViewById(R.id.check_button);
        pushSwitch.performClick();
        assertFalse(PushManager.getInstance(mApp).clickNotification(1, "http://127.0.0.1/"));
        pushSwitch.performClick();
        assertEquals("1.0KB", subTitle(settings, R.id.setting_item_cache));
        settings.findViewById(R.id.setting_item_cache).performClick();
        idle(100);
        ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("cache_confirm"))
                .getDialog().findViewById(R.id.confirm).performClick();
        long until = System.currentTimeMillis() + 10000;
        while (!"0KB".equals(subTitle(settings, R.id.setting_item_cache)) && System.currentTimeMillis() < until) {
            idle(100);
        }
        assertEquals("0KB", subTitle(settings, R.id.setting_item_cache));
        // check for updates: the stand-in's newer release is offered
        settings.findViewById(R.id.setting_item_upgrade).performClick();
        show(next(VivoUpgradeActivityDialog.class)).findViewById(R.id.vivo_upgrade_cancel).performClick();
        PageRouter.resolve(mApp, RouterConstants.HOME_PAGE);
        next(HomeActivity.class);
        // a link the router has no page for goes to Home's deep-link filter
        PageRouter.resolve(home, "vivo_video://elsewhere");
        assertEquals("vivo_video://elsewhere", next(HomeActivity.class).getDataString());

        // the push service delivers a click: Home gets the link, which PageRouter opens
        String page = sServer.getBaseUrl() + "media/page/news";
        long end = System.currentTimeMillis() + 10000;
        while (!PushManager.getInstance(mApp).clickNotification(7, page) && System.currentTimeMillis() < end) {
            idle(100);
        }
        Intent push = next(HomeActivity.class);
        assertEquals(page, push.getStringExtra("push"));
        controller.newIntent(push);
        assertEquals(page, next(WebViewActivity.class).getStringExtra(WebViewActivity.URL));

        // three quick taps on the Settings title open the server picker; the server typed there
        // is saved for the next start and is the host of the requests built from now on
        String typed = sServer.getBaseUrl().replace("127.0.0.1", "localhost");
        for (int tap = 0; tap < 3; tap++) {
            settings.findViewById(R.id.lib_tv_header_title).performClick();
        }
        Activity picker = show(next(HostServerTestActivity.class));
        ((TextView) picker.findViewById(R.id.host_et_custom)).setText(typed);
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        assertEquals(typed, HostApi.getDefaultHost());
        assertEquals(typed, HttpGlobalConfig.getHost());
    }

    /** A fresh install whose guide is skipped on its second page: Home, with that page reported. */
    @Test
    public void guideSkippedOnItsSecondPageOpensHome() throws Exception {
        show(mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName()));
        Activity guide = show(next(GuideActivity.class));
        ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(1, false);
        guide.findViewById(R.id.tv_skip).performClick();
        assertTrue(guide.isFinishing());
        next(HomeActivity.class);
        ReportFacade.manualReport();
        JsonObject skip = uploaded("client/upload/reportTraceDelay", "020|002|01|051");
        assertEquals("2", skip.getAsJsonObject("params").get("p_num").getAsString());
    }

    /** Each init task's effect once the app has started; leaving it reports the time spent in it. */
    @Test
    public void initTasksHaveTakenEffectAndLeavingIsReported() throws Exception {
        for (String db : new String[]{"host-db", "online-video-db", "mine-video-db"}) {
            assertTrue(db, mApp.getDatabasePath(db).exists());
        }
        assertEquals(sServer.getBaseUrl(), HttpGlobalConfig.getHost());
        assertFalse(EncryptFacade.getSign("a=1").isEmpty());
        assertTrue(AccountFacade.isLogin());
        assertSame(mApp, PlaySDKConfig.getInstance().getContext());
        PageRouter.resolve(mApp, RouterConstants.SHORT_VIDEO_DETAIL);
        next(ShortVideoDetailActivity.class);
        PageRouter.resolve(mApp, RouterConstants.SMALL_VIDEO_DETAIL);
        next(SmallVideoDetailActivity.class);
        PageRouter.resolve(mApp, RouterConstants.LOCAL_VIDEO_PLAYER);
        next(LocalMovieViewActivity.class);

        Robolectric.buildActivity(SettingActivity.class).setup().pause().stop();
        JsonObject event = uploaded("client/upload/reportSingleDelay", "00002|051");
        assertTrue(event.getAsJsonObject("params").get("duration").getAsLong() >= 0);
    }

    /** The event or trace with this id that the stand-in receives at the path, waited for up to 10 s; or null. */
    private static JsonObject uploaded(String path, String id) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (JsonElement upload : AnalyticsTests.received(sServer, path)) {
                JsonObject body = upload.getAsJsonObject().getAsJsonObject("body");
                for (JsonElement event : body.getAsJsonArray(body.has("tasks") ? "tasks" : "session")) {
                    JsonObject json = event.getAsJsonObject();
                    if (id.equals(json.get(json.has("trace_id") ? "trace_id" : "event_id").getAsString())) {
                        return json;
                    }
                }
            }
            idle(100);
        }
        return null;
    }

    /** Starts the activity the intent names, as the system does, and prints what it shows. */
    private Activity show(Intent intent) {
        ComponentName component = intent.getComponent();
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(500);
        print(activity);
        return activity;
    }

    /** The next start of this activity class by the app, waited for up to 10 s; others are passed. */
    private Intent next(Class<? extends Activity> type) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Intent intent = shadowOf(mApp).getNextStartedActivity();
            ComponentName target = intent == null ? null : intent.resolveActivity(mApp.getPackageManager());
            if (target != null && target.getClassName().equals(type.getName())) {
                return intent;
            }
            idle(intent == null ? 100 : 0);
        }
        throw new AssertionError("nothing started " + type.getSimpleName());
    }

    private static String subTitle(Activity activity, int row) {
        return ((TextView) activity.findViewById(row).findViewById(R.id.sub_title)).getText().toString();
    }

    /** Runs the main looper for the time, letting the app's threads and the server work meanwhile. */
    private static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), texts);
        System.out.println("[" + activity.getClass().getSimpleName() + "] " + String.join(" | ", texts));
    }

    private static void texts(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }
}
