/*
 * Decides whether an ad view has been on screen enough to count as an exposure by polling it on a
 * Handler. startTrack stops earlier trackers for the same view, registers this one in a static
 * list, and schedules the first tick. Each tick measures the view, and on the first passing
 * measurement reports the exposure once through ReportSDK and notifies the listener. Polling
 * continues while the tracker is registered, inside its timeout, its view is still reachable and
 * nothing has been reported yet; otherwise it stops. The no-argument Handler binds to the
 * constructing thread's Looper, so trackers must be created on a thread that has one.
 */
package com.vivo.reportsdk;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;

import com.vivo.adsdk.common.model.AdModel;
import com.vivo.adsdk.common.util.VADLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Viewability {

    private static final String TAG = "Viewability";

    /**
     * Weak, so tracking never keeps the view alive; once it is collected the next tick stops the
     * tracker.
     */
    private WeakReference<View> weakAdView;
    private int timeInterval;
    private int area;
    /**
     * Compared with trackingTimeout in the units Utility.currentUnixTimestamp returns; polling
     * continues while now is at most start plus timeout.
     */
    private long trackStartTime;
    private int trackingTimeout;
    private Context context;

    /**
     * Membership in this shared registry is what marks a tracker as active; removal alone makes
     * its pending tick a no-op.
     */
    private static List<Viewability> syncViewabilitys = Collections.synchronizedList(new ArrayList<Viewability>());

    private AdModel adModel;

    private ViewStatus viewStatus;

    /**
     * Refers to this tracker from inside the anonymous Handler, where "this" would mean the
     * Handler.
     */
    private Viewability self;

    private ExposureEventListener exposureEventListener;

    /**
     * Result of the latest measurement, read by getViewabilityStatus.
     */
    private boolean statusResult = false;

    /**
     * Latched true after the exposure is reported, which ends measuring and polling.
     */
    private boolean finallVisibleResult = false;

    public Viewability(Context context, View adView, AdModel adModel) {
        this.context = context;
        this.weakAdView = new WeakReference<View>(adView);
        this.timeInterval = ExposureConfig.intervalTime;
        this.area = ExposureConfig.viewabilityArea;
        this.trackStartTime = Utility.currentUnixTimestamp();
        this.trackingTimeout = ExposureConfig.trackerTimeout;
        this.adModel = adModel;
        this.self = this;

    }

    public Viewability(Context context, View adView, AdModel adModel, ExposureEventListener exposureListener) {
        this.context = context;
        this.weakAdView = new WeakReference<View>(adView);
        this.timeInterval = ExposureConfig.intervalTime;
        this.area = ExposureConfig.viewabilityArea;
        this.trackStartTime = Utility.currentUnixTimestamp();
        this.trackingTimeout = ExposureConfig.trackerTimeout;
        this.adModel = adModel;
        this.self = this;
        this.exposureEventListener = exposureListener;
    }

    public WeakReference<View> getWeakAdView() {
        return weakAdView;
    }

    /**
     * The view is cleared of older trackers before this one is added, so it is not removed itself;
     * the first tick comes after intervalTime milliseconds, 100 by default.
     */
    void startTrack() {
        VADLog.d(TAG, "startTrack " + getWeakAdView().get() + " Exposure");
        // 创建时,删除以这个view为标签的所有关联的viewability
        removePreViewability(getWeakAdView().get());

        syncViewabilitys.add(self);

        handler.sendEmptyMessageDelayed(0, timeInterval);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // Drops any duplicate queued tick so at most one is pending.
                    handler.removeMessages(0);
                    // A removed tracker has already been stopped; its queued tick does nothing.
                    if (!syncViewabilitys.contains(self)) {
                        break;
                    }
                    if (!finallVisibleResult) {
                        setViewabilityStatus();
                        if (getViewabilityStatus()) {
                            // 确认可见后，上报, 将结果保存到数据库
                            VADLog.d(TAG, "checked " + getWeakAdView().get() + " Exposure");
                            ReportSDK.getInstance().adReportExposure(adModel);
                            finallVisibleResult = true;
                            if (exposureEventListener != null) {
                                exposureEventListener.onExposureSuccess();
                            }
                        }
                    }
                    // Membership is checked again because the report and listener callbacks above
                    // may stop this tracker.
                    if (syncViewabilitys.contains(self) &&
                            ((Utility.currentUnixTimestamp()) <= (trackStartTime + trackingTimeout)
                                    && getWeakAdView().get() != null)
                            && !finallVisibleResult) {
                        if (exposureEventListener != null) {
                            exposureEventListener.onTrack();
                        }
                        handler.sendEmptyMessageDelayed(0, timeInterval);
                    } else {
                        // 停止监测
                        VADLog.d(TAG, "in Handler stop track " + getWeakAdView().get() + " Exposure");
                        // Also reached after a successful exposure, so onStop follows
                        // onExposureSuccess.
                        stopTrack();
                    }
                    break;
            }
        }
    };

    // 移除带有相同view标签的所有viewability
    public static void removePreViewability(View needRemoveView) {

        // Matches are gathered first and stopped afterwards, so the registry is not modified while
        // it is being iterated.
        if (needRemoveView != null) {
            List<Viewability> toRemoves = new ArrayList<Viewability>();
            for (Viewability viewability : syncViewabilitys) {
                View adView = viewability.getWeakAdView().get();
                if (adView == null || needRemoveView == adView) {
                    toRemoves.add(viewability);
                }
            }
            for (Viewability viewability : toRemoves) {
                viewability.stopTrack();
            }
        }
    }

    // 停止监测
    private void stopTrack() {
        VADLog.d(TAG, "stopTrack " + getWeakAdView().get() + " Exposure");
        // Removing from the registry is all that stopping takes; any queued tick then exits early.
        syncViewabilitys.remove(self);
        if (exposureEventListener != null) {
            exposureEventListener.onStop();
        }
    }

    /**
     * 判断是否可视化
     */
    private void setViewabilityStatus() {
        // If the view is gone, statusResult keeps its previous value, which is false because a
        // true result latches finallVisibleResult and stops measuring.
        viewStatus = new ViewStatus();
        viewStatus.setCurrentTime(System.currentTimeMillis());
        View adView = getWeakAdView().get();
        if (adView != null) {
            calculatePercentage(adView);
            viewStatus.setAlpha(adView.getAlpha());
            // isShown判断不了view是否在屏幕里，如果视图和它的祖孙视图都调用了setVisibility(View.vISIBLE)，并且父视图是显示的，
            // 那么这个isShown()方法就为true，哪怕从上面添加了另一个view或在父布局中设置了透明属性都是一样的。
            // 也就是说这个isShown()方法只是针对view，如果要判断view是否真正在屏幕里，就得获得view的坐标，判断是否在屏幕里才能更准确。
            viewStatus.setShown(adView.getVisibility() == View.VISIBLE && adView.isShown() ? 1 : 0);
            // 同时满足是否可见的条件，alpha要大于0，在屏幕里的宽高比例大于area , 可见度大于area
            statusResult = (viewStatus.getPercentage() >= area && viewStatus.getShown() == 1 && viewStatus.getAlpha() > 0D);
        }
    }

    private boolean getViewabilityStatus() {
        return statusResult;
    }

    /**
     * 计算一些广告显示信息，原始尺寸大小，在屏幕上的可视尺寸大小，可视窗口上的绝对位置，窗口上的相对位置，在屏幕可见面积的百分比
     */
    private void calculatePercentage(View view) {

        if (view != null) {
            // Screen size bounds the visible rect: each edge is clamped into [0, width] or [0,
            // height] before the sizes are taken.
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int weight = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;

            //获取view在布局中的大小
            int originHeight = view.getMeasuredHeight();
            int originWeight = view.getMeasuredWidth();

            /* 获得原始尺寸大小 */
            viewStatus.setOriginSize(originWeight + "*" + originHeight);

            //算出可见区域
            Rect visibleRect = new Rect();
            view.getGlobalVisibleRect(visibleRect);
            int visibleLeft = Math.min(Math.max(visibleRect.left, 0), weight);
            int visibleRight = Math.min(Math.max(visibleRect.right, 0), weight);
            int visibleTop = Math.min(Math.max(visibleRect.top, 0), height);
            int visibleBottom = Math.min(Math.max(visibleRect.bottom, 0), height);
            int visibleWeight = visibleRight - visibleLeft;
            int visibleHeight = visibleBottom - visibleTop;
            // 控件在屏幕范围之外时，对应方向的可见尺寸为0
            int[] location = new int[]{Integer.MAX_VALUE, Integer.MAX_VALUE};
            view.getLocationOnScreen(location);
            // A view that lies wholly off screen on one axis gets a visible size of 0 on that
            // axis.
            visibleWeight = (((location[0] < weight)
                    && (location[0] + originWeight > 0))) ? visibleWeight : 0;
            visibleHeight = (((location[1] < height)
                    && (location[1] + originHeight > 0))) ? visibleHeight : 0;

            /* 获得在屏幕上的可视尺寸大小 */
            viewStatus.setVisibleSize(visibleWeight + "*" + visibleHeight);

            //算出控件在窗口上的位置, window变换时也需要考虑
            int[] originPoint = new int[]{Integer.MAX_VALUE, Integer.MAX_VALUE};
            view.getLocationInWindow(originPoint);
            /* 获得可视窗口上的绝对位置坐标 */
            viewStatus.setOriginPoint(originPoint[0] + "*" + originPoint[1]);

            int visiblePercentage;
            // A zero measured size would divide by zero, so the percentage is forced to 0.
            if (originHeight == 0 || originWeight == 0) {
                // 代码出错情况，广告宽或者高度=0
                visiblePercentage = 0;
            } else {
                // Integer math truncates: a 400×200 view with 400×100 visible gives
                // 100*40000/80000 = 50, and 399×100 visible gives 49.
                visiblePercentage = 100 * visibleWeight * visibleHeight / (originHeight * originWeight);
            }

            /* 获得在屏幕可见面积的百分比 */
            viewStatus.setPercentage(visiblePercentage);
        }

    }

}
