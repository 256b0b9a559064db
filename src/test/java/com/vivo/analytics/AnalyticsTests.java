package com.vivo.analytics;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.vivo.analytics.db.ReportDataDBHelper;
import com.vivo.analytics.db.SingleDBHelper;
import com.vivo.analytics.db.SingleDbAdapter;
import com.vivo.analytics.device.Config;
import com.vivo.analytics.device.DataReportConfig;
import com.vivo.analytics.single.SingleManager;
import com.vivo.analytics.trace.TraceManager;
import com.vivo.analytics.worker.ReportManager;
import com.vivo.video.stubserver.StubServer;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The analytics SDK in tests: its singletons made anew, and what the stand-in server received from it. */
public class AnalyticsTests {

    /** Drops the singletons, as in a new process: the next getInstance builds them for this test's Application. */
    public static void newProcess() throws Exception {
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
    }

    /** What the stand-in received at a path, oldest first: each with its query and JSON body. */
    public static JsonArray received(StubServer server, String path) throws Exception {
        URL url = new URL(server.getBaseUrl() + "analytics/received?path=" + path);
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data");
        }
    }
}
