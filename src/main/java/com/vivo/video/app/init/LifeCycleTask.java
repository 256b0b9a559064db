/*
 * Measures how long the app stays in the foreground. At startup it registers the shared activity
 * lifecycle manager with the Application and subscribes to its foreground and background changes.
 * onForeground stores the start time, and onBackground reports the elapsed milliseconds as a
 * delayed single event.
 */
package com.vivo.video.app.init;

import android.app.Application;
import android.content.Context;

import com.vivo.video.baselibrary.lifecycle.ActivityLifeCycleManager;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.bean.ReportDurationBean;

public class LifeCycleTask extends AbsInitTask implements ActivityLifeCycleManager.OnApplicationLifeCycleChangeListener {

    private long mStartTime = 0;

    @Override
    public void onInit(Context context) {
        // With a context that is not an Application, nothing is registered and no durations are
        // reported.
        if(context instanceof Application) {
            Application application = (Application)context;
            application.registerActivityLifecycleCallbacks(ActivityLifeCycleManager.getInstance());
            ActivityLifeCycleManager.getInstance().setOnApplicationLifeCycleChangeListener(this);
        }
    }

    @Override
    public void onForeground() {
        mStartTime = System.currentTimeMillis();
    }

    @Override
    public void onBackground() {
        long dur = System.currentTimeMillis() - mStartTime;
        ReportFacade.onSingleDelayEvent("00002|051", new ReportDurationBean(dur));
    }
}
