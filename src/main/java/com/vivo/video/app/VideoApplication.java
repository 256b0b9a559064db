/*
 * Application entry point that publishes itself to GlobalContext as soon as a base context is
 * attached, then runs the startup tasks in onCreate.
 */
package com.vivo.video.app;

import android.app.Application;
import android.content.Context;

import com.vivo.video.app.init.ApplicationInitProvider;
import com.vivo.video.baselibrary.GlobalContext;

public class VideoApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set before onCreate, so code run from the init tasks can already reach the application
        // through GlobalContext.
        GlobalContext.set(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ApplicationInitProvider.initTasks(this);
    }
}
