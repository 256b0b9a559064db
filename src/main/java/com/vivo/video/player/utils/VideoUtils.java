package com.vivo.video.player.utils;

import android.content.Context;
import android.net.Uri;

import com.vivo.video.baselibrary.utils.TimeUtils;
import com.vivo.video.player.R;

import java.util.Locale;

/**
 * Small helpers of the player: play URIs and times.
 */
public class VideoUtils {

    /**
     * http, https and rtsp are played over the network; null and every other scheme are local.
     */
    public static boolean isNetworkProtocol(Uri uri) {
        if (uri == null || uri.getScheme() == null) {
            return false;
        }
        String scheme = uri.getScheme();
        return scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")
                || scheme.equalsIgnoreCase("rtsp");
    }

    /**
     * A position in ms as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String stringForTime(long timeMs) {
        return TimeUtils.getShortVideoDuration(Math.max(0, timeMs) / 1000);
    }

    /**
     * A play count as the detail pages show it: below ten thousand the count itself ("9500 plays"),
     * from there on in ten thousands with one decimal (123456 gives "12.3万 plays").
     */
    public static String formatPlayCount(Context context, int count) {
        String number = count < 10000 ? String.valueOf(count)
                : context.getString(R.string.player_ten_thousand, String.format(Locale.getDefault(), "%.1f", count / 10000f));
        return context.getString(R.string.player_play_count, number);
    }

    /**
     * The width of the screen as it is turned now, in px.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
