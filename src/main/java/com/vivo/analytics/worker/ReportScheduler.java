package com.vivo.analytics.worker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Decides when stored events are uploaded: once the delay has passed since a batch was armed, at
 * once when asked, and when the app's last visible activity stops. The timer runs on the main
 * looper and arms one report at a time.
 */
public final class ReportScheduler {
    public static final int REPORT_NOW = 1;
    public static final int REPORT_DELAYED = 2;
    public static final int REPORT_BACKGROUND = 3;

    /**
     * Receives the reason of each report, one of the REPORT_* values.
     */
    public interface ReportCallback {
        void onReport(int reportEvent);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mDelayedReport = new Runnable() {
        @Override
        public void run() {
            synchronized (ReportScheduler.this) {
                mArmed = false;
            }
            report(REPORT_DELAYED);
        }
    };
    private ReportCallback mCallback;
    private long mDelay;
    private boolean mArmed;
    private Application mApplication;
    private final Application.ActivityLifecycleCallbacks mLifecycle = new Application.ActivityLifecycleCallbacks() {
        private int mStarted;

        @Override
        public void onActivityStarted(Activity activity) {
            mStarted++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Only the last visible activity going away counts, not moves between activities.
            if (mStarted > 0 && --mStarted == 0) {
                report(REPORT_BACKGROUND);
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
    };

    public void setCallback(ReportCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Arms a report after delay millis; later calls of start and scheduleDelayed use the same delay.
     */
    public void start(long delay) {
        synchronized (this) {
            mDelay = delay;
        }
        start();
    }

    /**
     * As start(long), and also reports whenever the app goes to the background.
     */
    public void start(Application application, long delay) {
        synchronized (this) {
            if (mApplication == null) {
                mApplication = application;
                application.registerActivityLifecycleCallbacks(mLifecycle);
            }
        }
        start(delay);
    }

    /**
     * Re-arms the delayed report from now.
     */
    public synchronized void start() {
        mHandler.removeCallbacks(mDelayedReport);
        mArmed = true;
        mHandler.postDelayed(mDelayedReport, mDelay);
    }

    /**
     * Arms the delayed report unless one is already waiting, so a stream of events is sent one
     * delay after the first of them.
     */
    public synchronized void scheduleDelayed() {
        if (!mArmed) {
            start();
        }
    }

    /**
     * Reports on the calling thread; a waiting delayed report is dropped, the events go now.
     */
    public void reportNow() {
        synchronized (this) {
            mHandler.removeCallbacks(mDelayedReport);
            mArmed = false;
        }
        report(REPORT_NOW);
    }

    public synchronized void stop() {
        mHandler.removeCallbacks(mDelayedReport);
        mArmed = false;
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(mLifecycle);
            mApplication = null;
        }
    }

    private void report(int reportEvent) {
        if (mCallback != null) {
            mCallback.onReport(reportEvent);
        }
    }
}
