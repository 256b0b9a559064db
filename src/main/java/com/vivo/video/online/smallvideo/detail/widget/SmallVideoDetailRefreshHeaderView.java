/*
 * Pull-to-refresh header that draws a growing translucent circle with a material progress spinner
 * whose size, opacity and rotation follow the drag distance. onMove maps the offset into
 * mProgress, mAlpha, mDrawRadius and mDrawProgress, and onDraw reads those fields to paint the
 * circle and configure the drawable. Releasing starts the spinner; onComplete sets mIsComplete,
 * shows the message as a toast and animates the circle shrinking and fading; onReset stops the
 * spinner and clears the flag. onFinishInflate must run before any draw or move, since it creates
 * the drawable and the paint.
 */
package com.vivo.video.online.smallvideo.detail.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vivo.video.baselibrary.ui.view.refresh.MaterialProgressDrawable;
import com.vivo.video.baselibrary.ui.view.refresh.SwipeToLoadLayout;
import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.baselibrary.utils.ToastUtils;
import com.vivo.video.online.R;

public class SmallVideoDetailRefreshHeaderView extends FrameLayout implements SwipeToLoadLayout.SwipeRefreshTrigger,
        SwipeToLoadLayout.SwipeTrigger {

    private static final String TAG = "RefreshHeaderView";

    /**
     * Caps the circle alpha at 70% of 255 while the drag is below full header height, so alpha
     * jumps to 255 only once the threshold is reached.
     */
    private static final float ALPHA_MAX_OFFSET = 0.7f;
    private static final float MAX_PROGRESS_ANGEL = 0.8f;
    private static final int FINISH_ANIMATE_DURATION = 300;
    private View mRefreshingArea;
    private ImageView mRefreshingImage;
    private MaterialProgressDrawable mDrawable;
    private Paint mCirclePaint;

    /**
     * The circle radius grows linearly from this minimum at zero drag to mMaxRadius at full header
     * height.
     */
    private int mMinRadius = ResourceUtils.dp2pxById(R.dimen.small_video_detail_refresh_header_circle_radius_min);
    private int mMaxRadius = ResourceUtils.dp2pxById(R.dimen.small_video_detail_refresh_header_circle_radius_max);
    private float mDrawRadius = 0;
    private float mCenterX;
    private float mCenterY;
    private boolean mIsComplete;

    private MarginLayoutParams mViewMargin;
    private int mAlpha = 0;
    private float mProgress = 0;
    private float mDrawProgress = 0;

    public SmallVideoDetailRefreshHeaderView(Context context, AttributeSet attrs,
                                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameLayout skips onDraw by default; without this the circle would never be painted.
        setWillNotDraw(false);
    }

    public SmallVideoDetailRefreshHeaderView(Context context) {
        this(context, null);
    }

    public SmallVideoDetailRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mIsComplete) {
            mCirclePaint.setAlpha(mAlpha);
            canvas.drawCircle(mCenterX, mCenterY, mDrawRadius, mCirclePaint);
            // Scales the canvas by the ratio of current to maximum radius around the center, e.g.
            // a radius of 10 with a maximum of 20 gives 0.5.
            canvas.scale(mDrawRadius / mMaxRadius, mDrawRadius / mMaxRadius, mCenterX, mCenterY);
            mDrawable.setAlpha(mAlpha);
            mDrawable.setStartEndTrim(0f, MAX_PROGRESS_ANGEL);
            mDrawable.setArrowScale(MAX_PROGRESS_ANGEL);
            mDrawable.setProgressRotation(mDrawProgress);
            mRefreshingImage.setImageDrawable(mDrawable);
        } else {
            mCirclePaint.setAlpha(mAlpha);
            canvas.drawCircle(mCenterX, mCenterY, mDrawRadius, mCirclePaint);
            canvas.scale(mDrawRadius / mMaxRadius, mDrawRadius / mMaxRadius, mCenterX, mCenterY);
            mRefreshingImage.setImageDrawable(mDrawable);
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRefreshingArea = findViewById(R.id.refreshing_area);
        mRefreshingImage = (ImageView) this.findViewById(R.id.refresh_content_image);
        mDrawable = new MaterialProgressDrawable(getContext(), this);
        mDrawable.setColorSchemeColors(getContext().getResources().getColor(R.color.small_video_detail_refresh_arrow_color));
        mDrawable.setSizeParameters(mMaxRadius, mMaxRadius, 12.5, 3, 12f, 6f);
        mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
        mDrawable.setCallback(this);
        mRefreshingImage.setImageDrawable(mDrawable);
        mCirclePaint = new Paint();
        mCirclePaint.setColor(getContext().getResources().getColor(R.color.small_video_detail_refresh_circle_color));
        mCirclePaint.setAntiAlias(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Caches the center for onDraw and the layout params for onMove's height calculation, so
        // onMove relies on this having run first; the params must be MarginLayoutParams or the
        // cast fails.
        mCenterX = getWidth() / 2;
        mCenterY = getHeight() / 2;
        mViewMargin = (MarginLayoutParams) getLayoutParams();
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh: ");
        showRefreshing(true);
    }

    private void showRefreshing(boolean isShow) {
        if (isShow) {
            mRefreshingArea.setVisibility(VISIBLE);
        } else {
            mRefreshingArea.setVisibility(GONE);
        }
    }

    @Override
    public void onPrepare() {
        Log.d(TAG, "onPrepare: ");
        showRefreshing(true);
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        //跟随手指下拉
        if (!isComplete && automatic && y == 0) {
            //开始旋转
            if (!mDrawable.isRunning()) {
                startLoading();
            }
            postInvalidate();
        } else {
            if (!isComplete && !automatic) {
                // The arrow is shown only for finger-driven moves, not automatic ones.
                mDrawable.showArrow(true);
            }
            // Full height plus vertical margins is the drag threshold; e.g. height 100 with
            // margins 10 and 10 gives 120, and y = 60 yields progress 0.5, alpha
            // (int)(0.5*255*0.7) = 89 and a radius midway between min and max.
            final int realH = getHeight() + mViewMargin.topMargin + mViewMargin.bottomMargin;
            if (!isComplete && y < realH) {
                //下拉 x/y
                mProgress = (float) y / realH;
                mDrawProgress = mProgress;
                //透明度变化
                mAlpha = (int) (mProgress * 255 * ALPHA_MAX_OFFSET);
                //半径变化
                mDrawRadius = (mMaxRadius - mMinRadius) * mProgress + mMinRadius;
                postInvalidate();
            } else if (!isComplete && y >= realH) {
                //下拉继续> 1
                mDrawProgress = (float) y / realH;
                mProgress = 1;
                //透明度为255
                mAlpha = (int) (mProgress * 255);
                //半径不变
                mDrawRadius = (mMaxRadius - mMinRadius) * mProgress + mMinRadius;
                postInvalidate();
            }
        }
    }

    @Override
    public void onRelease() {
        Log.d(TAG, "onRelease: ");
        startLoading();
    }


    @Override
    public void onComplete(String msg) {
        Log.d(TAG, "onComplete: ");
        // With this set, onDraw stops reconfiguring the drawable and onMove ignores the movement
        // that follows completion.
        mIsComplete = true;
        showRefreshing(true);
        completeLoad();
        ToastUtils.showCenter(msg);
    }

    @Override
    public void onReset() {
        Log.d(TAG, "onReset: ");
        // Only mProgress is cleared here; alpha, radius and rotation keep their last values until
        // the next onMove recomputes them.
        mDrawable.stop();
        showRefreshing(true);
        mIsComplete = false;
        mProgress = 0;
    }

    private void completeLoad() {
        // Drives the finish animation from 1 to 0 over 300 ms with deceleration.
        ValueAnimator detailAlphaAnim = ValueAnimator.ofFloat(1.0f, 0f);
        detailAlphaAnim.setDuration(FINISH_ANIMATE_DURATION);
        detailAlphaAnim.setInterpolator(new DecelerateInterpolator());
        detailAlphaAnim.addUpdateListener(mAnimatorUpdateListener);
        detailAlphaAnim.start();
    }

    private ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Float alpha = (Float) animation.getAnimatedValue();
            // Each frame sets alpha to 255 times v, radius to mMaxRadius times v (shrinking toward
            // zero, below the minimum radius) and rotation to 1 - v; e.g. v = 0.5 gives alpha 127,
            // half the maximum radius and rotation 0.5.
            mAlpha = (int) (alpha * 255);
            mDrawRadius = mMaxRadius * alpha;
            mDrawProgress = 1 - alpha;
            postInvalidate();
        }
    };

    /**
     * Sets up the drawable as a full-opacity arc without an arrow before starting its animation;
     * used both on release and on the automatic refresh path in onMove.
     */
    private void startLoading() {
        mDrawable.setArrowScale(MAX_PROGRESS_ANGEL);
        mDrawable.setAlpha(255);
        mDrawable.setStartEndTrim(0f, MAX_PROGRESS_ANGEL);
        mDrawable.showArrow(false);
        mDrawable.start();
    }
}
