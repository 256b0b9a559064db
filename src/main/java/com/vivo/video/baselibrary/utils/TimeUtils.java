package com.vivo.video.baselibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day boundaries and time formats.
 */
public class TimeUtils {

    /**
     * Today 00:00 in ms.
     */
    public static long getDateTodayZeroPoint() {
        return zeroPoint(0);
    }

    /**
     * Yesterday 00:00 in ms.
     */
    public static long getYesterdayZeroPoint() {
        return zeroPoint(-1);
    }

    /**
     * 00:00 seven days ago, in ms: the start of "within a week".
     */
    public static long getWeekZeroPoint() {
        return zeroPoint(-7);
    }

    private static long zeroPoint(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return calendar.getTimeInMillis();
    }

    public static String getFormatTime(String pattern, long timeMs) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMs));
    }

    /**
     * A duration in seconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String getShortVideoDuration(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
