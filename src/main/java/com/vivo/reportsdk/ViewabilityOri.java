/*
 * Decides whether an ad view has stayed visible on screen long enough and, once it has, reports
 * one exposure for its ad model through ReportSDK. startTrackTimer takes a fresh id, takes a first
 * visibility sample and schedules a self-repeating handler tick every timeInterval milliseconds.
 * Each tick resamples the view with setViewabilityStatus, which measures visible area, alpha,
 * window focus and shown state into statusResult. Ticks stop once the exposure is reported, the
 * tracking timeout passes, the view has been collected, or the id is gone from the static
 * timerRunning list that all instances share and that stopTrackTimer edits.
 */
package com.vivo.reportsdk;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.vivo.adsdk.common.model.AdModel;

import java.lang.ref.WeakReference;
import java.util.Vector;

class ViewabilityOri {

    private Context context;
    private static final String TAG = ViewabilityOri.class.getSimpleName();
    /**
     * Shared counter behind applyTimerId; it starts at 1, so handed-out ids begin at 1.
     */
    private static long timerId = 1;
    // 视窗可视维持时长，累计
    private int timeThreshold;
    // 视窗检测时间间隔
    private int timeInterval;
    // 可视化面积比例
    private int area;

    /**
     * Length in milliseconds of the current unbroken visible run, measured from
     * viewabilityStartTime; it is reset to 0 whenever a sample fails.
     */
    private long viewabilityDuration = 0;

    private int videoPlayType = 0;

    /**
     * Ids of trackers still allowed to tick, shared by every instance. A tick whose id is absent
     * ends tracking, which is how stopTrackTimer cancels from outside. Vector keeps add, remove
     * and contains synchronized.
     */
    private static Vector<Long> timerRunning = new Vector<>();
    private long trackStartTime;
    private int trackingTimeout;
    private long handleId;
    private AdModel adModel;
    private ViewStatus viewStatus;
    private WeakReference<View> weakAdView;

    // 此项会筛选曝光数据
    private boolean statusResult = false;
    private boolean oldResult = false;
    /**
     * 0 means no visible run is in progress; otherwise this holds the wall-clock millis when the
     * current run began.
     */
    private long viewabilityStartTime = 0;
    /**
     * Set once the exposure has been reported, so it is sent at most once per tracker.
     */
    private boolean finallVisibleResult = false;

    public ViewabilityOri(Context context, View view, AdModel adModel) {
        this.context = context;
        weakAdView = new WeakReference<>(view);
        timeThreshold = ExposureConfig.videoThreshold;
        timeInterval = ExposureConfig.intervalTime;
        area = ExposureConfig.viewabilityArea;
        trackStartTime = Utility.currentUnixTimestamp();
        trackingTimeout = ExposureConfig.trackerTimeout;
        this.adModel = adModel;
    }

    /**
     * 分配计时器唯一id
     */
    private static synchronized long applyTimerId() {
       // Synchronized so two trackers started at the same time never get the same id.
       return timerId++;
    }


    long startTrackTimer() {
        handleId = applyTimerId();
        Log.d(TAG, "startTrackTimer: handleId= " + handleId + " viewId:" + weakAdView.get().getId());
        setViewabilityStatus();
        // If the view is already visible, the run starts now, so the first tick can already count
        // time toward the threshold.
        if (getViewabilityStatus()) {
            viewabilityStartTime = System.currentTimeMillis();
        }
        else {
            viewabilityStartTime = 0;
            viewabilityDuration = 0;
        }
        timerRunning.addElement(handleId);
        // Message what=0 is the only message this handler acts on.
        handler.sendEmptyMessageDelayed(0, timeInterval);
        return handleId;
    }


