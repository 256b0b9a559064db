/*
 * Stacks a target view with an optional header above it and footer below it, and moves them by one
 * value, mOffset, which is positive while the header shows and negative while the footer shows. A
 * touch that moves past the slop towards an edge the scroll target can no longer scroll to starts
 * a pull. onDrag turns finger movement into the offset and a STATUS value. onRelease animates
 * either to the full header or footer height, which starts refreshing or loading, or back to 0.
 * Code ends a load with setRefresh or setLoadingMore(false, message), which shows the message for
 * 500 ms, then scrolls back and resets. Each layout pass and animation frame places the children
 * from mOffset according to the header and footer styles.
 */
package com.vivo.video.baselibrary.ui.view.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.vivo.video.baselibrary.R;

/**
 * Layout that wraps a target view with a pull-down refresh header and a pull-up load-more footer.
 * <p>
 * Children are found by id: {@code swipe_refresh_header}, {@code swipe_target} (the target, or
 * a scrollable view inside it) and {@code swipe_load_more_footer}. A child implementing
 * {@link SwipeRefreshTrigger} or {@link SwipeLoadMoreTrigger} is also accepted as header or
 * footer, and any other child as the target.
 */
public class SwipeToLoadLayout extends ViewGroup {

    /**
     * Swipe styles. CLASSIC: header/footer move with the target. ABOVE: they slide over a fixed
     * target. BELOW: they stay fixed behind the moving target. SCALE: they stay centred in the gap
     * the moving target reveals.
     */
    private static final int STYLE_CLASSIC = 0;
    private static final int STYLE_ABOVE = 1;
    private static final int STYLE_BELOW = 2;
    private static final int STYLE_SCALE = 3;

    /** trigMode passed to {@link OnRefreshListener}: pulled by the user. */
    private static final int TRIG_MODE_PULL = 0;
    /** trigMode passed to {@link OnRefreshListener}: started by setRefresh(true, ...). */
    private static final int TRIG_MODE_AUTO = 1;

    /**
     * Finger movement is halved: dragging 100 px moves the offset by 50.
     */
    private static final float DRAG_RATIO = 0.5f;
    /**
     * A pull can stretch to at most twice the header or footer height.
     */
    private static final float MAX_DRAG_FACTOR = 2f;
    private static final int SCROLL_DURATION = 250;
    /**
     * Milliseconds the finished message stays shown before the scroll back.
     */
    private static final int COMPLETE_DELAY = 500;
    private static final int INVALID_POINTER = -1;

    /**
     * Used for a header or footer that is missing or does not implement SwipeTrigger, so callbacks
     * never need a null check.
     */
    private static final SwipeTrigger NO_TRIGGER = new SwipeTrigger() {
        @Override
        public void onPrepare() {
        }

        @Override
        public void onMove(int y, boolean isComplete, boolean automatic) {
        }

        @Override
        public void onRelease() {
        }

        @Override
        public void onComplete(String message) {
        }

        @Override
        public void onReset() {
        }
    };

    private View mHeaderView;
    private View mTargetView;
    private View mFooterView;
    /** View whose scroll position decides whether a pull may start. */
    private View mScrollTarget;

    private int mHeaderStyle = STYLE_CLASSIC;
    private int mFooterStyle = STYLE_CLASSIC;
    private int mHeaderInitialPosition;
    /** Header and footer heights including their vertical margins. */
    private int mHeaderHeight;
    private int mFooterHeight;

    private int mStatus = STATUS.DEFAULT;
    /** Positive while the header shows, negative while the footer shows. */
    private float mOffset;
    /**
     * True while the current refresh or load was started by setRefresh or setLoadingMore rather
     * than by a pull; it sets trigMode and is passed to onMove.
     */
    private boolean mAutomatic;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private final int mTouchSlop;
    /**
     * The pointer whose Y drives the drag; it changes when that finger lifts or a new one goes
     * down.
     */
    private int mActivePointerId = INVALID_POINTER;
    private float mInitialDownY;
    private float mLastY;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    /**
     * Posted by complete and removed by resetForced; after the delay it scrolls to 0 and then
     * resets.
     */
    private final Runnable mReturnRunnable = () -> animateTo(0, this::reset);

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Lets getChildDrawingOrder draw ABOVE-style header and footer last.
        setChildrenDrawingOrderEnabled(true);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * Sets the style of both header and footer: 0 classic, 1 above, 2 below, 3 scale.
     */
    public void setSwipeStyle(int style) {
        mHeaderStyle = style;
        mFooterStyle = style;
        requestLayout();
    }

    public void setHeaderSwipeStyle(int style) {
        mHeaderStyle = style;
        requestLayout();
    }

