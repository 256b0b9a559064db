package com.vivo.video.player.utils;

import android.app.Activity;

/**
 * Screen orientation of the player's activity.
 */
public class VideoScreenUtils {

    /**
     * Does nothing once the page has no activity.
     */
    public static void setActivityOrientation(Activity activity, int orientation) {
        if (activity != null) {
            activity.setRequestedOrientation(orientation);
        }
    }
}
