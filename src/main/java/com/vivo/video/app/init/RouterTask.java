/*
 * Startup task that initialises, in order, the host router and the short video, small video and
 * local video routers; it does not use the context.
 */
package com.vivo.video.app.init;

import android.content.Context;

import com.vivo.video.app.HostRouter;
import com.vivo.video.local.LocalVideoRouter;
import com.vivo.video.online.shortvideo.ShortVideoRouter;
import com.vivo.video.online.smallvideo.SmallVideoRouter;

public class RouterTask extends AbsInitTask {

    @Override
    public void onInit(Context context) {
        HostRouter.init();
        ShortVideoRouter.init();
        SmallVideoRouter.init();
        LocalVideoRouter.init();
    }
}
