package com.vivo.video.baselibrary.ui.view.swipeback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout that lets the user close a page by dragging its content view from the left edge.
 */
public class SwipeBackLayout extends FrameLayout {

    /** Fraction of the width past which a release finishes the swipe. */
    private static final float SCROLL_THRESHOLD = 0.3f;
    private static final int DEFAULT_SCRIM_COLOR = 0x99000000;

    private final ViewDragHelper mDragHelper;
    private final List<SwipeListenerEx> mListeners = new ArrayList<>();
    private View mContentView;
    private boolean mEnable = true;
    private int mScrimColor = DEFAULT_SCRIM_COLOR;
    private float mScrollPercent;
    private int mContentLeft;
    private boolean mOverThreshold;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /**
     * Sets the child that is dragged away; it should be a direct child of this layout.
     */
    public void setContentView(View view) {
        mContentView = view;
    }

    /**
     * Colour drawn over the uncovered area, faded out as the content moves away. 0 draws nothing.
     */
    public void setScrimColor(int color) {
        mScrimColor = color;
        invalidate();
    }

    public void addSwipeListener(SwipeListenerEx listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable || mContentView == null) {
            return false;
        }
        try {
            return mDragHelper.shouldInterceptTouchEvent(ev);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            // Pointer ids can get out of step with the helper on some multi-touch sequences.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable || mContentView == null) {
            return super.onTouchEvent(event);
        }
        try {
            mDragHelper.processTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Keeps a dragged content view where it is when something requests a layout.
        if (mContentView != null && mContentLeft != 0) {
            mContentView.offsetLeftAndRight(mContentLeft - mContentView.getLeft());
        }
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == mContentView && mScrimColor != 0 && mContentLeft > 0) {
            int alpha = (int) (Color.alpha(mScrimColor) * (1 - mScrollPercent));
            int color = (alpha << 24) | (mScrimColor & 0x00ffffff);
            canvas.save();
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
            canvas.drawColor(color);
            canvas.restore();
        }
        return result;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return mEnable && child == mContentView
                    && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
            mOverThreshold = false;
            for (SwipeListenerEx listener : new ArrayList<>(mListeners)) {
                listener.onEdgeTouch(edgeFlags);
            }
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return child == mContentView ? getWidth() : 0;
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx,
                                          int dy) {
            mContentLeft = left;
            mScrollPercent = getWidth() == 0 ? 0 : Math.abs((float) left / getWidth());
            invalidate();
            if (!mOverThreshold && mScrollPercent >= SCROLL_THRESHOLD
                    && mDragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                mOverThreshold = true;
                for (SwipeListenerEx listener : new ArrayList<>(mListeners)) {
                    listener.onScrollOverThreshold();
                }
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            boolean close = xvel > mDragHelper.getMinVelocity()
                    || (xvel >= 0 && mScrollPercent > SCROLL_THRESHOLD);
            mDragHelper.settleCapturedViewAt(close ? getWidth() : 0, releasedChild.getTop());
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListenerEx listener : new ArrayList<>(mListeners)) {
                listener.onScrollStateChange(state, mScrollPercent);
            }
            if (state == ViewDragHelper.STATE_IDLE && mScrollPercent >= 1f) {
                for (SwipeListenerEx listener : new ArrayList<>(mListeners)) {
                    listener.onContentViewSwipedBack();
                }
            }
        }
    }

    /** Listener for the swipe-back gesture. */
    public interface SwipeListenerEx {
        /**
         * @param state         ViewDragHelper state: idle, dragging or settling.
         * @param scrollPercent how far the content has moved, from 0 to 1.
         */
        void onScrollStateChange(int state, float scrollPercent);

        /** The finger went down on a tracked edge (ViewDragHelper.EDGE_LEFT). */
        void onEdgeTouch(int edgeFlag);

        /** The drag first passed the distance that closes the page on release. */
        void onScrollOverThreshold();

        /** The content has been moved fully off screen; the page should close now. */
        void onContentViewSwipedBack();
    }
}
