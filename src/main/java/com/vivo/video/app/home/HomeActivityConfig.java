/*
 * Persists the home screen's one-time UI flags in HostStorage preferences: whether the small-video
 * tab has been clicked, and the local-video tip key that HomeActivity reads and writes directly.
 */
package com.vivo.video.app.home;

import com.vivo.video.app.storage.HostStorage;

public class HomeActivityConfig {
    private static final String SP_SMALL_VIDEO_TAB_CLICKED = "sp_small_video_tab_clicked";
    public static final String SP_LOCAL_VIDEO_MOVED = "sp_local_video_moved";

    public static boolean isSmallVideoTabClicked() {
        // An unset key reads as false, so the red dot shows until setSmallVideoTabClicked runs.
        return HostStorage.getInstance().sp().getBoolean(SP_SMALL_VIDEO_TAB_CLICKED, false);
    }

    public static void setSmallVideoTabClicked() {
        HostStorage.getInstance().sp().putBoolean(SP_SMALL_VIDEO_TAB_CLICKED, true);
    }
}
