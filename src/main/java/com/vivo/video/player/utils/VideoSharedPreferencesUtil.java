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
    private static final String CONFIG_VIDEO_DIMENSION_MODE = "ConfigVideoDimensionMode";
    private static final String CONFIG_SCREEN_BRIGHTNESS = "ConfigScreenBrightness";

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
     * -1 for a video never played.
     */
    public static int getVideoProgress(int videoId) {
        return getSharedPreferences().getInt(CONFIG_VIDEO_PROGRESS + videoId, -1);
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

    /**
     * The local player's picture size (0 original, 1 fit, 2 full, 3 stretched), which its "more"
     * popup writes; fit until one is chosen.
     */
    public static int getVideoDimensionMode() {
        return getSharedPreferences().getInt(CONFIG_VIDEO_DIMENSION_MODE, 1);
    }

    static void setScreenBrightness(int brightness) {
        getSharedPreferences().edit().putInt(CONFIG_SCREEN_BRIGHTNESS, brightness).apply();
    }

    /**
     * The brightness (0..255) the player last set, or 25500 while it never set one.
     */
    public static int getScreenBrightness() {
        return getSharedPreferences().getInt(CONFIG_SCREEN_BRIGHTNESS, 25500);
    }
}
