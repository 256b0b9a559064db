/*
 * Draws an on/off switch as a rounded track and a round thumb placed by mThumbPosition, which runs
 * from 0 to 1. A click goes through performClick to toggle, which flips mChecked at once, animates
 * the thumb from where it is and tells the listener. setChecked instead moves the thumb straight
 * to its end and tells no one. onMeasure asks for 44 by 26 dp plus padding, and onDraw fits the
 * track into whatever space the view gets.
 */
package com.vivo.video.baselibrary.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a sliding thumb; a click toggles it.
 */
public class BbkMoveBoolButton extends View {

    private static final int TRACK_ON_COLOR = 0xFF456FFF;
    private static final int TRACK_OFF_COLOR = 0xFFCCCCCC;
    private static final int THUMB_COLOR = 0xFFFFFFFF;
    private static final int WIDTH_DP = 44;
    private static final int HEIGHT_DP = 26;
    private static final int THUMB_INSET_DP = 3;
    private static final int ANIMATION_DURATION = 200;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();
    private final float mDensity;
    private boolean mChecked;
    /** Thumb position from 0 (off, left) to 1 (on, right). */
    private float mThumbPosition;
    private ValueAnimator mAnimator;
    private OnCheckedChangeListener mListener;

    public BbkMoveBoolButton(Context context) {
        this(context, null);
    }

    public BbkMoveBoolButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BbkMoveBoolButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        setClickable(true);
    }

    /**
     * Sets the state without animation and without calling the listener, which only hears
     * changes made by the user.
     */
    public void setChecked(boolean checked) {
        // A running toggle animation is cancelled first, otherwise its next frame would move the
        // thumb away from the state set here.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mChecked = checked;
        mThumbPosition = checked ? 1f : 0f;
        invalidate();
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setOnBBKCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    private void toggle() {
        mChecked = !mChecked;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // The animation starts from the current thumb position, so a second click during a slide
        // reverses it from where the thumb is.
        mAnimator = ValueAnimator.ofFloat(mThumbPosition, mChecked ? 1f : 0f);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(animation -> {
            mThumbPosition = (Float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
        // The listener gets the new state when the animation starts, not when it ends.
        if (mListener != null) {
            mListener.onCheckedChanged(this, mChecked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 this asks for 88 by 52 px plus padding, and resolveSize lets an exact or
        // smaller parent size win.
        int width = (int) (WIDTH_DP * mDensity) + getPaddingLeft() + getPaddingRight();
        int height = (int) (HEIGHT_DP * mDensity) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float contentW = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentH = getHeight() - getPaddingTop() - getPaddingBottom();
        // The track keeps its 44:26 shape, centred in the content area.
        float trackH = Math.min(contentH, contentW * HEIGHT_DP / WIDTH_DP);
        // Example: a 100 by 26 px content area gives trackH = min(26, 100*26/44 ≈ 59) = 26 and
        // trackW = 44, so the track is centred with 28 px on each side.
        float trackW = trackH * WIDTH_DP / HEIGHT_DP;
        float left = getPaddingLeft() + (contentW - trackW) / 2;
        float top = getPaddingTop() + (contentH - trackH) / 2;
        mTrack.set(left, top, left + trackW, top + trackH);
        float radius = trackH / 2;
        // The colour flips halfway through the slide, so it changes with the thumb rather than
        // with mChecked.
        mPaint.setColor(mThumbPosition >= 0.5f ? TRACK_ON_COLOR : TRACK_OFF_COLOR);
        mPaint.setAlpha(isEnabled() ? 255 : 128);
        canvas.drawRoundRect(mTrack, radius, radius, mPaint);

        float thumbRadius = radius - THUMB_INSET_DP * mDensity;
        // The centre runs from left+radius at 0 to the right end minus radius at 1, so the thumb
        // stays inside the rounded ends.
        float cx = left + radius + (trackW - 2 * radius) * mThumbPosition;
        mPaint.setColor(THUMB_COLOR);
        mPaint.setAlpha(isEnabled() ? 255 : 128);
        // The clamp keeps a track shorter than twice the inset from giving a negative radius.
        canvas.drawCircle(cx, top + radius, Math.max(thumbRadius, 0), mPaint);
    }

    /** Called when the user toggles the switch. */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(BbkMoveBoolButton view, boolean isChecked);
    }
}
