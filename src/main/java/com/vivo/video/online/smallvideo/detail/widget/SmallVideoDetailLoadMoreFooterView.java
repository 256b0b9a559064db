/*
 * Footer for a swipe-to-load layout that shows pull, release and loading prompts in one text view,
 * then fades that text out once loading completes. The layout calls onMove with the drag offset,
 * onLoadMore when loading begins, onComplete with a message to show, and onReset to make the text
 * fully opaque again for the next load.
 */
package com.vivo.video.online.smallvideo.detail.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.video.baselibrary.ui.view.refresh.SwipeToLoadLayout;
import com.vivo.video.online.R;

public class SmallVideoDetailLoadMoreFooterView extends FrameLayout implements SwipeToLoadLayout.SwipeLoadMoreTrigger,
        SwipeToLoadLayout.SwipeTrigger {

    private TextView mTvLoadMore;

    /**
     * Drag distance in pixels at which the prompt switches from pull to release; read from a
     * dimension resource in the constructor.
     */
    private int mFooterHeight;

    public SmallVideoDetailLoadMoreFooterView(Context context) {
        this(context, null);
    }

    public SmallVideoDetailLoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallVideoDetailLoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFooterHeight = getResources().getDimensionPixelOffset(R.dimen.small_video_detail_footer_view_height);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvLoadMore = (TextView) findViewById(R.id.load_more_text);
        mTvLoadMore.setVisibility(VISIBLE);
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        if (!isComplete) {
            // The footer is dragged upward, so the offset arrives negative and is negated here;
            // e.g. if the height were 80, y = -90 gives 90 >= 80 and shows the release prompt,
            // while y = -40 shows the pull prompt.
            if (-y >= mFooterHeight) {
                mTvLoadMore.setText(R.string.load_more_footer_release);
            } else {
                mTvLoadMore.setText(R.string.load_more_footer_pull);
            }
        }
    }

    @Override
    public void onLoadMore() {
        mTvLoadMore.setText(R.string.load_more_footer_loading);
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onComplete(String msg) {
        mTvLoadMore.setText(msg);
        // Fades the text from opaque to transparent over 500 ms with deceleration; it stays
        // transparent until onReset sets its alpha back to 1.
        ValueAnimator detailAlphaAnim = ValueAnimator.ofFloat(1f, 0f);
        detailAlphaAnim.setDuration(500);
        detailAlphaAnim.setInterpolator(new DecelerateInterpolator());
        detailAlphaAnim.addUpdateListener(mAnimatorUpdateListener);
        detailAlphaAnim.start();
    }

    @Override
    public void onReset() {
        mTvLoadMore.setAlpha(1f);
    }

    /**
     * Applies each animated value directly as the text alpha; shared by every completion animation
     * this view starts.
     */
    private ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Float alpha = (Float) animation.getAnimatedValue();
            mTvLoadMore.setAlpha(alpha);
            postInvalidate();
        }
    };
}