    public void setFooterSwipeStyle(int style) {
        mFooterStyle = style;
        requestLayout();
    }

    /**
     * Moves the header's resting line this many pixels down from the top edge.
     */
    public void setHeaderInitialPosition(int position) {
        mHeaderInitialPosition = position;
        requestLayout();
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * Starts a refresh with the header animation, or finishes one by showing the message in the
     * header before it scrolls back.
     */
    public void setRefresh(boolean refreshing, String message) {
        if (refreshing) {
            // Ignored unless the layout is idle and both a header and a refresh listener exist.
            if (mStatus != STATUS.DEFAULT || !canRefresh()) {
                return;
            }
            // The status is set before the animation, so no pull can start meanwhile, since
            // tryStartDrag requires DEFAULT.
            mAutomatic = true;
            mStatus = STATUS.RELEASE_TO_REFRESH;
            SwipeTrigger trigger = trigger(mHeaderView);
            trigger.onPrepare();
            trigger.onMove(0, false, true);
            // The animation target needs mHeaderHeight from measuring. The status check drops the
            // animation if a reset happened while it waited.
            runWhenLaidOut(() -> {
                if (mStatus == STATUS.RELEASE_TO_REFRESH) {
                    animateTo(mHeaderHeight, this::startRefreshing);
                }
            });
        } else if (mStatus == STATUS.REFRESHING) {
            // Finishing is ignored unless a refresh is running, so a second call or a call while
            // idle does nothing.
            complete(mHeaderView, message, STATUS.REFRESH_RETURNING);
        }
    }

    /**
     * Starts loading more with the footer animation, or finishes by showing the message in the
     * footer before it scrolls back.
     */
    public void setLoadingMore(boolean loading, String message) {
        if (loading) {
            // Same rules as setRefresh, on the footer side with negative offsets.
            if (mStatus != STATUS.DEFAULT || !canLoadMore()) {
                return;
            }
            mAutomatic = true;
            mStatus = STATUS.RELEASE_TO_LOAD_MORE;
            SwipeTrigger trigger = trigger(mFooterView);
            trigger.onPrepare();
            trigger.onMove(0, false, true);
            runWhenLaidOut(() -> {
                if (mStatus == STATUS.RELEASE_TO_LOAD_MORE) {
                    animateTo(-mFooterHeight, this::startLoadingMore);
                }
            });
        } else if (mStatus == STATUS.LOADING_MORE) {
            complete(mFooterView, message, STATUS.LOAD_MORE_RETURNING);
        }
    }

    /**
     * Drops any refresh or load-more state at once, without animation or listener calls.
     */
    public void resetForced() {
        // Removes a pending scroll back and cancels the animation; the cancel flag in animateTo
        // keeps its end action from running.
        removeCallbacks(mReturnRunnable);
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mDragging = false;
        mOffset = 0;
        layoutChildren();
        invalidate();
        // Skipped when idle, since reset would otherwise call onReset on the footer.
        if (mStatus != STATUS.DEFAULT) {
            reset();
        }
    }

    /**
     * Finds the header, target and footer children again, e.g. after children were changed.
     */
    public void findTargetView() {
        mHeaderView = null;
        mTargetView = null;
        mFooterView = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int id = child.getId();
            // An id match always takes the slot; the interface check only fills an empty one, so a
            // child with the header id replaces any header found by interface.
            if (id == R.id.swipe_refresh_header
                    || (mHeaderView == null && child instanceof SwipeRefreshTrigger)) {
                mHeaderView = child;
            } else if (id == R.id.swipe_load_more_footer
                    || (mFooterView == null && child instanceof SwipeLoadMoreTrigger)) {
                mFooterView = child;
            } else if (mTargetView == null || child.findViewById(R.id.swipe_target) != null) {
                // The first remaining child becomes the target, unless a later child contains the
                // swipe_target id, which then replaces it.
                mTargetView = child;
            }
        }
        // The pull check looks at the swipe_target view inside the target if there is one, else at
        // the target itself.
        mScrollTarget = mTargetView == null ? null : mTargetView.findViewById(R.id.swipe_target);
        if (mScrollTarget == null) {
            mScrollTarget = mTargetView;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findTargetView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mTargetView == null || mTargetView.getParent() != this) {
            // Children added in code after inflation.
            findTargetView();
        }
        // getDefaultSize takes the parent's size for both EXACTLY and AT_MOST, so the layout fills
        // what it is given.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if (child == mTargetView) {
                // The target always fills the layout.
                int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight()
                        - lp.leftMargin - lp.rightMargin;
                int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom()
                        - lp.topMargin - lp.bottomMargin;
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(w, 0), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(h, 0), MeasureSpec.EXACTLY));
            } else {
                // Header and footer keep their own measured size; their heights with margins set
                // how far a pull has to go.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
            int fullHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (child == mHeaderView) {
                mHeaderHeight = fullHeight;
            } else if (child == mFooterView) {
                mFooterHeight = fullHeight;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    private void layoutChildren() {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        // Fractions of a pixel are dropped, so children move in whole pixels.
        int offset = (int) mOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeaderView) {
                // The header uses only a positive offset, so it stays put while the footer is
                // pulled.
                int headerOffset = Math.max(offset, 0);
                int boxTop = top + mHeaderInitialPosition;
                // Example with a 100 px header at offset 40: CLASSIC and ABOVE put its top at -60,
                // so only its bottom 40 px show; SCALE puts it at (40-100)/2 = -30, centred in the
                // 40 px gap; BELOW leaves it at the top.
                if (mHeaderStyle == STYLE_SCALE) {
                    boxTop += (headerOffset - mHeaderHeight) / 2;
                } else if (mHeaderStyle != STYLE_BELOW) {
                    boxTop += headerOffset - mHeaderHeight;
                }
                layoutChild(child, left, boxTop);
            } else if (child == mFooterView) {
                int footerOffset = Math.min(offset, 0);
                int boxTop;
                if (mFooterStyle == STYLE_SCALE) {
                    // Mirrors the header: at offset -40 with a 100 px footer, SCALE puts its top
                    // at bottom-70, BELOW at bottom-100, and CLASSIC and ABOVE at bottom-40.
                    boxTop = bottom + (footerOffset - mFooterHeight) / 2;
                } else if (mFooterStyle == STYLE_BELOW) {
                    boxTop = bottom - mFooterHeight;
                } else {
                    boxTop = bottom + footerOffset;
                }
                layoutChild(child, left, boxTop);
            } else if (child == mTargetView) {
                // The sign of the offset picks which style applies. The target stays put only for
                // ABOVE, and at offset 0 both choices give the same place.
                int style = offset > 0 ? mHeaderStyle : mFooterStyle;
                layoutChild(child, left, style == STYLE_ABOVE ? top : top + offset);
            } else {
                // Other children are pinned to the top padding.
                layoutChild(child, left, top);
            }
        }
    }

    private void layoutChild(View child, int left, int boxTop) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        int l = left + lp.leftMargin;
        int t = boxTop + lp.topMargin;
        child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        int offset = (int) mOffset;
        // The header is drawn only while the offset is positive and the footer only while it is
        // negative.
        if ((child == mHeaderView && offset <= 0) || (child == mFooterView && offset >= 0)) {
            return false;
        }
        if ((child != mHeaderView && child != mFooterView) || isDrawnOnTop(child)) {
            return super.drawChild(canvas, child, drawingTime);
        }
        // Header and footer behind a moving target are clipped to the gap it leaves.
        int save = canvas.save();
        if (child == mHeaderView) {
            canvas.clipRect(0, getPaddingTop(), getWidth(), getPaddingTop() + offset);
        } else {
            int bottom = getHeight() - getPaddingBottom();
            // offset is negative here, so the clip covers the last -offset pixels above the bottom
            // padding.
            canvas.clipRect(0, bottom + offset, getWidth(), bottom);
        }
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(save);
        return result;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Children in XML order, except that ABOVE-style header and footer come last.
        int n = 0;
        // Pass 0 lists children not drawn on top and pass 1 the rest, with n counting positions
        // until the i-th is found. Example with an ABOVE header then the target: the order is
        // target, header.
        for (int pass = 0; pass < 2; pass++) {
            for (int j = 0; j < childCount; j++) {
                if (isDrawnOnTop(getChildAt(j)) == (pass == 1) && n++ == i) {
                    return j;
                }
            }
        }
        // Reached only if i is out of range.
        return i;
    }

    private boolean isDrawnOnTop(View child) {
        return (child == mHeaderView && mHeaderStyle == STYLE_ABOVE)
                || (child == mFooterView && mFooterStyle == STYLE_ABOVE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float y = getActiveY(ev);
                // NaN means the active pointer is not in this event.
                if (!Float.isNaN(y)) {
                    tryStartDrag(y);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                mActivePointerId = INVALID_POINTER;
                break;
            default:
                break;
        }
        // Once a pull starts, the gesture is taken from the children and onTouchEvent sees the
        // following moves.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                int index = ev.getActionIndex();
                // A new finger takes over the drag; mLastY restarts at it so the offset does not
                // jump.
                mActivePointerId = ev.getPointerId(index);
                mLastY = ev.getY(index);
                if (!mDragging) {
                    mInitialDownY = mLastY;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float y = getActiveY(ev);
                if (Float.isNaN(y)) {
                    break;
                }
                if (mDragging) {
                    // Only the movement since the last event is applied, so switching pointers
                    // keeps the offset continuous.
                    onDrag(y - mLastY);
                    mLastY = y;
                } else {
                    tryStartDrag(y);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    onRelease();
                }
                mActivePointerId = INVALID_POINTER;
                break;
            default:
                break;
        }
        // Always true, so the layout keeps getting the gesture even when no child took the down.
        return true;
    }

    private void onDown(MotionEvent ev) {
        mActivePointerId = ev.getPointerId(0);
        mInitialDownY = ev.getY();
        mLastY = mInitialDownY;
        mDragging = false;
    }

    private float getActiveY(MotionEvent ev) {
        int index = ev.findPointerIndex(mActivePointerId);
        return index < 0 ? Float.NaN : ev.getY(index);
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        int index = ev.getActionIndex();
        if (ev.getPointerId(index) == mActivePointerId) {
            // With the active finger gone, the other of the first two pointers takes over.
            int newIndex = index == 0 ? 1 : 0;
            mActivePointerId = ev.getPointerId(newIndex);
            mLastY = ev.getY(newIndex);
            if (!mDragging) {
                mInitialDownY = mLastY;
            }
        }
    }

    /**
     * Starts a pull once the finger has moved past the touch slop towards an edge the target
     * cannot scroll to any more.
     */
    private void tryStartDrag(float y) {
        if (mDragging || mStatus != STATUS.DEFAULT || !isEnabled()) {
            return;
        }
        float dy = y - mInitialDownY;
        // Down past the slop with the target at its top starts a refresh pull; up past the slop
        // with the target at its bottom starts a load-more pull.
        if (dy > mTouchSlop && canRefresh() && !canTargetScroll(-1)) {
            mStatus = STATUS.SWIPING_TO_REFRESH;
            mAutomatic = false;
            trigger(mHeaderView).onPrepare();
        } else if (dy < -mTouchSlop && canLoadMore() && !canTargetScroll(1)) {
            mStatus = STATUS.SWIPING_TO_LOAD_MORE;
            mAutomatic = false;
            trigger(mFooterView).onPrepare();
        } else {
            return;
        }
        // mLastY starts where the slop was crossed, so the slop distance is not added to the
        // offset.
        mDragging = true;
        mLastY = y;
    }

    private void onDrag(float dy) {
        float offset = mOffset + dy * DRAG_RATIO;
        // A negative status means the header side. With a 100 px header, offset 0 and a 60 px move
        // give 30, still SWIPING_TO_REFRESH; at 100 or more it becomes RELEASE_TO_REFRESH; the
        // offset is held to 0..200.
        if (mStatus < 0) {
            offset = Math.max(0, Math.min(offset, mHeaderHeight * MAX_DRAG_FACTOR));
            mStatus = offset >= mHeaderHeight
                    ? STATUS.RELEASE_TO_REFRESH : STATUS.SWIPING_TO_REFRESH;
        } else {
            // Same for the footer, with the offset kept between minus twice its height and 0.
            offset = Math.min(0, Math.max(offset, -mFooterHeight * MAX_DRAG_FACTOR));
            mStatus = -offset >= mFooterHeight
                    ? STATUS.RELEASE_TO_LOAD_MORE : STATUS.SWIPING_TO_LOAD_MORE;
        }
        updateOffset(offset);
    }

    private void onRelease() {
        switch (mStatus) {
            // Released past the full height: scroll to exactly the header height, then start
            // refreshing.
            case STATUS.RELEASE_TO_REFRESH:
                trigger(mHeaderView).onRelease();
                animateTo(mHeaderHeight, this::startRefreshing);
                break;
            case STATUS.RELEASE_TO_LOAD_MORE:
                trigger(mFooterView).onRelease();
                animateTo(-mFooterHeight, this::startLoadingMore);
                break;
            // Released short of the threshold: scroll back, then reset.
            default:
                animateTo(0, this::reset);
                break;
        }
    }

    private void startRefreshing() {
        mStatus = STATUS.REFRESHING;
        if (mHeaderView instanceof SwipeRefreshTrigger) {
            ((SwipeRefreshTrigger) mHeaderView).onRefresh();
        }
        if (mRefreshListener != null) {
            // Reports 1 for a start by setRefresh and 0 for a pull.
            mRefreshListener.onRefresh(mAutomatic ? TRIG_MODE_AUTO : TRIG_MODE_PULL);
        }
    }

    private void startLoadingMore() {
        mStatus = STATUS.LOADING_MORE;
        if (mFooterView instanceof SwipeLoadMoreTrigger) {
            ((SwipeLoadMoreTrigger) mFooterView).onLoadMore();
        }
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    private void complete(View view, String message, int returningStatus) {
        // The returning status makes onMove report isComplete while scrolling back.
        mStatus = returningStatus;
        trigger(view).onComplete(message);
        postDelayed(mReturnRunnable, COMPLETE_DELAY);
    }

    /** Back to the default state; the active header or footer gets onReset. */
    private void reset() {
        // The side is read before the status is cleared, because DEFAULT would select the footer.
        SwipeTrigger trigger = trigger(mStatus < 0 ? mHeaderView : mFooterView);
        mStatus = STATUS.DEFAULT;
        mAutomatic = false;
        trigger.onReset();
    }

    private void updateOffset(float offset) {
        mOffset = offset;
        layoutChildren();
        invalidate();
        boolean complete = mStatus == STATUS.REFRESH_RETURNING
                || mStatus == STATUS.LOAD_MORE_RETURNING;
        // Every offset change lays the children out again and passes the whole-pixel offset to the
        // active side's trigger.
        trigger(mStatus < 0 ? mHeaderView : mFooterView).onMove((int) offset, complete, mAutomatic);
    }

    private void animateTo(int target, final Runnable endAction) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // The animation starts from the current offset, so an interrupted pull or return continues
        // from where it is.
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(SCROLL_DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(animation -> updateOffset((Float) animation.getAnimatedValue()));
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // Each animation has its own flag, so cancelling an old one never runs its end action,
            // even after a new one has started.
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCanceled) {
                    endAction.run();
                }
            }
        });
        mAnimator.start();
    }

    /** Header and footer sizes are known only after layout, so early calls wait for it. */
    private void runWhenLaidOut(Runnable action) {
        // Before the first layout, the action is posted to the view's message queue instead of run
        // now.
        if (ViewCompat.isLaidOut(this)) {
            action.run();
        } else {
            post(action);
        }
    }

    private boolean canRefresh() {
        // A side can be pulled only when both its view and its listener are set.
        return mHeaderView != null && mRefreshListener != null;
    }

    private boolean canLoadMore() {
        return mFooterView != null && mLoadMoreListener != null;
    }

    private boolean canTargetScroll(int direction) {
        // With no scroll target, the target counts as unable to scroll, so a pull may always
        // start.
        return mScrollTarget != null && mScrollTarget.canScrollVertically(direction);
    }

    private static SwipeTrigger trigger(View view) {
        return view instanceof SwipeTrigger ? (SwipeTrigger) view : NO_TRIGGER;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children get MarginLayoutParams, which measuring and layout cast to without checking.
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

    /** Callbacks a header or footer gets while it is pulled, released and reset. */
    public interface SwipeTrigger {
        void onPrepare();

        /**
         * @param y          current offset; positive for the header, negative for the footer.
         * @param isComplete true while scrolling back after a finished refresh or load.
         * @param automatic  true when started by code rather than by the user.
         */
        void onMove(int y, boolean isComplete, boolean automatic);

        void onRelease();

        void onComplete(String message);

        void onReset();
    }

    /** Implemented by a header that shows the refreshing state. */
    public interface SwipeRefreshTrigger {
        void onRefresh();
    }

    /** Implemented by a footer that shows the loading state. */
    public interface SwipeLoadMoreTrigger {
        void onLoadMore();
    }

    public interface OnRefreshListener {
        /**
         * @param trigMode 0 when pulled by the user, 1 when started by setRefresh(true, ...).
         */
        void onRefresh(int trigMode);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /** Layout states: negative for the header side, positive for the footer side. */
    public static final class STATUS {
        /**
         * The sign tells the side: onDrag, reset and updateOffset compare the status with 0.
         */
        private static final int REFRESH_RETURNING = -4;
        private static final int REFRESHING = -3;
        private static final int RELEASE_TO_REFRESH = -2;
        private static final int SWIPING_TO_REFRESH = -1;
        private static final int DEFAULT = 0;
        private static final int SWIPING_TO_LOAD_MORE = 1;
        private static final int RELEASE_TO_LOAD_MORE = 2;
        private static final int LOADING_MORE = 3;
        private static final int LOAD_MORE_RETURNING = 4;

        private STATUS() {
        }

        /** True when nothing is being pulled, loaded or animated. */
        public static boolean isStatusDefault(int status) {
            return status == DEFAULT;
        }
    }
}
