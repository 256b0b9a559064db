/*
 * Startup task that initialises the profiler, but only when the context is the Application;
 * otherwise it does nothing.
 */
package com.vivo.video.app.init;

import android.app.Application;
import android.content.Context;

import com.vivo.video.baselibrary.profile.Profiler;

public class ProfilerTask extends AbsInitTask {

    @Override
    public void onInit(Context context) {
        if (context instanceof Application) {
            Profiler.init((Application)context, false);
        }
    }
}
