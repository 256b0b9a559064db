/*
 * Turns a past Date into a relative-time label such as minutes, hours, days, weeks or months ago,
 * read from string resources, and falls back to a yyyy-MM-dd date once the gap reaches 360 days.
 * The gap is measured against the current clock and cut down by chained integer divisions, so
 * every unit is truncated rather than rounded.
 */
package com.vivo.video.online.model;

import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.online.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateHelper {
    private static final long ONE_MINUTE = 60 * 1000;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;
    private static final long ONE_DAY = 24 * ONE_HOUR;
    private static final long ONE_WEEK = 7 * ONE_DAY;
    /**
     * A month is taken as a flat 30 days, so the cutoff for the plain date is 360 days.
     */
    private static final long ONE_MOUNTH = 30 * ONE_DAY;

    public static String format(Date date) {
        Date now = new Date();
        String text = "";

        long gap = now.getTime() - date.getTime();

        // A date in the future gives a negative gap and also lands here.
        if (gap < ONE_MINUTE) {
            text = ResourceUtils.getString(R.string.date_just);
        } else if (gap < ONE_HOUR) {
            gap = toMinutes(gap);
            text = ResourceUtils.getString(R.string.date_minites, gap > 0 ? gap : 1);
        } else if (gap < ONE_DAY) {
            gap = toHours(gap);
            text = ResourceUtils.getString(R.string.date_hours, gap > 0 ? gap : 1);
        } else if (gap < ONE_WEEK) {
            gap = toDays(gap);
            text = ResourceUtils.getString(R.string.date_days, gap > 0 ? gap : 1);
        } else if (gap < ONE_MOUNTH) {
            // Gaps of 7 to 29 days give 1 to 4 weeks; for example, 20 days is 20 / 7 = 2 weeks.
            gap = toWeeks(gap);
            text = ResourceUtils.getString(R.string.date_weeks, gap > 0 ? gap : 1);
        } else if (gap < 12 * ONE_MOUNTH){
            gap = toMonths(gap);
            text = ResourceUtils.getString(R.string.date_mounths, gap > 0 ? gap : 1);
        } else {
            text = stringForData(date);
        }

        return text;
    }

    public static String stringForData(Date date) {

        // A new formatter is built on each call, using the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(date);
    }


    private static long toSeconds(long date) {
        return date / 1000L;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    private static long toDays(long date) {
        return toHours(date) / 24L;
    }

    private static long toWeeks(long date) {
        return toDays(date) / 7L;
    }

    private static long toMonths(long date) {
        return toDays(date) / 30L;
    }

}
