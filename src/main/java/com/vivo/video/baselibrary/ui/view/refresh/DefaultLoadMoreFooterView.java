/*
 * Footer for SwipeToLoadLayout's load-more gesture that swaps its label, spinner and success icon
 * as the layout reports drag, load, completion and reset. onFinishInflate has to find the three
 * child views before any trigger callback arrives, since every callback uses them without checks.
 */
package com.vivo.video.baselibrary.ui.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vivo.video.baselibrary.R;

public class DefaultLoadMoreFooterView extends FrameLayout implements SwipeToLoadLayout.SwipeLoadMoreTrigger,
        SwipeToLoadLayout.SwipeTrigger {

    private TextView mTvLoadMore;
    private ImageView mIvSuccess;
    /**
     * Drag distance in pixels at which the label switches to the release prompt. It is read from
     * resources once, in the constructor.
     */
    private int mFooterHeight;
    private ProgressBar mProgressBar;

    public DefaultLoadMoreFooterView(Context context) {
        this(context, null);
    }

    public DefaultLoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultLoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFooterHeight = getResources().getDimensionPixelOffset(R.dimen.load_more_footer_height_classic);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvLoadMore = (TextView) findViewById(R.id.tvLoadMore);
        mIvSuccess = (ImageView) findViewById(R.id.ivSuccess);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    public void onPrepare() {
        mIvSuccess.setVisibility(GONE);

    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        // Once loading is complete the label and icons are left as they are. While dragging, y is
        // negative for an upward pull: with a footer height of 60, y = -70 gives 70 >= 60 and
        // shows the release text, while y = -30 shows the swipe text.
        if (!isComplete) {
            mIvSuccess.setVisibility(GONE);
            mProgressBar.setVisibility(GONE);
            if (-y >= mFooterHeight) {
                mTvLoadMore.setText("RELEASE TO LOAD MORE");
            } else {
                mTvLoadMore.setText("SWIPE TO LOAD MORE");
            }
        }
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onLoadMore() {
        mTvLoadMore.setText("LOADING MORE");
        mProgressBar.setVisibility(VISIBLE);
    }

    /**
     * Only the icons change here; the label keeps its loading text until the next drag rewrites
     * it.
     */
    @Override
    public void onComplete(String info) {
        mProgressBar.setVisibility(GONE);
        mIvSuccess.setVisibility(VISIBLE);
    }

    @Override
    public void onReset() {
        mIvSuccess.setVisibility(GONE);
    }

}
