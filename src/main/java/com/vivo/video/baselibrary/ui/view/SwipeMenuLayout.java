/*
 * Lays out the first child as the row content, and every later visible child side by side just
 * past its right edge. The menu is revealed by scrolling the whole view horizontally between 0 and
 * mMenuWidth. onInterceptTouchEvent watches down and move events and takes the gesture only once a
 * sideways drag starts or a tap lands on the content of an open row. onTouchEvent then scrolls
 * with the finger and settles open or closed on release. Settling is animated by an OverScroller
 * that computeScroll applies frame by frame.
 */
package com.vivo.video.baselibrary.ui.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

/**
 * List row whose first child is the content and whose other children form a menu revealed by
 * swiping the row to the left.
 */
public class SwipeMenuLayout extends ViewGroup {

    private static final int SCROLL_DURATION = 250;

    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private boolean mSwipeEnable = true;
    private int mMenuWidth;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;
    /** Set when a tap lands on the content of an open row; the tap only closes the menu. */
    private boolean mCloseOnUp;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new OverScroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
    }

    /**
     * Turns the swipe gesture on or off; an open menu stays open.
     */
    public void setSwipeEnable(boolean enable) {
        mSwipeEnable = enable;
    }

    /** Closes the menu with an animation. */
    public void smoothClose() {
        smoothScrollTo(0);
    }

    /** Closes the menu at once. */
    public void quickClose() {
        // The settle animation is stopped first, otherwise computeScroll would scroll the row
        // again on its next frame.
        mScroller.abortAnimation();
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Only the content child decides the row size; the menu children are measured afterwards
        // to match its height.
        View content = getChildAt(0);
        measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
        MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
        int width = resolveSize(content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin
                + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Menu items take the row height and their own width.
        int menuHeight = MeasureSpec.makeMeasureSpec(
                height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        // mMenuWidth is reset before summing, so a remeasure after a menu item is hidden does not
        // keep the old width.
        mMenuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            // UNSPECIFIED width lets each item take its own width. GONE items add nothing, so with
            // no visible menu the width stays 0 and no drag ever starts.
            menu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), menuHeight);
            mMenuWidth += menu.getMeasuredWidth();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (i == 0) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                child.layout(left + lp.leftMargin, top + lp.topMargin,
                        left + lp.leftMargin + child.getMeasuredWidth(),
                        top + lp.topMargin + child.getMeasuredHeight());
                // Menu children start at the right inner edge, just outside the visible area, so
                // they come into view as the row scrolls left.
                left = getMeasuredWidth() - getPaddingRight();
            } else {
                child.layout(left, top, left + child.getMeasuredWidth(),
                        top + child.getMeasuredHeight());
                left += child.getMeasuredWidth();
            }
        }
        // If the menu shrank while open, the scroll is pulled back so no empty space shows past
        // the last item.
        if (getScrollX() > mMenuWidth) {
            scrollTo(mMenuWidth, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastX = mDownX;
                mDragging = false;
                // A new touch stops any running settle, so the finger takes the row from where it
                // is.
                mScroller.abortAnimation();
                // A tap on the visible content of an open row is kept here and closes it.
                mCloseOnUp = getScrollX() > 0 && ev.getX() < getWidth() - getScrollX();
                // Example: a row 400 px wide and open by 120 shows content where x is below 280. A
                // down at x 100 is intercepted here, while one at x 300 lands on a menu item and
                // is left to it.
                return mCloseOnUp;
            case MotionEvent.ACTION_MOVE:
                return startDragIfNeeded(ev);
            default:
                return mDragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker is created on the first event this view handles and released in endTouch.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastX = mDownX;
                // Returning true keeps the rest of the gesture coming here when no child took the
                // down.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfNeeded(ev)) {
                    // Moving the finger left lowers ev.getX(), so scrollX grows and the menu
                    // opens. Example: scrollX 50, mLastX 200 and x 180 give 70, then clamped to
                    // 0..mMenuWidth.
                    int scrollX = (int) (getScrollX() + mLastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(scrollX, mMenuWidth)), 0);
                    mLastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocity = mVelocityTracker.getXVelocity();
                    // A leftward fling faster than the minimum opens the menu and a fast rightward
                    // one closes it; otherwise the nearer side wins. With a 200 px menu, a slow
                    // release at 120 opens and one at 90 closes.
                    boolean open = velocity < -mMinFlingVelocity
                            || (velocity <= mMinFlingVelocity && getScrollX() > mMenuWidth / 2);
                    smoothScrollTo(open ? mMenuWidth : 0);
                } else if (mCloseOnUp) {
                    smoothClose();
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel does not look at velocity; the row settles to whichever side is nearer.
                if (mDragging || mCloseOnUp) {
                    smoothScrollTo(getScrollX() > mMenuWidth / 2 ? mMenuWidth : 0);
                }
                endTouch();
                return true;
            default:
                return true;
        }
    }

    private boolean startDragIfNeeded(MotionEvent ev) {
        if (mDragging) {
            return true;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // A drag starts only on a horizontal move past the touch slop that is larger than the
        // vertical move, with swiping on and a menu present.
        if (mSwipeEnable && mMenuWidth > 0 && Math.abs(dx) > mTouchSlop
                && Math.abs(dx) > Math.abs(dy)) {
            mDragging = true;
            // mLastX restarts here, so the first scroll step leaves out the slop distance already
            // moved.
            mLastX = ev.getX();
            // Keeps the list from scrolling while the row is dragged sideways.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return mDragging;
    }

    private void endTouch() {
        mDragging = false;
        mCloseOnUp = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void smoothScrollTo(int x) {
        mScroller.abortAnimation();
        // The scroll covers the remaining distance from the current position; computeScroll
        // applies each frame.
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, SCROLL_DURATION);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A recycled row comes back closed.
        quickClose();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children get MarginLayoutParams, which onMeasure and onLayout cast to without checking.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
