package com.vivo.video.baselibrary.profile;

import android.app.Application;
import android.os.StrictMode;

/**
 * Development profiling: when on, StrictMode logs disk and network work on the main thread and
 * leaked resources.
 */
public class Profiler {

    public static void init(Application application, boolean enable) {
        if (!enable) {
            return;
        }
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectAll().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectAll().penaltyLog().build());
    }
}
