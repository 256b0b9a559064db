/*
 * Tracks whether any activity of the app is started, using the Application activity callbacks it
 * must be registered for, and tells one listener when the count leaves zero or returns to it. Only
 * onActivityStarted and onActivityStopped change state; the other callbacks do nothing.
 */
package com.vivo.video.baselibrary.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the started activities to tell when the app comes to the foreground and leaves it.
 */
public class ActivityLifeCycleManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivityLifeCycleManager sInstance = new ActivityLifeCycleManager();

    /**
     * Activities between onStart and onStop; e.g. A started (1), B started (2), A stopped (1)
     * keeps the app in the foreground and fires nothing.
     */
    private int mStartedCount = 0;
    private OnApplicationLifeCycleChangeListener mListener;

    public static ActivityLifeCycleManager getInstance() {
        return sInstance;
    }

    public void setOnApplicationLifeCycleChangeListener(OnApplicationLifeCycleChangeListener listener) {
        mListener = listener;
    }

    public boolean isApplicationForeground() {
        return mStartedCount > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
        if (mStartedCount == 1 && mListener != null) {
            mListener.onForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going negative when a stop arrives without a counted
        // start, such as for an activity started before registration.
        if (mStartedCount > 0) {
            mStartedCount--;
            if (mStartedCount == 0 && mListener != null) {
                mListener.onBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public interface OnApplicationLifeCycleChangeListener {
        void onForeground();

        void onBackground();
    }
}