    static void stopTrackTimer(long handleId) {
        timerRunning.removeElement(handleId);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Drops any other pending tick so only one is ever queued for this tracker.
                    handler.removeMessages(0);

                    if (!finallVisibleResult && timerRunning.contains(handleId)
                            && Utility.currentUnixTimestamp() <= trackStartTime + trackingTimeout
                            && weakAdView.get() != null) {
                        setViewabilityStatus();
                        if (getViewabilityStatus()) {
                                // Example with timeThreshold 1000 and timeInterval 200: a run
                                // starting at t=0 reaches duration 1000 at the fifth tick, which
                                // reports the exposure and sets finallVisibleResult.
                                if (viewabilityStartTime != 0) {
                                    viewabilityDuration = System.currentTimeMillis() - viewabilityStartTime;
                                    if (viewabilityDuration >= timeThreshold) {
                                        ReportSDK.getInstance().adReportExposure(adModel);
                                        Log.d(TAG, "visible--" + handleId);
                                        finallVisibleResult = true;
                                    }
                                }
                                else {
                                    viewabilityStartTime = System.currentTimeMillis();
                                }
                        }
                        else {
                            viewabilityStartTime = 0;
                            viewabilityDuration = 0;
                        }
                    }

                    // The ending conditions are checked again after sampling, so a tick that times
                    // out or loses the view also removes the id and schedules nothing further.
                    if (Utility.currentUnixTimestamp() > trackStartTime + trackingTimeout ||
                            !timerRunning.contains(handleId) || weakAdView.get() == null) {
                        if (!finallVisibleResult) {
                            Log.d(TAG, "invisible--" + handleId);
                        }
                        timerRunning.removeElement(handleId);
                        break;
                    }
                    if (finallVisibleResult) {
                        timerRunning.removeElement(handleId);
                        break;
                    }
                    // Still tracking, so the next tick is queued.
                    handler.sendEmptyMessageDelayed(0, timeInterval);

                    break;
            }
        }
    };

    private void setViewabilityStatus() {
        viewStatus = new ViewStatus();
        viewStatus.setCurrentTime(System.currentTimeMillis());
        View view = weakAdView.get();
        if (view != null) {

            calculatePercentage(view);
            viewStatus.setAlpha(view.getAlpha());
            viewStatus.setFocus(view.hasWindowFocus() ? 1 : 0);
            viewStatus.setShown((view.getVisibility() == View.VISIBLE && view.isShown()) ? 1 : 0);

            // Counts as visible only when the area percentage reaches area and the view has window
            // focus, is shown through its whole hierarchy, and is not fully transparent. When the
            // view is gone, statusResult keeps its last value.
            statusResult = viewStatus.getPercentage() >= area && viewStatus.getFocus() == 1
                    && viewStatus.getShown() == 1 && viewStatus.getAlpha() > 0;
        }
    }

    private boolean getViewabilityStatus() {
        return statusResult;
    }

    private void calculatePercentage(View adView) {
        if (adView != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            int height = adView.getMeasuredHeight();
            int width = adView.getMeasuredWidth();
            viewStatus.setOriginSize(width + "*" + height);

            Rect rect = new Rect();
            adView.getGlobalVisibleRect(rect);
            // Clamps the global visible rectangle to the screen bounds so parts beyond the display
            // do not count.
            int left = Math.min(Math.max(rect.left, 0), screenWidth);
            int right = Math.min(Math.max(rect.right, 0), screenWidth);
            int top = Math.min(Math.max(rect.top, 0), screenHeight);
            int bottom = Math.min(Math.max(rect.bottom, 0), screenHeight);

            int visibleHeight = bottom - top;
            int visibleWidth = right - left;

            int[] location = new int[]{Integer.MAX_VALUE, Integer.MAX_VALUE};
            adView.getLocationOnScreen(location);
            // If the view lies wholly off-screen on an axis, that axis's visible length is forced
            // to 0 even when the clamped rectangle is not empty.
            if (!(location[0] < screenWidth && location[0] + width > 0)) {
                visibleWidth = 0;
            }
            if (!(location[1] < screenHeight && location[1] + height > 0)) {
                visibleHeight = 0;
            }
            viewStatus.setVisibleSize(visibleWidth + "*" + visibleHeight);

            int[] locationInWin = new int[]{Integer.MAX_VALUE, Integer.MAX_VALUE};
            adView.getLocationInWindow(locationInWin);
            viewStatus.setOriginPoint(locationInWin[0] + "*" + locationInWin[1]);

            // A zero measured size, for example before layout, gives 0 instead of dividing by
            // zero.
            if (height == 0 || width == 0) {
                viewStatus.setPercentage(0);
            } else {
                // Integer percent of the measured size that is visible; a 200×100 view showing
                // 200×50 gives 10000*100/20000 = 50.
                viewStatus.setPercentage(
                        visibleWidth * visibleHeight * 100 / (height * width));
            }
        }
    }


    int getTimeThreshold() {
        return timeThreshold;
    }


}
