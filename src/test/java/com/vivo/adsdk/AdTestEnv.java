package com.vivo.adsdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vivo.adsdk.common.VivoADSDK;
import com.vivo.adsdk.common.impl.VivoADSDKImpl;
import com.vivo.security.SecurityTests;
import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.stubserver.AdApi;
import com.vivo.video.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The ad SDK as the app starts it, against the stand-in ad server, in a fresh process.
 */
public class AdTestEnv {

    public final Application app = RuntimeEnvironment.getApplication();
    public final StubServer server;
    public AdApi api;

    public AdTestEnv() throws Exception {
        GlobalContext.set(app);
        server = StubServer.start(0);
        api = AdApi.register(server, AdApi.SEED);
        // init starts the security SDK too: fresh, with its hosts on the stand-in
        SecurityTests.reset(server);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        newProcess();
        VivoADSDK.getInstance().useTestServer(server.getBaseUrl());
    }

    /** The SDK singleton is made again, as in a new process. */
    public static void newProcess() throws Exception {
        Field instance = VivoADSDKImpl.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** VivoADSDK.getInstance().init as AdsTask calls it; waits for the config fetch to end. */
    public void init() {
        final boolean[] done = new boolean[1];
        VivoADSDKImpl.getInstance().addConfigCallback(success -> done[0] = true);
        VivoADSDK.getInstance().init(app, "media-1");
        waitFor("config query", () -> done[0]);
    }

    /** Answers from a changed copy of the default seed. */
    public void useSeed(Consumer<JsonObject> change) throws Exception {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(AdApi.SEED.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(seed);
        File dir = Files.createTempDirectory("adseed").toFile();
        Files.copy(new File(AdApi.SEED.getParentFile(), "ad_splash.png").toPath(), new File(dir, "ad_splash.png").toPath());
        File file = new File(dir, "ad_seed.json");
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        api = AdApi.register(server, file);
    }

    /** type: ConnectivityManager.TYPE_*, or -1 for no network; a change is broadcast. */
    public void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Runs the main looper until the condition holds (workers run meanwhile), at most 10 s. */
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

    public void close() {
        server.stop();
    }
}
