/*
 * Base class for full-page error views. A subclass supplies a layout id, which the constructor
 * inflates into this LinearLayout, and it may return a retry button, which then gets this view as
 * its click listener. Clicks on that button are throttled and passed through retry() to the
 * registered refresh listener. The view also consumes every touch.
 */
package com.vivo.video.baselibrary.ui.view.net;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.vivo.video.baselibrary.ui.view.IErrorPageView;

public abstract class BaseErrorPageView extends LinearLayout implements View.OnClickListener, IErrorPageView {
    private static final String TAG = "OnlineErrorPageView";
    private long mLastClickTime = 0;
    private static final int RETRY_BUTTON_CLICK_DURATION = 500;
    private IErrorPageView.OnRefreshListener mOnRefreshListener;
    private View mRetryButton;

    public BaseErrorPageView(Context context) {
        this(context, null);
    }

    public BaseErrorPageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation runs before initView so that getRetryButton can find children of the inflated
     * layout. Both run inside the constructor, so a subclass's own field initializers have not run
     * yet when these overrides are called.
     */
    public BaseErrorPageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, getLayoutId(), this);
        initView(context);
    }

    public abstract int getLayoutId();

    public View getRetryButton(){
        return null;
    }

    private void initView(final Context context) {
        mRetryButton = getRetryButton();
        if (mRetryButton != null) {
            mRetryButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();

        // A click within 500 ms of the last accepted one is dropped. For example, clicks at 1000
        // and 1300 ms give one retry, and a click at 1500 ms gives another.
        if (0 == mLastClickTime || currentTime - mLastClickTime >= RETRY_BUTTON_CLICK_DURATION) {
            mLastClickTime = currentTime;
            retry();
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void networkErrorOrNot(int which) {

    }

    @Override
    public void report() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch on this view, including touches outside the retry
        // button.
        return true;
    }

    @Override
    public void setOnRefreshListener(final IErrorPageView.OnRefreshListener listener) {
        this.mOnRefreshListener = listener;
    }

    @Override
    public void retry() {
        if (mOnRefreshListener != null) {
            /** M:点击重新加载事件 */
            mOnRefreshListener.onRefreshBtnClick();
        }
    }
}
