/*
 * Registers the short-video detail activity's class name with the shared ActivityRouter under the
 * SHORT_VIDEO_DETAIL key, so that route can open it.
 */
package com.vivo.video.online.shortvideo;

import com.vivo.video.baselibrary.router.ActivityRouter;
import com.vivo.video.baselibrary.router.RouterConstants;
import com.vivo.video.online.shortvideo.detail.activity.ShortVideoDetailActivity;

public class ShortVideoRouter {
    public static void init() {
        ActivityRouter.getInstance().register(RouterConstants.SHORT_VIDEO_DETAIL, ShortVideoDetailActivity.class.getName());
    }
}
