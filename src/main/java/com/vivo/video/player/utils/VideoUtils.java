package com.vivo.video.player.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.vivo.video.baselibrary.GlobalContext;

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
     * The file a local URI plays: a file URI's (or a bare path's) path, the file the content
     * provider keeps for a content URI (null when it has none); other URIs as written.
     */
    public static String getRealPlayUrl(Uri uri) {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equals(uri.getScheme())) {
            return uri.toString();
        }
        try (Cursor cursor = GlobalContext.get().getContentResolver().query(uri, new String[]{"_data"},
                null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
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
