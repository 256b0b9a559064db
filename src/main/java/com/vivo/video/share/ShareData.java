package com.vivo.video.share;

import android.graphics.Bitmap;

/**
 * Holds what a share panel needs and doubles as the callback for a screenshot that arrives later:
 * onReceiveValue stores the bitmap, clears mWaitingForScreenshot and notifies the listener the
 * panel set.
 */
public class ShareData implements ValueCallback< Bitmap > {

    private OnScreenshotReadyListener mOnBitmapReadyListener;

    static final int TITLE_MAX_SIZE = 10;

    public String mTitle;
    public String mUrl;
    public Bitmap mScreenshot;
    public Bitmap mFavicon;
    public boolean mWaitingForScreenshot;
    public boolean mIsNews;
    public boolean mNeedsNightMode;//是否进行夜间模式
    public String id;
    public String mPicPath;// 分享图片的路径
    public boolean mIsSharePic;// 分享图片的时候会有差异

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    void setOnBitmapReadyListener(OnScreenshotReadyListener l) {
        mOnBitmapReadyListener = l;
    }

    @Override
    public void onReceiveValue(Bitmap value) {
        mScreenshot = value;
        mWaitingForScreenshot = false;
        if (mOnBitmapReadyListener != null) {
            mOnBitmapReadyListener.onScreenshotReady();
        }
    }

    interface OnScreenshotReadyListener {
        public void onScreenshotReady();
    }
}
