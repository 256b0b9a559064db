package com.vivo.video.player.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Brightness of the player's window, apart from the system setting.
 */
public class VideoBrightnessUtils {

    /**
     * Sets the window brightness, 0..255 as the system counts it.
     */
    public static void changeScreenBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(params);
    }
}
