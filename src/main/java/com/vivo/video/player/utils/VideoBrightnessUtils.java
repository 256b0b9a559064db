package com.vivo.video.player.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Brightness of the player's window, apart from the system setting.
 */
public class VideoBrightnessUtils {

    /**
     * Sets the window brightness, 0..255 as the system counts it, and keeps it for the next player
     * screen.
     */
    public static void changeScreenBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(params);
        VideoSharedPreferencesUtil.setScreenBrightness(brightness);
    }

    /**
     * The brightness the player last set, or 25500 while it never set one.
     */
    public static int getScreenBrightness() {
        return VideoSharedPreferencesUtil.getScreenBrightness();
    }

    /**
     * The system's brightness setting, 0..255.
     */
    public static int getSystemScreenBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }
}
