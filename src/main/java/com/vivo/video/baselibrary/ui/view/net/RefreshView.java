/*
 * Shows a looping circular progress spinner. The constructor inflates a layout holding an
 * ImageView and gives it a MaterialProgressDrawable, sized from a dimension resource, tinted from
 * a color resource and with its arrow hidden. The drawable's animation follows this view's
 * visibility: it starts when the view becomes visible and stops when the view is hidden or
 * detached from the window. start() only resets the arc and makes the view visible.
 */
package com.vivo.video.baselibrary.ui.view.net;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vivo.video.baselibrary.R;
import com.vivo.video.baselibrary.ui.view.refresh.MaterialProgressDrawable;
import com.vivo.video.baselibrary.utils.ResourceUtils;

/**
 * 刷新的控件
 */
public class RefreshView extends LinearLayout {
    private ImageView mRefreshView;
    private MaterialProgressDrawable mDrawable;

    /**
     * End value passed to setStartEndTrim, both at construction and on every start().
     */
    private static final float MAX_PROGRESS_ANGEL = .8f;

    private int mMaxRadius;


    public RefreshView(Context context) {
        this(context, null);
    }

    public RefreshView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.online_lib_refresh_page, this);

        mMaxRadius = ResourceUtils.dp2pxById(R.dimen.refresh_radius);

        mRefreshView = (ImageView) findViewById(R.id.refresh);

        mDrawable = new MaterialProgressDrawable(getContext(), this);
        mDrawable.setColorSchemeColors(ResourceUtils.getColor(R.color.video_lib_pink_color));
        mDrawable.setSizeParameters(mMaxRadius, mMaxRadius, 12.5
                , 3.0, 12.0f, 6.0f);


        mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
        // The callback lets the drawable ask this view to redraw while it animates.
        mDrawable.setCallback(this);
        mDrawable.setArrowScale(0.8f);
        mDrawable.setAlpha(255);
        mDrawable.setStartEndTrim(0, MAX_PROGRESS_ANGEL);
        mDrawable.showArrow(false);
        mRefreshView.setImageDrawable(mDrawable);
    }

    public void start() {
        if (mDrawable != null) {
            mDrawable.setStartEndTrim(0, MAX_PROGRESS_ANGEL);
            // Making the view visible is what starts the animation, through onVisibilityChanged.
            // If the view is already visible, only the trim is reset.
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (mDrawable != null) {
            // Checks this view's own visibility, not changedView's, so hiding an ancestor leaves
            // the spinner running here.
            if (getVisibility() == VISIBLE) {
                if (!mDrawable.isStart()) {
                    mDrawable.start();
                }
            } else {
                if (mDrawable.isStart()) {
                    mDrawable.stop();
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mDrawable != null && mDrawable.isStart()) {
            mDrawable.stop();

        }
    }

}
