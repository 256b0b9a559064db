package com.vivo.analytics;

import com.vivo.analytics.db.ReportDataDBHelper;
import com.vivo.analytics.db.SingleDBHelper;
import com.vivo.analytics.db.SingleDbAdapter;
import com.vivo.analytics.device.Config;
import com.vivo.analytics.device.DataReportConfig;
import com.vivo.analytics.single.SingleManager;
import com.vivo.analytics.trace.TraceManager;
import com.vivo.analytics.worker.ReportManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** The analytics SDK's singletons keep the context of the test that built them. */
public class AnalyticsTests {

    /** Drops them, as in a new process: the next getInstance builds them for this test's Application. */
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
}
