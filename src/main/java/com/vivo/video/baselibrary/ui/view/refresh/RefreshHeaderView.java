/*
 * Pull-to-refresh header that draws a growing filled circle behind a MaterialProgressDrawable
 * spinner, then switches to a result text with a spreading RefreshImageView once the refresh ends.
 * SwipeToLoadLayout drives it through onPrepare, onMove, onRelease, onRefresh, onComplete and
 * onReset. onMove turns the drag offset into mProgress (circle size and canvas scale) and
 * mDrawProgress (spinner rotation), and postInvalidate lets onDraw apply them. mIsComplete is set
 * in onComplete and cleared by onPrepare and onReset; while it is set, onDraw skips the circle and
 * spinner so the result views show alone.
 */
package com.vivo.video.baselibrary.ui.view.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.video.baselibrary.R;
import com.vivo.video.baselibrary.utils.ResourceUtils;

/**
 * <刷新头>
 */
public class RefreshHeaderView extends FrameLayout implements SwipeToLoadLayout.SwipeRefreshTrigger,
        SwipeToLoadLayout.SwipeTrigger {
    private static final String TAG = "RefreshHeaderView";

    private RefreshImageView mRefreshCompleteImage;
    private TextView mRefreshCompleteText;
    private View mRefreshingArea;
    private View mRefreshedText;
    private Paint mCirclePaint;
    private MaterialProgressDrawable mDrawable;
    private ImageView mRefreshingImage;

    private boolean mIsComplete;
    private float mCenterX;
    private float mCenterY;
    /**
     * Full circle radius in pixels. onDraw multiplies it by mProgress so the circle grows with the
     * pull.
     */
    private int maxRadius = ResourceUtils.dp2pxById(R.dimen.refresh_header_circle_radius);
    /**
     * Size fraction used for both the circle radius and the canvas scale; it is set back to 1
     * outside an active pull.
     */
    private float mProgress =1;
    /**
     * Spinner rotation handed to the drawable. Past a full header height it wraps to the
     * fractional part of the pull.
     */
    private float mDrawProgress = 0;
    private float mLastDrawProgress = -1;
    private int mLasty = 0;
    /**
     * Used both as the end of the arc trim and as the arrow scale, so the spinner always shows an
     * arc covering 0.8 of its range.
     */
    private static final float MAX_PROGRESS_ANGEL = .8f;

    public RefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips onDraw by default, so without this the background circle would never
        // be drawn.
        setWillNotDraw(false);
    }

    public RefreshHeaderView(Context context) {
        this(context, null);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d(TAG, "onDraw: mDrawProgress:" + mDrawProgress + ", isRunning" + mDrawable.isRunning());
        if (!mIsComplete) {
            float maxRadius = this.maxRadius*mProgress;
            canvas.drawCircle(mCenterX,mCenterY,maxRadius, mCirclePaint);
            // Scales the canvas about the centre by the same fraction as the circle radius; for
            // example, mProgress 0.5 draws at half size.
            canvas.scale(mProgress, mProgress, mCenterX, mCenterY);
            // Once the spinner animation has started it animates itself. Only before that is the
            // arc posed by hand from the drag.
            if (!mDrawable.isStart()) {
                mDrawable.setStartEndTrim(0f, MAX_PROGRESS_ANGEL);
                mDrawable.setArrowScale(MAX_PROGRESS_ANGEL);
                mDrawable.setProgressRotation(mDrawProgress);
                mRefreshingImage.setImageDrawable(mDrawable);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRefreshCompleteImage = (RefreshImageView) findViewById(R.id.refresh_complete_imageview);
        mRefreshCompleteText = (TextView) findViewById(R.id.refresh_complete_textview);
        mRefreshingArea = findViewById(R.id.refreshing_area);
        mRefreshedText = findViewById(R.id.refreshed_text);
        mRefreshingImage = (ImageView) findViewById(R.id.refresh_content_image);
        // The drawable is built here, not in the constructor, because it is handed to the inflated
        // refresh_content_image child.
        mDrawable = new MaterialProgressDrawable(getContext(), this);
        mDrawable.setColorSchemeColors(Color.WHITE);
        mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
        mDrawable.setCallback(this);
        mRefreshingImage.setImageDrawable(mDrawable);

        mCirclePaint = new Paint();
        mCirclePaint.setColor(getContext().getResources().getColor(R.color.refresh_circle_color));
        mCirclePaint.setAntiAlias(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centre shared by the circle and the canvas scaling; it is recomputed whenever the header
        // is resized.
        mCenterX = getWidth() / 2;
        mCenterY = getHeight() / 2;

    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh: ");
        showRefreshing(true);

    }

    /**
     * true shows the spinner area; false shows the result text and starts the spread animation of
     * the complete image.
     */
    private void showRefreshing(boolean isShow) {
        if (isShow) {
            mRefreshingArea.setVisibility(VISIBLE);
            mRefreshedText.setVisibility(GONE);
        } else {
            mRefreshingArea.setVisibility(GONE);
            mRefreshedText.setVisibility(VISIBLE);
            mRefreshCompleteImage.start();
        }
    }

    @Override
    public void onPrepare() {
        Log.d(TAG, "onPrepare: ");
        showRefreshing(true);
        mIsComplete = false;
        mProgress = 1;
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        Log.d(TAG, "onMove: y:" + y + ", isComplete:" + isComplete + ", automatic:" +automatic);
        // An automatic refresh at offset 0 starts the spinner directly at full size instead of
        // following a drag.
        if (!isComplete && automatic && y == 0) {
            if (!mDrawable.isRunning()) {
                startLoading();
            }
            mProgress = 1;
            postInvalidate();
        } else {
            int dy = y - mLasty;
            mLasty = y;
            // Only a manual drag shows the arrow on the spinner.
            if (!isComplete && !automatic) {
                mDrawable.showArrow(true);
            }
            // Below a full header height, the pull fraction drives both size and rotation: y 60
            // with height 120 gives 0.5. Past that height, or once complete, size stays 1 and
            // rotation takes only the fractional part: y 180 gives 1.5, which wraps to 0.5.
            if (!isComplete && y < getHeight()) {
                mProgress = y /(float) getHeight();
                mDrawProgress = mProgress;
            } else {
                mDrawProgress = y / (float)getHeight();
                mDrawProgress = mDrawProgress - (int)mDrawProgress;
                mProgress = 1;
            }
            postInvalidate();
            mLasty = y;
        }
    }

    @Override
    public void onRelease() {
        Log.d(TAG, "onRelease: ");
        startLoading();
    }

    @Override
    public void onComplete(String str2Show) {
        Log.d(TAG, "onComplete: ");
        mIsComplete = true;
        showRefreshing(false);
        mRefreshCompleteText.setText(str2Show);
    }


    @Override
    public void onReset() {
        Log.d(TAG, "onReset: ");
        // Stops the spinner so the next pull can pose it again, since onDraw and startLoading only
        // act while the drawable has not started.
        mDrawable.stop();
        showRefreshing(true);
        mIsComplete = false;
        mProgress = 1;
    }

    /**
     * Guarded by isStart so repeated calls from onRelease and from automatic onMove do not restart
     * a running animation. The arrow is hidden while spinning.
     */
    private void startLoading() {
        if (!mDrawable.isStart()) {
            Log.d(TAG, "startLoading: ");
            mDrawable.setArrowScale(MAX_PROGRESS_ANGEL);
            mDrawable.setAlpha(255);
            mDrawable.setStartEndTrim(0f, MAX_PROGRESS_ANGEL);
            mDrawable.showArrow(false);
            mDrawable.start();
        }
    }
}
