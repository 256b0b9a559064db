package com.vivo.playersdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame that sizes its content to the video's aspect ratio, by the resize mode (VivoPlayerView's
 * VIEW_MODE_*): FIT shrinks one side to fit, FIXED_WIDTH keeps the width, FIXED_HEIGHT keeps the
 * height, FILL takes the whole frame.
 */
public class AspectRatioFrameLayout extends FrameLayout {

    public static final int RESIZE_MODE_FIT = 0;
    public static final int RESIZE_MODE_FIXED_WIDTH = 1;
    public static final int RESIZE_MODE_FIXED_HEIGHT = 2;
    public static final int RESIZE_MODE_FILL = 3;

    private float mVideoAspectRatio;
    private int mResizeMode = RESIZE_MODE_FIT;

    public AspectRatioFrameLayout(Context context) {
        this(context, null);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * width / height of the video; 0 or less leaves the frame as measured.
     */
    public void setAspectRatio(float widthHeightRatio) {
        if (mVideoAspectRatio != widthHeightRatio) {
            mVideoAspectRatio = widthHeightRatio;
            requestLayout();
        }
    }

    public void setResizeMode(int resizeMode) {
        if (mResizeMode != resizeMode) {
            mResizeMode = resizeMode;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (mVideoAspectRatio <= 0 || mResizeMode == RESIZE_MODE_FILL || width == 0 || height == 0) {
            return;
        }
        float viewAspectRatio = (float) width / height;
        switch (mResizeMode) {
            case RESIZE_MODE_FIXED_WIDTH:
                height = (int) (width / mVideoAspectRatio);
                break;
            case RESIZE_MODE_FIXED_HEIGHT:
                width = (int) (height * mVideoAspectRatio);
                break;
            default:
                if (mVideoAspectRatio > viewAspectRatio) {
                    height = (int) (width / mVideoAspectRatio);
                } else {
                    width = (int) (height * mVideoAspectRatio);
                }
                break;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
