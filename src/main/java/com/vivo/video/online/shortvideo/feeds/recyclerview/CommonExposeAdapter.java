/*
 * Tracks how long each list item stays at least half visible and passes qualifying exposures to an
 * IExposeListener. Attaching to a RecyclerView records its screen bounds and layout manager,
 * registers scroll and window-focus listeners, and enables reporting. startExpose, run on each
 * scroll and on focus gain, starts the timer on visible items. A report fires when an item view
 * detaches, focus is lost, the data is cleared or the adapter leaves the RecyclerView. The timing
 * state lives on each BaseVideo (attachedTime, reporting, showTime), so it is shared with anything
 * else holding those items.
 */
package com.vivo.video.online.shortvideo.feeds.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.ui.view.recyclerview.MultiItemTypeAdapter;
import com.vivo.video.online.storage.BaseVideo;

public class CommonExposeAdapter extends MultiItemTypeAdapter<BaseVideo>
        implements ViewTreeObserver.OnWindowFocusChangeListener {
    private static final String TAG = "CommonExposeAdapter";

    /**
     * Global screen top and bottom of the RecyclerView. They are captured once in
     * onAttachedToRecyclerView and not updated afterwards.
     */
    private int mGroupTop;
    private int mGroupBottom;
    /**
     * Stays null until the adapter is attached. startExpose, stopExpose and
     * onViewDetachedFromWindow all bail out while it is null.
     */
    private RecyclerView.LayoutManager mLayoutManager;
    private int mExposeViewId;
    private RecyclerView mRecyclerView;
    private boolean mIsReportEnable;

    /**
     * Instance identity prefixed to every log line, so logs from several adapters can be told
     * apart.
     */
    private String preLog;
    private IExposeListener mExposeListener;

    /**
     * With no listener, qualifying exposures are still tracked and reset, but no callback runs
     * until setExposeListener supplies one.
     */
    public CommonExposeAdapter(Context context) {
        super(context);
        preLog = "{" + this + "}";
    }


    public CommonExposeAdapter(Context context, IExposeListener exposeListener) {
        super(context);
        mExposeListener = exposeListener;
        preLog = "{" + this + "}";
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (!isReportEnable()) {
            printLog("onViewDetachedFromWindow isReportEnable is false");
            return;
        }

        int position = holder.getLayoutPosition();
        if (mLayoutManager == null) {
            printLog("onViewDetachedFromWindow mLayoutManager == null");
            return;
        }

        BaseVideo video = getData(position);
        if (video == null) {
            printLog("onViewDetachedFromWindow video == null error position:" + position);
            return;
        }

        // Only items that startExpose put into the reporting state are reported when their view
        // detaches.
        if (!video.isReporting()) {
            printLog("onViewDetachedFromWindow !video.isReporting() error position:" + position
                    + ", video.isReporting():" + video.isReporting());
            return;
        }

        // An attachedTime of 0 means no timer is running, so there is no interval to add and no
        // report is sent.
        if (video.getAttachedTime() == 0) {
            printLog("onViewDetachedFromWindow video.getAttachedTime() == 0 error position:" + position
                    + ", video.getAttachedTime():" + video.getAttachedTime());
        } else {
            reportItem(video, position);
        }

        printLog("onViewDetachedFromWindow position:" + position + " , video:" + video.getAttachedTime()
                + ", showTime:" + video.getShowTime());
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        printLog("onAttachedToRecyclerView start");
        // The bounds are measured once here, so later moves or resizes of the RecyclerView are not
        // reflected in the visibility checks.
        Rect rect = new Rect();
        mRecyclerView = recyclerView;
        recyclerView.getGlobalVisibleRect(rect);
        mGroupTop = rect.top;
        mGroupBottom = rect.bottom;
        mLayoutManager = recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(mListener);
        recyclerView.getViewTreeObserver().addOnWindowFocusChangeListener(this);
        // setReportEnable(true) removes and re-adds the focus listener, so the registration just
        // above is not duplicated. It also runs startExpose.
        setReportEnable(true);
        startExpose();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        printLog("onViewAttachedToWindow start");
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        printLog("onDetachedFromRecyclerView start");
        // Pending exposures are reported before the listeners are removed, while the layout
        // manager still holds the visible children.
        stopExpose();
        recyclerView.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
        recyclerView.removeOnScrollListener(mListener);
    }

    public boolean canReport(BaseVideo video) {
        // Requires at least 500 ms of show time. For example, attached at t=1000 and reported at
        // t=1600 gives 600 ms and is reported, while t=1300 gives 300 ms and is not.
        return video.isReporting() && video.getShowTime() >= 500;
    }

    private RecyclerView.OnScrollListener mListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Every scroll re-scans the laid-out children, so items that scroll into view start
            // their timer.
            startExpose();
        }
    };

    public void setExposeViewId(@IdRes int id) {
        mExposeViewId = id;
    }

    /**
     * 滑动时判断视图是否可见，
     * 对可见的视图记录开始曝光的时间*/
    public void startExpose() {
        if (mLayoutManager == null) {
            printLog("startExpose mLayoutManager == null");
            return;
        }

        printLog("startExpose start");
        // Only children the layout manager currently holds are examined.
        int cnt = mLayoutManager.getChildCount();
        for (int i = 0; i < cnt; i++) {
            View view = mLayoutManager.getChildAt(i);
            int position = mLayoutManager.getPosition(view);
            View exposeView = mLayoutManager.findViewByPosition(position);
            Rect rect = new Rect();
            exposeView.getGlobalVisibleRect(rect);
            if (rect.top <= mGroupBottom || rect.bottom >= mGroupTop) {
                // The visible rect must cover at least half the view's height. For a 400 px row,
                // at least 200 px must be on screen.
                if (rect.bottom - rect.top >= exposeView.getHeight() / 2) {
                    BaseVideo video = getData(position);
                    if (video == null) {
                        printLog("startExpose video = null, position:" + position);
                        continue;
                    }

                    // canReport is set for every half-visible item, even while reporting is
                    // disabled.
                    video.setCanReport(true);
                    if (isReportEnable() && !video.isReporting()) {
                        long currentTime = System.currentTimeMillis();
                        // attachedTime and startReportTime are stamped only when zero, so repeated
                        // scans during one exposure do not restart the clock. reportItem never
                        // clears startReportTime, so it keeps the first exposure time.
                        if (video.getAttachedTime() == 0) {
                            video.setAttachedTime(currentTime);
                        }

                        if (video.getStartReportTime() == 0) {
                            video.setStartReportTime(currentTime);
                        }

                        video.setReporting(true);
                    } else {
                        printLog("startExpose isReportEnable: " + isReportEnable()
                                + ", position:" + position);
                        continue;
                    }
                }
            }
        }
    }

    /**
     * Reports every laid-out child, whether or not it is visible. Children that were not being
     * timed have nothing added and fail canReport, so they are only reset.
     */
    public void stopExpose() {
        if (mLayoutManager != null && isReportEnable()) {
            int cnt = mLayoutManager.getChildCount();
            for (int i = 0; i < cnt; i++) {
                View view = mLayoutManager.getChildAt(i);
                int position = mLayoutManager.getPosition(view);
                BaseVideo video = getData(position);
                if (video != null) {
                    reportItem(video, position);
                }
            }
        } else {
            printLog("stopExpose mLayoutManager is null: "
                    + (mLayoutManager == null) + ", isReportEnable:" + isReportEnable() );
        }

    }

    /**
     * Adds the time since attachedTime to showTime and zeroes attachedTime, so the same interval
     * cannot be counted twice. A non-positive interval, such as a clock change or the same
     * millisecond, is discarded.
     */
    public void setShowTime(BaseVideo video, int position) {
        if (video.getAttachedTime() == 0) {
            return;
        }

        long showTime = System.currentTimeMillis() - video.getAttachedTime();
        printLog("showTime temp: " + showTime + " position:" + position);
        if (showTime > 0) {
            video.setShowTime(video.getShowTime() + showTime);
            video.setAttachedTime(0);
        } else {
            printLog("showTime < 0 error position:" + position);
            video.setAttachedTime(0);
        }
    }

    public void reportItem(BaseVideo video, int position) {
        if (video == null) {
            printLog("reportItem video == null, position:" + position);
            return;
        }

        // Show time must be settled before canReport checks the 500 ms threshold.
        setShowTime(video, position);
        if (canReport(video) && isReportEnable()) {
            video.setReporting(true);
            printLog("reportItem success :position:" + position + ", isReporting:" + video.isReporting() + ", isReportEnable:" +
                    isReportEnable() + ", showtime:" + video.getShowTime());
            if(mExposeListener != null) {
                mExposeListener.onExpose(video, position);
            }
        } else {
            printLog("reportItem can't report :position:" + position + ", isReporting:" + video.isReporting() + ", isReportEnable:" +
                    isReportEnable() + ", showtime:" + video.getShowTime());
        }

        // After each attempt, whether reported or not, the item is reset. The next startExpose
        // scan then begins a fresh exposure if it is still visible.
        video.setAttachedTime(0);
        video.setReporting(false);
        video.setShowTime(0);
    }

    private void printLog(String input) {
        BBKLog.d(TAG, preLog + input);
    }

    /**
     * Losing window focus ends and reports the current exposures, and regaining focus starts new
     * ones for the visible items.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        printLog("onWindowFocusChanged: hasFocus:" + hasFocus);
        if (!hasFocus) {
            stopExpose();
        } else {
            startExpose();
        }
    }

    private boolean isReportEnable() {
        return mIsReportEnable;
    }

    /**
     * Enabling first removes the focus listener and then adds it, so repeated calls never register
     * it twice. Because the flag changes before stopExpose runs, disabling finds reporting already
     * off and sends no reports.
     */
    public void setReportEnable(boolean reportEnable) {
        mIsReportEnable = reportEnable;
        if (mIsReportEnable) {
            if (mRecyclerView != null) {
                mRecyclerView.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                mRecyclerView.getViewTreeObserver().addOnWindowFocusChangeListener(this);
            }

            startExpose();
        } else {
            stopExpose();
            if (mRecyclerView != null) {
                mRecyclerView.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
            }
        }
    }

    @Override
    public void clearData() {
        stopExpose();
        super.clearData();
    }

    public IExposeListener getExposeListener() {
        return mExposeListener;
    }

    public void setExposeListener(IExposeListener exposeListener) {
        mExposeListener = exposeListener;
    }
}
