/*
 * Shows the share panel for a context and, when that panel asks for it, a second panel with more
 * targets. Each panel is held through a weak reference, so a panel still on screen blocks a second
 * copy while a dismissed or collected one does not. The overloads and pendant helpers all build a
 * ShareData and funnel into showShareDialog(ShareData), which wires the panel's more action back
 * to showMoreShareDialog.
 */
package com.vivo.video.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;

import com.vivo.video.baselibrary.log.BBKLog;

import java.lang.ref.WeakReference;

/**
 * 分享浮层
 * 用于所有需要分享功能的业务
 */
public class ControllerShare {

    private static final String TAG = "SHARE";
    private Context mContext;

    /**
     * Weak references let a closed dialog be collected; get() may therefore return null.
     */
    private WeakReference< Dialog > mShareDialog;
    private WeakReference< Dialog > mMoreShareDialog;

    public ControllerShare(Context context) {
        mContext = context;
    }

    // 点击“更多”调出的分享浮层
    private void showMoreShareDialog(String mTitle, String mUrl, Bitmap mFavicon,
            boolean mIsNews, String picPath, boolean isShardPic, boolean isNeedNightMode) {
        // Returns early while the previous more panel is still showing, so repeated taps open only
        // one.
        if (mMoreShareDialog != null) {
            Dialog dialog = mMoreShareDialog.get();
            if (dialog != null && dialog.isShowing()) {
                return;
            }
        }

        Dialog dialog = new SharePage(mContext, mTitle, mUrl, mFavicon, mIsNews, picPath, isShardPic, isNeedNightMode).create(null);
        dialog.show();
        // Replaces the reference so the next call checks this newest dialog.
        mMoreShareDialog = new WeakReference<>(dialog);
    }

    public void showShareDialog(String url, String title, String picPath, Bitmap mScreenshot, Bitmap mFavicon,
                                boolean isSmallVideo, boolean isSharePic, boolean isNeedNightMode) {

        BBKLog.i(TAG, "url: " + url + "  title: " + title + "  Bitmap：" + (mFavicon == null));
        ShareData mData = new ShareData();
        mData.mTitle = title;
        mData.mUrl = url;
        mData.mPicPath = picPath;
        mData.mScreenshot = mScreenshot;
        mData.mFavicon = mFavicon;
        // The isSmallVideo argument is stored in mIsNews.
        mData.mIsNews = isSmallVideo;
        mData.mIsSharePic = isSharePic;
        mData.mNeedsNightMode = isNeedNightMode;
        showShareDialog(mData);
    }

    public void showShareDialog(ShareData mData) {
        // A null ShareData is ignored and no dialog appears.
        if (mData != null) {
            if (mShareDialog != null) {
                Dialog dialog = mShareDialog.get();
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
            }

            Dialog dialog = new ShareDialogBuilder(mContext, mData, new ShareDialogBuilder.ShowMoreShareListener() {
                @Override
                public void showMoreShareDialog(ShareData shareData) {
                    ControllerShare.this.showMoreShareDialog(shareData.mTitle, shareData.mUrl,
                            shareData.mFavicon, shareData.mIsNews, shareData.mPicPath, shareData.mIsSharePic, shareData.mNeedsNightMode);

                }
            }).build();
            dialog.show();
            mShareDialog = new WeakReference<>(dialog);
        }
    }

    /**
     * Only the main panel is dismissed; the more panel is left as it is.
     */
    public void dissmiss() {
        if (mShareDialog != null && mShareDialog.get() != null) {
            mShareDialog.get().dismiss();
        }
    }

    /**
     * 浮窗使用的分享。
     */
    public void showShareDialogMoreInPendant(String url, String title, String picPath, Bitmap mScreenshot, Bitmap mFavicon,
                                             boolean isSmallVideo, boolean isSharePic) {
        showShareDialog(url, title, picPath, mScreenshot, mFavicon, isSmallVideo, isSharePic, false);
    }

    /**
     * Argument order differs from showShareDialog: title comes before url here; the bitmap becomes
     * the screenshot, and favicon and picture path are null.
     */
    public void showShareDialogInPendant(String title, String url, Bitmap bitmap) {
        showShareDialog(url, title, null, bitmap, null, true, false, false);
    }

}
