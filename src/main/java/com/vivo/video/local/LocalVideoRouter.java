/*
 * Registers the local player activity's class name with the shared activity router under the local
 * video player route key.
 */
package com.vivo.video.local;

import com.vivo.video.baselibrary.router.ActivityRouter;
import com.vivo.video.baselibrary.router.RouterConstants;
import com.vivo.video.local.localplayer.LocalMovieViewActivity;

public class LocalVideoRouter {
    public static void init() {
        ActivityRouter.getInstance().register(
                RouterConstants.LOCAL_VIDEO_PLAYER,
                LocalMovieViewActivity.class.getName()
        );
    }
}
