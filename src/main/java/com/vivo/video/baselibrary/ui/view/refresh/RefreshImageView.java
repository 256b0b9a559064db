/*
 * Draws one filled circle from the view centre whose radius grows by a fixed step on every frame,
 * giving a spreading ripple behind the refresh result. start resets the radius to zero and
 * triggers the first frame, and from then on onDraw keeps requesting frames itself. onLayout sizes
 * the step from the view diagonal.
 */
package com.vivo.video.baselibrary.ui.view.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.vivo.video.baselibrary.R;
import com.vivo.video.netlibrary.JsonUtils;

/**
 * <刷新结果View>
 */
public class RefreshImageView extends View {
    private static final String TAG = "RefreshImageView";
    private Paint mSpreadPaint;
    /**
     * An alpha of 13 out of 255 keeps the ripple faint.
     */
    private int mAlphas = 13;
    private float mCenterX;
    private float mCenterY;
    /**
     * This default and the one below apply only until onLayout replaces them with values taken
     * from the real size.
     */
    private int mDistance = 5;
    private double mMaxRadius = 80;
    private int mSpreadRadius = 0;

    public RefreshImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RefreshImageView(Context context) {
        this(context,null);
    }

    public RefreshImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        mSpreadPaint = new Paint();
        mSpreadPaint.setColor(getContext().getResources().getColor(R.color.refresh_header_spread_color));
        mSpreadPaint.setAlpha(mAlphas);
        mSpreadPaint.setAntiAlias(true);
        mSpreadRadius = 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCenterX = w / 2;
        mCenterY = h / 2;

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The diagonal bounds the ripple. A 90 by 120 view gives 150, so the step is 10 pixels per
        // frame and the ripple takes 15 frames to reach it.
        mMaxRadius = Math.sqrt((getWidth() * getWidth() + getHeight() * getHeight()));
        mDistance = (int) (mMaxRadius / 15);
        Log.i(TAG, "onLayout: mMaxRadius:" + mMaxRadius + ", mDistance:" + mDistance);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(mCenterX, mCenterY, mSpreadRadius,mSpreadPaint);
        // The check below only picks the log message. The radius keeps growing and invalidate
        // still requests another frame.
        mSpreadRadius = mSpreadRadius + mDistance;
        if (mSpreadRadius <= mMaxRadius) {
            Log.v(TAG, "onDraw: mMaxRadius：" + mMaxRadius + " mSpreadRadius:" + JsonUtils.encode(mSpreadRadius));
        } else {
            Log.i(TAG, "onDraw: max");
        }
        invalidate();
    }

    public void start() {
        Log.d(TAG, "start: ");
        // Resetting first makes each start replay the ripple from the centre.
        clear();
        invalidate();
    }

    private void clear() {
        Log.d(TAG, "clear: ");
        mSpreadRadius = 0;
    }
}
