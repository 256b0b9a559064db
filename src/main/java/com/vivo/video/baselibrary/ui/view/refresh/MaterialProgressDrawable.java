package com.vivo.video.baselibrary.ui.view.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.widget.CircularProgressDrawable;
import android.view.View;

/**
 * Material spinner drawable with an optional arrow, built on the support CircularProgressDrawable.
 */
public class MaterialProgressDrawable extends Drawable implements Animatable, Drawable.Callback {

    /**
     * Default intrinsic size in dp, used until setSizeParameters is called.
     */
    private static final int DEFAULT_SIZE_DP = 40;

    private final CircularProgressDrawable mRing;
    private final View mParent;
    private final float mDensity;
    private int mWidth;
    private int mHeight;
    private boolean mStarted;

    /**
     * @param parent view redrawn on animation frames when no callback has been set.
     */
    public MaterialProgressDrawable(Context context, View parent) {
        mParent = parent;
        mDensity = context.getResources().getDisplayMetrics().density;
        mWidth = mHeight = (int) (DEFAULT_SIZE_DP * mDensity);
        mRing = new CircularProgressDrawable(context);
        mRing.setStyle(CircularProgressDrawable.DEFAULT);
        mRing.setCallback(this);
    }

    /**
     * Sets the intrinsic size in px and the ring radius, stroke and arrow size in dp.
     */
    public void setSizeParameters(double width, double height, double centerRadius,
                                  double strokeWidth, float arrowWidth, float arrowHeight) {
        mWidth = (int) width;
        mHeight = (int) height;
        mRing.setCenterRadius((float) (centerRadius * mDensity));
        mRing.setStrokeWidth((float) (strokeWidth * mDensity));
        mRing.setArrowDimensions(arrowWidth * mDensity, arrowHeight * mDensity);
        invalidateSelf();
    }

    public void setColorSchemeColors(int... colors) {
        mRing.setColorSchemeColors(colors);
    }

    /**
     * Start and end of the arc, as fractions of a full turn.
     */
    public void setStartEndTrim(float start, float end) {
        mRing.setStartEndTrim(start, end);
    }

    public void setArrowScale(float scale) {
        mRing.setArrowScale(scale);
    }

    /**
     * Rotation of the arc, as a fraction of a full turn.
     */
    public void setProgressRotation(float rotation) {
        mRing.setProgressRotation(rotation);
    }

    public void showArrow(boolean show) {
        mRing.setArrowEnabled(show);
    }

    /**
     * True between start() and stop(), even while the spin itself is not yet running.
     */
    public boolean isStart() {
        return mStarted;
    }

    @Override
    public void start() {
        mStarted = true;
        mRing.start();
    }

    @Override
    public void stop() {
        mStarted = false;
        mRing.stop();
    }

    @Override
    public boolean isRunning() {
        return mRing.isRunning();
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        mRing.setBounds(getBounds());
        mRing.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        mRing.setAlpha(alpha);
    }

    @Override
    public int getAlpha() {
        return mRing.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mRing.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return mRing.getOpacity();
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        if (getCallback() != null) {
            invalidateSelf();
        } else if (mParent != null) {
            mParent.invalidate();
        }
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
        unscheduleSelf(what);
    }
}
