/*
 * A horizontally scrolling tab strip that builds one TextView per ViewPager page and follows the
 * pager through its page-change callbacks. setViewPager must run before notifyDataSetChanged,
 * which reads the adapter's count and titles to create the tabs. While the pager scrolls,
 * onPageScrolled stores the left page index and offset in mLastPosition and mLineScale, blends the
 * color and scale of the two neighbouring tabs, and invalidates so onDraw paints the underline
 * between them. onPageSelected and tab clicks scroll the chosen tab toward the middle, and the
 * idle state snaps every tab to fully selected or unselected styling. A quick second click on the
 * same tab posts a DoubleClickBottomTabEvent on the default EventBus.
 */
package com.vivo.video.online.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.video.baselibrary.event.DoubleClickBottomTabEvent;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.utils.FontUtils;
import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.online.R;
import com.vivo.video.online.config.OnlineTabConstants;

import org.greenrobot.eventbus.EventBus;

/**
 * 分类标签View，配合ViewPager使用
 *
 */
public class TabsScrollView extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private static final String TAG = "TabsScrollView";

    private Context mContext;
    private Paint mLinePaint;
    /**
     * Pager scroll offset between the left page and the next one, as received in onPageScrolled;
     * drawUnderLine uses it to slide the underline.
     */
    private float mLineScale = 0;
    private LinearLayout mContainer;
    private ViewPager mViewPager;
    private int mTabTextSize;
    private int mTabSelectedTextSize;
    private int mSelectPosition;
    /**
     * Left-hand page index of the current scroll, and the tab the underline is drawn from.
     */
    private int mLastPosition = 0;
    /**
     * Set to the pager's current item when scrolling goes idle; in this class it is only logged.
     */
    private int mStartPosition;
    /**
     * Inset applied to both ends of each tab when computing the underline's edges.
     */
    private int mIndicatorPadding = 0;
    /**
     * Refreshed from the view's start and end padding on every onDraw before the underline is
     * drawn.
     */
    private int mPadingLeft;
    private int mPadingRight;
    private int mTabPadding = ResourceUtils.dp2pxById(R.dimen.recommend_tab_padding);

    /*下划线距离底部距离*/
    private int mUnderLineBottom = 0;
    /*下划线高度*/
    private int mUnderLineHight = 0;
    private int mTabTextStartColor = 0;
    private int mTabTextEndColor = 0;
    /**
     * Last tab clicked without triggering a double-click event; the click handlers compare against
     * it to detect a repeated tap on the same tab.
     */
    private View mLastClickedChild;

    public TabsScrollView(Context context) {
        this(context, null);
    }

    public TabsScrollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabsScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Child positions are relative to the container, so the start padding is added to map them
        // into this view's drawing coordinates.
        mPadingLeft = getPaddingStart();
        mPadingRight = getPaddingEnd();
        Log.d(TAG, "onDraw: mPadingLeft:" + mPadingLeft + ", mPadingRight:" + mPadingRight);
        drawUnderLine(canvas);
    }

    private void drawUnderLine(Canvas canvas) {
        // Null when there are no tabs yet or the index is out of range, in which case nothing is
        // drawn.
        View mCurrentChildAt = mContainer.getChildAt(mLastPosition);
        if (mCurrentChildAt != null) {
            // 当前标签的下划线
            float mCurrentLineLeft =
                    mCurrentChildAt.getLeft() + mIndicatorPadding + mPadingLeft;
            float mCurrentLineRight =
                    mCurrentChildAt.getRight() - mIndicatorPadding + mPadingLeft;

            // 要绘制的下划线
            float mLineLeft = mCurrentLineLeft;
            float mLineRight = mCurrentLineRight;

            // 当前的偏移值 > 0， 并下标不是最后一项
            if (mLineScale > 0 && mLastPosition < getCount() - 1) {
                View mNextChildAt = mContainer.getChildAt(mLastPosition + 1);
                if (mNextChildAt != null) {
                    //下一个标签的下划线;
                    float mNextLineLeft =
                            mNextChildAt.getLeft() + mIndicatorPadding + mPadingLeft;
                    float mNextLineRight =
                            mNextChildAt.getRight() - mIndicatorPadding + mPadingLeft;

                    // 过渡的偏移值，确保在0.5的时间段完成动画
                    float tOffSet = mLineScale * 2;
                    if (tOffSet > 1) {
                        tOffSet = 1;
                    }

                    // 右边先向下一个标签的右边过渡
                    mLineRight = tOffSet * mNextLineRight + (1 - tOffSet) * mCurrentLineRight;

                    // 右边已到达下一个标签，则左边再跟随滑动
                    if (mLineRight >= mNextLineRight) {
                        mLineLeft = mCurrentLineLeft +
                                (mLineScale - 0.5f) * 2 * (mNextLineLeft - mCurrentLineLeft);
                    }
                }
            }
            // The bar is mUnderLineHight tall and ends mUnderLineBottom above the view's bottom
            // edge.
            float mLineTop = getHeight() - mUnderLineHight - mUnderLineBottom;
            canvas.drawRect(mLineLeft, mLineTop, mLineRight, getHeight() - mUnderLineBottom, mLinePaint);
        }
    }

    /**
     * Returns 0 when no pager or adapter is attached, which also stops drawUnderLine from reading
     * a next tab.
     */
    public int getCount() {
        if (mViewPager != null && mViewPager.getAdapter() != null) {
            return mViewPager.getAdapter().getCount();
        }
        return 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private void init(Context context) {
        // Fill-viewport stretches the container to at least the visible width; willNotDraw must be
        // cleared or the view group would skip onDraw and no underline would appear.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        mUnderLineHight = ResourceUtils.dp2pxById(R.dimen.recommend_paint_underline_height);
        mUnderLineBottom = ResourceUtils.dp2pxById(R.dimen.recommend_paint_underline_margin_bottom);
        mIndicatorPadding = ResourceUtils.dp2pxById(R.dimen.recommend_paint_underline_padding);

        mContext = context;
        mLinePaint = new Paint();
        mLinePaint.setColor(getResources().getColor(R.color.discover_paint_underline_color));
        mLinePaint.setStrokeWidth(mUnderLineHight);

        mTabTextSize = ResourceUtils.dp2pxById(R.dimen.recommend_tab_text_size);
        mTabSelectedTextSize = ResourceUtils.dp2pxById(R.dimen.recommend_tab_selected_text_size);

        // The container is the only direct child, as HorizontalScrollView allows, and holds every
        // tab TextView.
        mContainer = new LinearLayout(mContext);
        mContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer);

        mTabTextStartColor = getResources().getColor(R.color.discover_tab_start_text_color);
        mTabTextEndColor = getResources().getColor(R.color.discover_tab_end_text_color);
        BBKLog.d(TAG, "init end");
    }

    private void scrollToMid(ViewGroup view, View targetChild) {
        final int scrollViewMeasuredWidth = getWidth();
        // Scroll amount that places the target in the middle. Example: viewport 1000 and tab 200
        // give 400, so a tab at left 900 is scrolled to 500 and appears at 400 to 600.
        final int scrollOffSet = (scrollViewMeasuredWidth - targetChild.getWidth()) / 2;
        final int childrenMaxWidth = (view.getWidth() - targetChild.getWidth()) / 2;
        // 标签靠近开头时滚到最左，否则将标签滚到中间
        if (targetChild.getLeft() <= scrollOffSet && targetChild.getRight() <= childrenMaxWidth) {
            if (targetChild.getLeft() <= scrollOffSet) {
                scrollTo(0,0);
            }
        } else {
            scrollTo(targetChild.getLeft() - scrollOffSet, 0);
        }
    }

    /**设置字体的大小.
     * one -> selectedSize 0 -> size
     *
     * @param mOffset
     * @param textView
     */
    private void setCurrentTextViewScale(float mOffset, TextView textView) {
        // Unselected size as a fraction of the selected size. Example: 14 and 18 give about 0.78,
        // so offset 0 scales the text to 0.78 and offset 1 to 1.
        float mMinScale = (float) mTabTextSize / mTabSelectedTextSize;
        float mTruncScale = Math.min(1, Math.max(0, mOffset));
        float mScale = 1 - (1 - mMinScale) * (1 - mTruncScale);
        textView.setScaleX(mScale);
        textView.setScaleY(mScale);
    }

    /**
     * Interpolates each ARGB channel separately and linearly; fraction 0 yields startValue and 1
     * yields endValue. Example: a channel going 0 to 255 at fraction 0.5 yields 127 after
     * truncation.
     */
    public int evaluate(float fraction, int startValue, int endValue) {
        int startA = (startValue >> 24) & 0xff;
        int startR = (startValue >> 16) & 0xff;
        int startG = (startValue >> 8) & 0xff;
        int startB = startValue & 0xff;

        int endA = (endValue >> 24) & 0xff;
        int endR = (endValue >> 16) & 0xff;
        int endG = (endValue >> 8) & 0xff;
        int endB = endValue & 0xff;

        return (int) (startA + (int) (fraction * (endA - startA))) << 24 |
                (int) (startR + (int) (fraction * (endR - startR))) << 16 |
                (int) (startG + (int) (fraction * (endG - startG))) << 8 |
                (int) (startB + (int) (fraction * (endB - startB)));
    }

    private int getCurrentColor(float offset) {
        // Offset is clamped to 0..1, so values outside that range give the start or end color.
        return evaluate(Math.min(1, Math.max(0, offset)), mTabTextStartColor, mTabTextEndColor);
    }

    private void setCurrentItem(int position) {
        if (mViewPager != null) {
            // Switches pages without the smooth-scroll animation.
            mViewPager.setCurrentItem(position, false);
        }
    }

    public final void notifyDataSetChanged() {
        // The pager and its adapter must already be set, since both are dereferenced here without
        // a check.
        int count = mViewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            TextView child = new TextView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 17);
            child.setLayoutParams(layoutParams);
            child.setGravity(Gravity.CENTER);
            child.setPadding(mTabPadding, 0, mTabPadding, 0);
            // The tab index is stored as the tag so the click handler can recover its page
            // position.
            child.setTag(i);
            child.setText(mViewPager.getAdapter().getPageTitle(i));
            child.setTextColor(Color.WHITE); // 先都设置为白色，然后根据用户滑动动态设置
            child.setMaxLines(1);
            FontUtils.setCustomNormal(child);
            child.setOnClickListener(new OnClickListener() {

                // Each tab's listener keeps its own click count and last click time.
                private int mClickCnt = 0;
                private long mLastClickTime;

                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    mSelectPosition = position;
                    TextView currentTextView = (TextView) mContainer.getChildAt(position);
                    // The tapped tab is given selected styling and all others unselected styling
                    // directly, without waiting for pager callbacks.
                    scrollToMid(mContainer, currentTextView);
                    setCurrentItem(position);
                    for (int i = 0; i < getCount(); i++) {
                        TextView child = (TextView) mContainer.getChildAt(i);
                        if (child == currentTextView) {
                            child.setTextColor(getCurrentColor(1f));
                            setCurrentTextViewScale(1f, child);
                        } else {
                            child.setTextColor(getCurrentColor(0f));
                            setCurrentTextViewScale(0f, child);
                        }
                    }
                    mClickCnt++;
                    // isOnTime only feeds the log; the double-click test below uses a 500 ms
                    // window on the previous click time.
                    boolean isOnTime = (Long.valueOf(System.currentTimeMillis()) - mLastClickTime < 1000);
                    long previousClickTime = mLastClickTime;
                    mLastClickTime = System.currentTimeMillis();
                    Log.d(TAG, "onClick: mClickCnt：" + mClickCnt
                            + ", isView:" + (v == mLastClickedChild)
                            + ", isOnTime:" + isOnTime);
                    // The first click on any tab only records the clicked view.
                    if (mLastClickedChild == null) {
                        Log.d(TAG, "onClick: mLastClickedChild == null");
                    } else if(v == mLastClickedChild && mClickCnt >= 2 && (System.currentTimeMillis() - previousClickTime < 500)){
                        mClickCnt = 0;
                        EventBus.getDefault().post(new DoubleClickBottomTabEvent(
                                OnlineTabConstants.SHORT_TAB, 1));
                        return;
                    }
                    mLastClickedChild = v;
                }
            });
            mContainer.addView(child);
        }

        //设置颜色和scale初始状态
        for (int i = 0; i < getCount(); i++) {
            TextView child = (TextView) mContainer.getChildAt(i);
            if (i == 0) {
                child.setTextColor(getCurrentColor(1f));
                setCurrentTextViewScale(1f, child);
            } else {
                child.setTextColor(getCurrentColor(0f));
                setCurrentTextViewScale(0f, child);
            }
        }

        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.i(TAG, "onPageScrolled: mLastPosition:" + mLastPosition
                + ", position:" + position
                + ", mSelectPosition:" + mSelectPosition
                + ", mStartPosition:" + mStartPosition);
        // position is the page on the left of the scroll and positionOffset runs from 0 toward 1
        // as the next page slides in.
        mLastPosition = position;
        mLineScale = positionOffset;
        // The next tab grows toward selected color and size as the offset rises while the current
        // tab fades; the count checks skip tabs that don't exist yet.
        if (mContainer.getChildCount() > position + 1) {
            TextView child = (TextView) mContainer.getChildAt(position + 1);
            child.setTextColor(getCurrentColor(positionOffset));
            setCurrentTextViewScale(positionOffset, child);
        }
        if (mContainer.getChildCount() > position) {
            TextView child = (TextView) mContainer.getChildAt(position);
            child.setTextColor(getCurrentColor(1 - positionOffset));
            setCurrentTextViewScale(1 - positionOffset, child);
        }
        // Triggers onDraw so the underline follows the new offset.
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mSelectPosition = position;
        TextView child = (TextView) mContainer.getChildAt(position);
        // Centers the newly selected tab using the same rule as clicks.
        scrollToMid(mContainer, child);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Once scrolling stops, every tab is snapped to full or zero styling so no partial blend
        // from the last scroll frame remains.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            mStartPosition = mViewPager.getCurrentItem();
            for (int i = 0; i < mContainer.getChildCount(); i++) {
                TextView child = (TextView) mContainer.getChildAt(i);
                if (i != mViewPager.getCurrentItem()) {
                    child.setTextColor(getCurrentColor(0));
                    setCurrentTextViewScale(0, child);
                } else {
                    child.setTextColor(getCurrentColor(1));
                    setCurrentTextViewScale(1, child);
                }
            }
        }
    }

    /**
     * Registers this view as a page change listener; call before notifyDataSetChanged, which needs
     * the pager's adapter.
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        if (mViewPager != null) {
            mViewPager.addOnPageChangeListener(this);
        }
    }
}
