package com.vivo.video.player.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.video.baselibrary.GlobalContext;

/**
 * The local player's settings: progress per video, the recent video and how it was opened.
 */
public class VideoSharedPreferencesUtil {
    private static final String SP_NAME = "video_player_config";
    private static final String CONFIG_VIDEO_PROGRESS = "ConfigVideoProgress";
    private static final String CONFIG_RECENT_VIDEO_ID = "ConfigRecentVideoId";
    private static final String CONFIG_MOVIEVIEW_ACTIVITY_TYPE = "ConfigMoviewViewActivityType";

    public static SharedPreferences getSharedPreferences() {
        return GlobalContext.get().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The position in ms, or -2 for a video played to its end.
     */
    public static void setVideoProgress(int videoId, int position) {
        getSharedPreferences().edit().putInt(CONFIG_VIDEO_PROGRESS + videoId, position).apply();
    }

    /**
     * 0 for a video never played.
     */
    public static int getVideoProgress(int videoId) {
        return getSharedPreferences().getInt(CONFIG_VIDEO_PROGRESS + videoId, 0);
    }

    public static void setRecentVideoId(int videoId) {
        getSharedPreferences().edit().putInt(CONFIG_RECENT_VIDEO_ID, videoId).apply();
    }

    /**
     * -1 when no video was played yet.
     */
    public static int getRecentVideoId() {
        return getSharedPreferences().getInt(CONFIG_RECENT_VIDEO_ID, -1);
    }

    /**
     * true: the video was opened from a list, so the floating window can step to the previous
     * and next one.
     */
    public static void setMovieViewActivityType(boolean isList) {
        getSharedPreferences().edit().putBoolean(CONFIG_MOVIEVIEW_ACTIVITY_TYPE, isList).apply();
    }
}
