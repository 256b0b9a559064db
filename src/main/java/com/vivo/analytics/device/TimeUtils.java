package com.vivo.analytics.device;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times for logs, as "yyyy-MM-dd HH:mm:ss.SSS" in the local time zone.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(millis));
    }
}
