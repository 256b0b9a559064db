package com.vivo.video.app.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vivo.analytics.VivoDataReport;
import com.vivo.analytics.db.ReportDataDBHelper;
import com.vivo.analytics.db.SingleDBHelper;
import com.vivo.analytics.db.SingleDbAdapter;
import com.vivo.analytics.device.Config;
import com.vivo.analytics.device.DataReportConfig;
import com.vivo.analytics.single.SingleManager;
import com.vivo.analytics.trace.TraceManager;
import com.vivo.analytics.worker.ReportManager;
import com.vivo.security.SecurityInit;
import com.vivo.security.SecurityTests;
import com.vivo.video.app.storage.DemoItem;
import com.vivo.video.app.storage.DemoItemDao;
import com.vivo.video.app.storage.HostStorage;
import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.lifecycle.ActivityLifeCycleManager;
import com.vivo.video.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The application's init tasks that build now, each with its effect after it ran.
 */
@RunWith(RobolectricTestRunner.class)
public class InitTasksTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        GlobalContext.set(mApp);
    }

    /** StorageTask's host storage: "host-db" opened with its table. */
    @Test
    public void hostStorageOpensHostDb() {
        HostStorage.getInstance().init();
        DemoItemDao dao = HostStorage.getInstance().db().getDemoItemDao();
        dao.insert(new DemoItem(7));
        assertEquals(7, dao.loadAll().get(0).getNum());
        assertTrue(mApp.getDatabasePath("host-db").exists());
    }

    /** FontTask: the system font size does not scale the app's text. */
    @Test
    public void fontTaskKeepsTheFontScaleAtOne() {
        Resources resources = mApp.getResources();
        Configuration large = new Configuration(resources.getConfiguration());
        large.fontScale = 1.3f;
        resources.updateConfiguration(large, resources.getDisplayMetrics());
        new FontTask().init(mApp);
        assertEquals(1.0f, resources.getConfiguration().fontScale, 0f);
    }

    /** LifeCycleTask, then ReportTask: going to the background reports the time in the foreground. */
    @Test
    public void backgroundReportsTheForegroundDuration() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            startAnalyticsAnew(server);
            new LifeCycleTask().init(mApp);
            new ReportTask().init(mApp);
            ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
            assertTrue(ActivityLifeCycleManager.getInstance().isApplicationForeground());
            activity.pause().stop();
            JsonObject event = null;
            long end = System.currentTimeMillis() + 10000;
            while (event == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                event = uploaded(server, "00002|051");
            }
            assertTrue(event.getAsJsonObject("params").get("duration").getAsLong() >= 0);
        } finally {
            server.stop();
        }
    }

    /** The analytics SDK made anew for this Application, its hosts on the stand-in. */
    private void startAnalyticsAnew(StubServer server) throws Exception {
        for (Class<?> type : new Class<?>[]{VivoDataReport.class, Config.class, SingleManager.class,
                SingleDbAdapter.class, SingleDBHelper.class, ReportDataDBHelper.class,
                DataReportConfig.class, TraceManager.class, ReportManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type && Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        SecurityTests.reset(server);
        SecurityInit.initialize(mApp);
        Bundle meta = shadowOf(mApp.getPackageManager())
                .getInternalMutablePackageInfo(mApp.getPackageName()).applicationInfo.metaData;
        meta.putString("com.vivo.analytics.ConfigUrl", server.getBaseUrl() + "conf/query");
        meta.putString("com.vivo.analytics.delayUrl", server.getBaseUrl() + "client/upload/reportSingleDelay");
    }

    /** The single event with this id that the stand-in received among the delayed ones, or null. */
    private static JsonObject uploaded(StubServer server, String eventId) throws Exception {
        URL url = new URL(server.getBaseUrl() + "analytics/received?path=client/upload/reportSingleDelay");
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            for (JsonElement upload : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data")) {
                JsonArray tasks = upload.getAsJsonObject().getAsJsonObject("body").getAsJsonArray("tasks");
                for (JsonElement task : tasks) {
                    if (eventId.equals(task.getAsJsonObject().get("event_id").getAsString())) {
                        return task.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }
}
