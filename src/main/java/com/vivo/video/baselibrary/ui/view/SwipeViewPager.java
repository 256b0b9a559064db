/*
 * ViewPager whose swiping and whose page-change animation can each be switched off.
 */
package com.vivo.video.baselibrary.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 *
 * @Desc 可以控制滑动的ViewPager
 *
 */
public class SwipeViewPager extends ViewPager {
    private boolean mEnablePan = true;
    private boolean mEnableSmoothAnimation = true;

    public SwipeViewPager(Context context) {
        super(context);
    }

    public SwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enablePan(boolean enable) {
        mEnablePan = enable;
    }

    public void enableSmoothAnimation(boolean enable) {
        mEnableSmoothAnimation = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With panning off the pager never intercepts, so touches stay with its children.
        return mEnablePan && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With panning off, touch events reaching the pager are consumed without paging.
        return !mEnablePan || super.onTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        // Only this one-argument overload is affected; setCurrentItem(item, smooth) passes through
        // unchanged.
        if (!mEnableSmoothAnimation) {
            super.setCurrentItem(item, false);
        } else {
            super.setCurrentItem(item);
        }
    }
}
