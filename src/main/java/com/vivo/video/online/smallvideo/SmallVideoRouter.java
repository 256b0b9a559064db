/*
 * Registers SmallVideoDetailActivity by class name with the shared ActivityRouter under the
 * RouterConstants.SMALL_VIDEO_DETAIL key whenever init is called.
 */
package com.vivo.video.online.smallvideo;

import com.vivo.video.baselibrary.router.ActivityRouter;
import com.vivo.video.baselibrary.router.RouterConstants;
import com.vivo.video.online.smallvideo.detail.detailpage.activity.SmallVideoDetailActivity;

/**
 * 小视频模块的页面路由初始化类
 */
public class SmallVideoRouter {
    public static void init() {
        ActivityRouter.getInstance().register(RouterConstants.SMALL_VIDEO_DETAIL, SmallVideoDetailActivity.class.getName());
    }
}
