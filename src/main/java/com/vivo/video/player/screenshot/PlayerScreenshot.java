/*
 * Captures the video frame on screen when the screenshot button is clicked, shows it as a
 * shrinking popup followed by a fading thumbnail, and writes the full frame as a PNG on a
 * background thread. On Lollipop and later it reads the frame at the player's position through
 * MediaMetadataRetriever, falling back to the controller view's own capture; on older versions it
 * uses a reflective system screenshot. If the first attempt gives no bitmap, the reflective path
 * is retried once after 200 ms. showScreenCapturePopup builds two cropped copies for the popups
 * and hands the original to a list shared with SaveScreenCaptureThread, which saves and then
 * recycles it. The popups and the thread are created lazily on the first shown capture, and
 * animation listeners plus the Handler drive their dismissal.
 */
package com.vivo.video.player.screenshot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.vivo.video.baselibrary.GlideApp;
import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.utils.NavigationBarUtils;
import com.vivo.video.baselibrary.utils.StatusBarUtils;
import com.vivo.video.player.BasePlayerControllerView;
import com.vivo.video.player.PlayerController;
import com.vivo.video.player.floating.VideoOrignalUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * All popup and animation work runs through mHandler and the UI listeners, so this object is
 * expected to be built and used on the thread whose looper the Handler binds to.
 */
public class PlayerScreenshot {
    private static final String TAG = "PlayerScreenshot";
    /**
     * Both delays are in milliseconds and are used with the matching message codes below, which
     * mHandler dispatches.
     */
    private static final int HIDE_SCREENCAPTUREENTER_POPWINDOW_MESSAGE_DELAY = 200;
    private static final int TAKE_SCREEN_SHOT_MESSAGE_DELAY = 200;
    private static final int HIDE_SCREENCAPTUREENTER_POPWINDOW_MESSAGE = 1;
    private static final int TAKE_SCREEN_SHOT_MESSAGE = 2;

    private FragmentActivity mActivity;
    private BasePlayerControllerView mPlayerControllerView;
    private PlayerController mController;

    private ScaleAnimation mEnterScaleAnimation;
    // Screencapture popwindow enterview
    private ImageView mScreenCaptureEnterImage;
    private PopupWindow mScreenCaptureEnterPopup;
    // Screencapture popwindow exitview
    private ImageView mScreenCaptureExitImage;
    private PopupWindow mScreenCaptureExitPopup;
    private View mScreenCaptureExitView;
    /**
     * Height of the controller background, added to the exit popup's bottom offset; the navigation
     * variant is used when virtual keys are supported.
     */
    private int mControllerBackgroundHeight = 0;
    /**
     * Queue shared with SaveScreenCaptureThread and guarded by its own monitor: the UI side adds
     * and notifies, the thread saves the head, removes it and recycles it, so a queued bitmap must
     * not be used again by the caller.
     */
    private ArrayList<Bitmap> mSaveScreenCaptureList = new ArrayList<Bitmap>();
    /**
     * Target thumbnail size read from dimens in initScreenCapturePopup; both stay 0 until the
     * first popup is shown.
     */
    private int mScreenCaptureWidth = 0;
    private int mScreenCaptureHeight = 0;
    /**
     * Offsets of the exit popup from the bottom corner; also used to place the pivot of the enter
     * scale animation.
     */
    private int mScreenCaptureExitPopupPosx = 0;
    private int mScreenCaptureExitPopupPosy = 0;
    /**
     * UNSPECIFIED specs let the exit view measure at its wrapped content size before the popup is
     * resized to it.
     */
    private int mMeasureSpecWidth;
    private int mMeasureSpecHeight;
    /**
     * Serializes retriever captures so only one MediaMetadataRetriever reads the video at a time.
     */
    private Object mMdiaplayerObjectLock = new Object();
    /**
     * Lock and flag for the Glide callback: a frame arriving while another is being shown is
     * dropped with a warning.
     */
    private Object mMediaplayerScreenshotObjectLock = new Object();
    private boolean mIsScreenshotOnProgress = false;
    /**
     * Each Glide request skips disk and memory cache so a fresh frame is decoded; the frame time
     * given here is overwritten before each request.
     */
    private RequestOptions mOptions = new RequestOptions().priority(Priority.HIGH).frame(1000L).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
    private ScreenshotClickListener mScreenshotClickListener;
    private ImageView mScreenshotIv;
    private SaveScreenCaptureThread mSaveScreenCaptureThread;

    /**
     * Only stores references and measure specs; popups and the save thread are not created until a
     * capture is shown.
     */
    public PlayerScreenshot(FragmentActivity activity, BasePlayerControllerView playerControllerView, PlayerController controller) {
        this.mActivity = activity;
        this.mPlayerControllerView = playerControllerView;
        this.mController = controller;

        mMeasureSpecWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mMeasureSpecHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    public void setScreenshotClickListener(ScreenshotClickListener screenshotClickListener) {
        this.mScreenshotClickListener = screenshotClickListener;
    }

    /**
     * Forces the given button visible; init must run before any click can trigger a capture.
     */
    private void setPlayerMoreImageView(ImageView playerMoreImageView) {
        this.mScreenshotIv = playerMoreImageView;
        mScreenshotIv.setVisibility(View.VISIBLE);
    }

    public void init(ImageView playerMoreImageView) {
        setPlayerMoreImageView(playerMoreImageView);
        this.mScreenshotIv.setOnClickListener(mScreenshotIvClickListener);
    }

    /**
     * Clears the run flag and interrupts, which wakes the thread from wait() so its loop can exit;
     * popups are not dismissed here.
     */
    public void release() {
        if (mSaveScreenCaptureThread != null) {
            mSaveScreenCaptureThread.stopThread();
            mSaveScreenCaptureThread = null;
        }
    }

    /**
     * The listener is told of the click right after the capture attempt, whether it produced a
     * popup, scheduled a retry or failed.
     */
    private View.OnClickListener mScreenshotIvClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BBKLog.i(TAG, "   mScreenshotIvClickListener ");
            mediaPlayerScreenshot();
            if (mScreenshotClickListener != null) {
                mScreenshotClickListener.onScreenshotClicked();
            }
        }
    };

    /**
     * Synchronized on this instance, like the other capture methods, so two clicks cannot
     * interleave popup setup. A null bitmap does not fail yet; it schedules one delayed retry.
     */
    private synchronized void mediaPlayerScreenshot() {
        Bitmap bitmapTemp = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bitmapTemp = captureCurrentFrame();
        } else {
            bitmapTemp = takeScreenShot();
        }

        if (null != bitmapTemp) {
            showScreenCapturePopup(bitmapTemp);
        } else {
            mediaPlayerTakeScreenShotDelay();
        }
    }

    /**
     * Removing a pending retry first means several clicks inside 200 ms collapse into a single
     * retry.
     */
    private void mediaPlayerTakeScreenShotDelay() {
        mHandler.removeMessages(TAKE_SCREEN_SHOT_MESSAGE);
        mHandler.sendEmptyMessageDelayed(TAKE_SCREEN_SHOT_MESSAGE, TAKE_SCREEN_SHOT_MESSAGE_DELAY);
    }

    /**
     * The delayed retry always uses the reflective screenshot, whatever the SDK level; a second
     * null result shows the failure toast.
     */
    private synchronized void mediaPlayerTakeScreenShot() {
        Bitmap bitmapTemp = takeScreenShot();

        if (null != bitmapTemp) {
            showScreenCapturePopup(bitmapTemp);
        } else {
            BBKLog.e(TAG, "seek not complete, sreencapture fail!");
            Toast.makeText(GlobalContext.get(),
                    com.vivo.video.player.R.string.player_mediacontroller_screencapture_failed,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Player position is in ms and getFrameAtTime takes microseconds, hence the factor of 1000:
     * 12,345 ms becomes 12,345,000 µs. OPTION_CLOSEST asks for the frame nearest that time rather
     * than the nearest sync frame.
     */
    private Bitmap captureCurrentFrame() {
        Bitmap bitmap = null;
        synchronized (mMdiaplayerObjectLock) {
            MediaMetadataRetriever retriever = null;
            try {
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(mActivity, mController.getPlayerBean().videoUri);
                BBKLog.e(TAG, "getVideoFrameScreenShot,getVideoUri=" + mController.getPlayerBean().videoUri
                        + "  getCurrentPosition=" + mController.getCurrentPosition());
                bitmap = retriever.getFrameAtTime(mController.getCurrentPosition() * 1000,
                        MediaMetadataRetriever.OPTION_CLOSEST);
            } catch (Exception ex) {
                BBKLog.e(TAG, "getVideoFrameAtTime,Exception=" + ex);
            } finally {
                if (retriever != null) {
                    // Released in every case, including when setDataSource or getFrameAtTime
                    // throws. Newer SDKs declare release() with an IOException.
                    try {
                        retriever.release();
                    } catch (IOException e) {
                        BBKLog.e(TAG, "release retriever", e);
                    }
                }
            }
            // Still inside the lock, so the view-based fallback also runs one at a time.
            if (bitmap == null) {
                bitmap = captureFromTextureView();
            }
        }
        return bitmap;
    }

    private Bitmap captureFromTextureView() {
        return this.mPlayerControllerView.captureCurrentFrame();
    }

    /**
     * Same ms-to-µs conversion as the retriever path, written into the shared options before the
     * request is built.
     */
    private synchronized void mediaPlayerScreenshotFromGlide() {
        mOptions.frame(mController.getCurrentPosition() * 1000);
        GlideApp.with(mActivity)
                .asBitmap()
                .load(mController.getPlayerBean().videoUri)
                .apply(mOptions)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        synchronized (mMediaplayerScreenshotObjectLock) {
                            // The flag is cleared in both the success and the exception branch, so
                            // one failure does not block later frames.
                            if (!mIsScreenshotOnProgress && resource != null && !resource.isRecycled()) {
                                mIsScreenshotOnProgress = true;
                                try {
                                    showScreenCapturePopup(resource);
                                    mIsScreenshotOnProgress = false;
                                }catch (Exception e){
                                    Toast.makeText(GlobalContext.get(),
                                            com.vivo.video.player.R.string.player_mediacontroller_screencapture_failed,
                                            Toast.LENGTH_SHORT)
                                            .show();
                                    mIsScreenshotOnProgress = false;
                                }
                            } else {
                                BBKLog.w(TAG, "Screenshot is on progress , or resource is null");
                            }
                        }
                    }
                });
    }

    /**
     * Runs once, when showScreenCapturePopup finds no enter popup; it also starts the save thread,
     * so nothing is saved before the first capture is shown.
     */
    private void initScreenCapturePopup() {
        View mScreenCaptureEnterView = View.inflate(mActivity, com.vivo.video.player.R.layout.player_mediacontroller_screencapture_enterview, null);
        mScreenCaptureExitView = View.inflate(mActivity, com.vivo.video.player.R.layout.player_mediacontroller_screencapture_exitview, null);
        mScreenCaptureEnterPopup = new PopupWindow(mScreenCaptureEnterView);
        mScreenCaptureExitPopup = new PopupWindow(mScreenCaptureExitView);
        mScreenCaptureExitImage = (ImageView) mScreenCaptureExitView.findViewById(com.vivo.video.player.R.id.player_mediacontroller_screencapture_exitid);
        mScreenCaptureEnterImage = (ImageView) mScreenCaptureEnterView.findViewById(com.vivo.video.player.R.id.player_mediacontroller_screencapture_enterid);

        mScreenCaptureWidth = (int) mActivity.getResources().getDimension(com.vivo.video.player.R.dimen.player_mediacontroller_screencapture_image_width);
        mScreenCaptureHeight = (int) mActivity.getResources().getDimension(com.vivo.video.player.R.dimen.player_mediacontroller_screencapture_image_height);

        mScreenCaptureExitPopupPosx = (int) mActivity.getResources().getDimension(com.vivo.video.player.R.dimen.player_mediacontroller_screencapture_popupwindow_posx);
        mScreenCaptureExitPopupPosy = (int) mActivity.getResources().getDimension(com.vivo.video.player.R.dimen.player_mediacontroller_screencapture_popupwindow_posy);

        // The taller background dimension is chosen on devices with virtual keys, which moves the
        // exit popup higher above the bottom edge.
        if (VideoOrignalUtil.getIsVirtualKeySupport()) {
            mControllerBackgroundHeight = (int) mActivity.getResources().getDimension(com.vivo.video.player.R.dimen.player_controller_background_height_navigation);
        } else {
            mControllerBackgroundHeight = (int) mActivity.getResources().getDimension(com.vivo.video.player.R.dimen.player_controller_background_height);
        }

        // Thread used to save screen capture
        mSaveScreenCaptureThread = new SaveScreenCaptureThread();
        mSaveScreenCaptureThread.startThread();
    }

    /**
     * Returns true in every case, so each caller takes its controller-visible branch.
     */
    private boolean isControllerPopupShow() {
        return true;
    }

    /**
     * Order matters: both crops are made from the original bitmap before it is queued, because the
     * save thread recycles it after writing. A null or recycled input returns before any popup
     * setup.
     */
    private synchronized void showScreenCapturePopup(Bitmap bitmap) {
        float mSaveScreenCaptureScale = 1.0f;
        Bitmap mEnterScreenCaptureBitmap = null;
        int mWidth = 0;
        int mHeight = 0;
        Bitmap bitmapTemp = bitmap;

        BBKLog.i(TAG, "showScreenCapturePopup()");

        if (bitmapTemp == null || bitmapTemp.isRecycled()) {
            BBKLog.i(TAG, "showScreenCapturePopup() bitmapTemp is null!");
            return;
        }

        if (mScreenCaptureEnterPopup == null) {
            initScreenCapturePopup();
        }

        if (mPlayerControllerView == null) {
            return;
        }

        // With true the frame is center-cropped and drawn at exactly the thumbnail size, for the
        // fading exit image.
        mEnterScreenCaptureBitmap = cutScreenCaptureToSuitable(bitmapTemp, true);

        mScreenCaptureExitImage.setImageBitmap(mEnterScreenCaptureBitmap);

        // With false the crop is scaled to fit the controller view, giving the large image that
        // the enter animation shrinks.
        mEnterScreenCaptureBitmap = cutScreenCaptureToSuitable(bitmapTemp, false);

        // Save screen capture to file system
        synchronized (mSaveScreenCaptureList) {
            mSaveScreenCaptureList.add(bitmapTemp);
            mSaveScreenCaptureList.notify();
        }

        mWidth = mEnterScreenCaptureBitmap.getWidth();
        mHeight = mEnterScreenCaptureBitmap.getHeight();

        mScreenCaptureEnterImage.setImageBitmap(mEnterScreenCaptureBitmap);

        // Scale factor that shrinks the large image toward the thumbnail size, e.g. a 1000-wide
        // image and a 200 thumbnail width give 0.2.
        if (mWidth > mHeight) {
            mSaveScreenCaptureScale = (mScreenCaptureWidth) / (float) mWidth;
        } else {
            mSaveScreenCaptureScale = (mScreenCaptureHeight) / (float) mWidth;
        }

        // Pivot chosen so the scaled image's right edge ends posx from the right: edge distance is
        // (W - px)(1 - s). With W=1000, s=0.2, posx=40: px = 1000 - 50 = 950, and the edge lands
        // at 950 + 50×0.2 = 960, 40 from the right.
        float px = mWidth - (mScreenCaptureExitPopupPosx / (1 - mSaveScreenCaptureScale));
        float py = 0;

        // Same pivot rule for the bottom edge; when the window is not fullscreen the status bar
        // height is added to the target offset as well as the controller background.
        if (isControllerPopupShow()) {
            if ((mActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
                py = mHeight - (mControllerBackgroundHeight + mScreenCaptureExitPopupPosy + StatusBarUtils.getStatusBarHeight()) / (1 - mSaveScreenCaptureScale);
                BBKLog.d(TAG, "status bar is visible");
            } else {
                py = mHeight - (mControllerBackgroundHeight + mScreenCaptureExitPopupPosy) / (1 - mSaveScreenCaptureScale);
                BBKLog.d(TAG, "status bar is not visible");
            }
        } else {
            py = mHeight - mScreenCaptureExitPopupPosy / (1 - mSaveScreenCaptureScale);
        }

        // In right-to-left layouts the pivot is mirrored, giving px = posx / (1 - s), so the image
        // shrinks toward the left corner instead.
        if (VideoOrignalUtil.isRtl()) {
            px = mWidth - px;
            mEnterScaleAnimation = new ScaleAnimation(1.0f, mSaveScreenCaptureScale, 1.0f,
                    mSaveScreenCaptureScale, Animation.ABSOLUTE, px, Animation.ABSOLUTE, py);
        } else {
            mEnterScaleAnimation = new ScaleAnimation(1.0f, mSaveScreenCaptureScale, 1.0f, mSaveScreenCaptureScale,
                    Animation.ABSOLUTE, px, Animation.ABSOLUTE, py);
        }
        // Fill-after keeps the shrunk state until the popup is dismissed; the 250 ms end callback
        // shows the exit popup.
        mEnterScaleAnimation.setFillAfter(true);
        mEnterScaleAnimation.setDuration(250);
        mEnterScaleAnimation.setAnimationListener(mEnterScaleAnimationListener);
        mScreenCaptureEnterImage.startAnimation(mEnterScaleAnimation);

        // The enter popup is anchored once at the bottom end corner of the controller view and
        // then resized to the large image on every capture.
        if (!mScreenCaptureEnterPopup.isShowing()) {
            if (VideoOrignalUtil.isRtl()) {
                mScreenCaptureEnterPopup.showAtLocation(mPlayerControllerView, Gravity.BOTTOM | Gravity.START, 0, 0);
            } else {
                mScreenCaptureEnterPopup.showAtLocation(mPlayerControllerView, Gravity.BOTTOM | Gravity.END, 0, 0);
            }
        }
        mScreenCaptureEnterPopup.update(mWidth, mHeight);
    }

    /**
     * Runs when the shrink ends: places the exit thumbnail, fades it, and schedules the enter
     * popup's dismissal 200 ms later.
     */
    private Animation.AnimationListener mEnterScaleAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // In multi-window mode both popups are hidden and no exit thumbnail or fade is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mActivity.isInMultiWindowMode()) {
                BBKLog.i(TAG, "onAnimationEnd   isInMultiWindowMode");
                hideScreenCapturePopup();
                return;
            }

            // The exit view is measured with unspecified specs so the popup can be sized to its
            // wrapped content after showing.
            if (!mScreenCaptureExitPopup.isShowing()) {
                int rotation;
                int py = 0;
                int px = mScreenCaptureExitPopupPosx;
                mScreenCaptureExitView.measure(mMeasureSpecWidth, mMeasureSpecHeight);
                if (VideoOrignalUtil.isRtl()) {
                    mScreenCaptureExitPopup.showAtLocation(mPlayerControllerView, Gravity.BOTTOM | Gravity.START, mScreenCaptureExitPopupPosx,
                            isControllerPopupShow() ? mControllerBackgroundHeight + mScreenCaptureExitPopupPosy : mScreenCaptureExitPopupPosy);
                } else {
                    // Bottom offset depends on rotation: ROTATION_0 adds the navigation bar height
                    // on virtual-key devices, ROTATION_90 adds it to the x offset instead,
                    // ROTATION_270 uses only background plus posy, and ROTATION_180 leaves py at
                    // 0.
                    rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
                    BBKLog.e(TAG, "mScreenCaptureExitPopup   rotation=" + rotation);
                    if (rotation == Surface.ROTATION_0) {
                        py = VideoOrignalUtil.getIsVirtualKeySupport() ? mControllerBackgroundHeight + mScreenCaptureExitPopupPosy +
                                NavigationBarUtils.getNavigationBarHeight(mActivity) : mControllerBackgroundHeight + mScreenCaptureExitPopupPosy;
                    } else if (rotation == Surface.ROTATION_90) {
                        px += NavigationBarUtils.getNavigationBarHeight(mActivity);
                        py = mControllerBackgroundHeight + mScreenCaptureExitPopupPosy;
                    } else if (rotation == Surface.ROTATION_270) {
                        py = mControllerBackgroundHeight + mScreenCaptureExitPopupPosy;
                    }
                    mScreenCaptureExitPopup.showAtLocation(mPlayerControllerView, Gravity.BOTTOM | Gravity.END,
                            px,
                            isControllerPopupShow() ? py : mScreenCaptureExitPopupPosy);
                }
                mScreenCaptureExitPopup.update(mScreenCaptureExitView.getMeasuredWidth(), mScreenCaptureExitView.getMeasuredHeight());
            }

            // The thumbnail fades over 1.5 s while the enter popup is dismissed after 200 ms, so
            // only the exit popup stays visible during the fade.
            AlphaAnimation mExitAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            mExitAlphaAnimation.setDuration(1500);
            mExitAlphaAnimation.setAnimationListener(mExitAlphaAnimationListener);

            mScreenCaptureExitImage.startAnimation(mExitAlphaAnimation);

            mHandler.sendEmptyMessageDelayed(HIDE_SCREENCAPTUREENTER_POPWINDOW_MESSAGE, HIDE_SCREENCAPTUREENTER_POPWINDOW_MESSAGE_DELAY);
        }
    };

    /**
     * Hides both popups once the fade finishes, but only when the enter animation has already
     * ended.
     */
    private Animation.AnimationListener mExitAlphaAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

            if (mEnterScaleAnimation.hasEnded()) {
                hideScreenCapturePopup();
            }
        }
    };

    /**
     * Center-crops the bitmap to the thumbnail aspect ratio; the flag chooses between drawing at
     * exact thumbnail size and drawing at a size fitted to the controller view.
     */
    private Bitmap cutScreenCaptureToSuitable(Bitmap argBitmap, boolean iscutbackground) {
        int bitmapTempWidth = argBitmap.getWidth();
        int bitmapTempHeight = argBitmap.getHeight();

        // Fit-inside scaling uses the smaller of the width and height ratios, e.g. a 1920x1080
        // frame in a 2160x1080 view gives min(1.125, 1.0) = 1.0.
        if (iscutbackground == false) {
            Matrix matrix = new Matrix();
            float mTempScale = ((float) mPlayerControllerView.getWidth()) / bitmapTempWidth;
            float mTempScaleHeight = ((float) mPlayerControllerView.getHeight()) / bitmapTempHeight;
            if (mTempScale > mTempScaleHeight) {
                mTempScale = mTempScaleHeight;
            }
            matrix.postScale(mTempScale, mTempScale);
            argBitmap = Bitmap.createBitmap(argBitmap, 0, 0, bitmapTempWidth, bitmapTempHeight, matrix, true);

            bitmapTempWidth = argBitmap.getWidth();
            bitmapTempHeight = argBitmap.getHeight();
        }

        boolean isHorizontal = false;
        if (bitmapTempWidth > bitmapTempHeight) {
            isHorizontal = true;
        }
        int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
        BBKLog.e(TAG, "takeScreenShot isHorizontal =" + isHorizontal + "   rotation=  " + rotation);
        int width = 0;
        int height = 0;
        // Any non-zero rotation keeps width by height; ROTATION_0 swaps them, so the target is
        // portrait-shaped in the default orientation.
        if (rotation > 0) {  // ROTATION_0 = 0;
            width = mScreenCaptureWidth;
            height = mScreenCaptureHeight;
        } else {
            width = mScreenCaptureHeight;
            height = mScreenCaptureWidth;
        }
        Rect srcRect;
        int argbitmapWidth = bitmapTempWidth;
        int argbitmapHeight = bitmapTempHeight;

        // Cross-multiplied aspect test avoids float division. A relatively taller source keeps
        // full width and trims top and bottom equally; otherwise full height with sides trimmed.
        // With a 1920x1080 source and a 200x120 target, 230400 > 216000, so width becomes
        // 1080×200/120 = 1800 and the crop spans x 60 to 1860.
        if (argbitmapWidth * height <= argbitmapHeight * width) {
            argbitmapHeight = argbitmapWidth * height / width;
            srcRect = new Rect(0, (bitmapTempHeight - argbitmapHeight) / 2, argbitmapWidth, (bitmapTempHeight - argbitmapHeight) / 2 + argbitmapHeight);
        } else {
            argbitmapWidth = argbitmapHeight * width / height;
            srcRect = new Rect((bitmapTempWidth - argbitmapWidth) / 2, 0, (bitmapTempWidth - argbitmapWidth) / 2 + argbitmapWidth, argbitmapHeight);
        }

        // For the thumbnail the output is exactly the target size; otherwise the output size comes
        // from scaling the crop size to fit the controller view by the smaller ratio, as above.
        if (iscutbackground) {
            argbitmapWidth = width;
            argbitmapHeight = height;
        } else {
            Matrix matrix = new Matrix();
            float mTempScale = ((float) mPlayerControllerView.getWidth()) / argbitmapWidth;
            float mTempScaleHeight = ((float) mPlayerControllerView.getHeight()) / argbitmapHeight;
            if (mTempScale > mTempScaleHeight) {
                mTempScale = mTempScaleHeight;
            }
            matrix.postScale(mTempScale, mTempScale);
            argBitmap = Bitmap.createBitmap(argBitmap, 0, 0, argbitmapWidth, argbitmapHeight, matrix, true);
            argbitmapWidth = argBitmap.getWidth();
            argbitmapHeight = argBitmap.getHeight();
        }
        Rect dstRect = new Rect(0, 0, argbitmapWidth, argbitmapHeight);
        // A new ARGB_8888 bitmap is drawn into, so the input bitmap is left as it was and can
        // still be queued for saving.
        Bitmap ret = Bitmap.createBitmap(argbitmapWidth, argbitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(ret);
        canvas.drawBitmap(argBitmap, srcRect, dstRect, null);
        canvas.save();
        canvas.restore();
        return ret;
    }

    /**
     * Runs on the save thread. The file name is the directory name, an underscore, a
     * yyyyMMdd_HHmmss stamp and .png; writing is skipped when storage stats are invalid or free
     * space is under 5 MiB.
     */
    private void saveScreenCapture(Bitmap bitmapTemp) {
        File mScreenCaptureFile = null;
        String mScreenCaptureDirectory = "%E6%88%AA%E5%B1%8F";
        String mScreenCaptureName = mScreenCaptureDirectory + "_%s.png";
        Intent mScannerIntent = null;
        Date mDate = new Date(System.currentTimeMillis());
        String mSimpleDateFormat = "yyyyMMdd_HHmmss";
        SimpleDateFormat mTempDateFormat = new SimpleDateFormat(mSimpleDateFormat);
        String mCurrentDate = mTempDateFormat.format(mDate);

        try {
            // The directory name is URL-decoded as UTF-8; exported builds or an English-directory
            // setting replace it with "Screenshot".
            mScreenCaptureDirectory = URLDecoder.decode(mScreenCaptureDirectory, "UTF8");
            mScreenCaptureName = mScreenCaptureDirectory + "_%s.png";
            if (VideoOrignalUtil.getIsExported() || VideoOrignalUtil.isEnglishDirectoryUsed()) {
                mScreenCaptureDirectory = "Screenshot";
                mScreenCaptureName = mScreenCaptureDirectory + "_%s.png";
            }
            StatFs fsStat;
            long bSize;
            long avail;
            long total;
            // Free space in MiB is available blocks times block size shifted right by 20; e.g.
            // 1000 free 4096-byte blocks give 4,096,000 >> 20 = 3, below 5, so the method throws,
            // logs and returns without writing.
            fsStat = new StatFs(VideoOrignalUtil.mInternalStoragePath);
            bSize = fsStat.getBlockSizeLong();
            avail = fsStat.getAvailableBlocksLong();
            total = fsStat.getBlockCountLong();
            if (bSize <= 0 || total <= 0) {
                throw new IllegalArgumentException("Invalid stat: bsize=" + bSize
                        + " avail=" + avail
                        + " total=" + total);
            }

            // Available space in MB
            long n = avail * bSize >> 20;

            String SDAvail = String.valueOf(n);

            if (Long.parseLong(SDAvail) >= 0 && Long.parseLong(SDAvail) < 5) {
                throw new IllegalArgumentException("nomemorry: bsize=" + bSize
                        + " avail=" + avail
                        + " total=" + total);
            }

        } catch (IllegalArgumentException e) {
            BBKLog.e(TAG, e.getMessage(), e);
            return;
        } catch (UnsupportedEncodingException e) {
            BBKLog.e(TAG, e.getMessage(), e);
            return;
        }

        // On exported builds, when the system setting "use_thai_calendar" is "1", the first
        // occurrence of the current year in the stamp is replaced by the year plus 543.
        if (VideoOrignalUtil.getIsExported()) {
            String useThai = android.provider.Settings.System.getString(GlobalContext.get().getContentResolver(), "use_thai_calendar");
            if (useThai != null && useThai.equals("1")) {
                int year = Calendar.getInstance().get(Calendar.YEAR);
                mCurrentDate = mCurrentDate.replaceFirst(Integer.toString(year), Integer.toString(year + 543));
            }
        }

        // The single %s in the name pattern is filled with the date stamp.
        mScreenCaptureName = String.format(mScreenCaptureName, mCurrentDate);

        // mkdirs' result is not checked; if the directory cannot be made, opening the stream fails
        // and is logged by the catch below.
        File outDir = new File(VideoOrignalUtil.mInternalStoragePath, mScreenCaptureDirectory);
        outDir.mkdirs();

        mScreenCaptureFile = new File(outDir, mScreenCaptureName);
        BufferedOutputStream out = null;
        try {
            // PNG compression is lossless, so the quality value has no effect on the output.
            out = new BufferedOutputStream(new FileOutputStream(mScreenCaptureFile));
            bitmapTemp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) {
            BBKLog.e(TAG, " saveScreenCapture()", e);
        } finally {
            // The media scan broadcast is sent whenever the stream was opened and closed without
            // error, so the saved file becomes visible to media apps.
            try {
                if (out != null) {
                    out.close();
                    mScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mScannerIntent.setData(Uri.fromFile(mScreenCaptureFile));
                    GlobalContext.get().sendBroadcast(mScannerIntent);
                }
            } catch (Exception e) {
                BBKLog.e(TAG, " saveScreenCapture()", e);
            }
        }
    }

    /**
     * Null-safe because the popups exist only after the first capture; both helpers return false
     * before then.
     */
    private boolean isScreenCaptureEnterPopupShow() {
        if (mScreenCaptureEnterPopup != null && mScreenCaptureEnterPopup.isShowing()) {
            return true;
        }
        return false;
    }

    private boolean isScreenCaptureExitPopupShow() {
        if (mScreenCaptureExitPopup != null && mScreenCaptureExitPopup.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Removing the pending hide message stops a delayed dismissal from acting on a popup shown by
     * a later capture.
     */
    private void hideScreenCapturePopup() {
        if (isScreenCaptureEnterPopupShow() || isScreenCaptureExitPopupShow()) {
            BBKLog.i(TAG, "hideScreenCapturePopup()");

            if (isScreenCaptureEnterPopupShow()) {
                mScreenCaptureEnterPopup.dismiss();
            }
            if (isScreenCaptureExitPopupShow()) {
                mScreenCaptureExitPopup.dismiss();
            }

            mHandler.removeMessages(HIDE_SCREENCAPTUREENTER_POPWINDOW_MESSAGE);
        }
    }

    /* 此种截屏，截屏区域可能和实际显示区域有分别 */
    private Bitmap takeScreenShot() {
        // Real metrics include system bars, so the requested size matches the full physical
        // display rather than the app window.
        Bitmap mTempScreenshot = null;
        Matrix mDisplayMatrix = new Matrix();
        WindowManager mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = mWindowManager.getDefaultDisplay();

        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        mDisplay.getRealMetrics(mDisplayMetrics);
        float[] dims = {mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels};

        //get rotation value
        float degrees = getDegreesForRotation(mDisplay.getRotation());
        // Rotates the size back to the native orientation, e.g. 1920x1080 in ROTATION_90 gives
        // degrees 270; preRotate(-270) maps (1920,1080) to (-1080,1920), and abs gives 1080x1920.
        boolean requiresRotation = (degrees > 0);
        if (requiresRotation) {
            // Get the dimensions of the device in its native orientation
            mDisplayMatrix.reset();
            mDisplayMatrix.preRotate(-degrees);
            mDisplayMatrix.mapPoints(dims);
            dims[0] = Math.abs(dims[0]);
            dims[1] = Math.abs(dims[1]);
        }
        // Hidden SurfaceControl.screenshot(int, int) is looked up by reflection
        try {
            // Any failure in the reflective lookup or call returns null, which leads to the
            // delayed retry or the failure toast.
            Class clazz = Class.forName("android.view.SurfaceControl");
            Method mtd_screenshot = clazz.getMethod("screenshot", new Class[]{int.class, int.class});
            BBKLog.e(TAG, "takeScreenShot    =" + dims[0] + "     dims[1]=" + dims[1]);

            mTempScreenshot = (Bitmap) mtd_screenshot.invoke(null, (int) dims[0], (int) dims[1]);
        } catch (Exception e) {
            BBKLog.e(TAG, "throwexception" + e);
            mTempScreenshot = null;
        }
        return mTempScreenshot;
    }

    /**
     * Returns the clockwise complement of the display rotation; ROTATION_0 and unmatched values
     * give 0, so no rotation is applied.
     */
    private float getDegreesForRotation(int value) {
        float degreesForRotation = 0.0f;
        switch (value) {
            case Surface.ROTATION_90:
                degreesForRotation = 360f - 90f;
                break;
            case Surface.ROTATION_180:
                degreesForRotation = 360f - 180f;
                break;
            case Surface.ROTATION_270:
                degreesForRotation = 360f - 270f;
                break;
        }
        return degreesForRotation;
    }

    /**
     * Single consumer of the shared list, started by initScreenCapturePopup and stopped by
     * release().
     */
    private class SaveScreenCaptureThread extends Thread {
        private volatile boolean mIsThreadRunning;

        public SaveScreenCaptureThread() {
        }

        private void startThread() {
            BBKLog.i(TAG, "start screen capture thread!!!");
            mIsThreadRunning = true;
            start();
        }

        public void stopThread() {
            BBKLog.i(TAG, "stop screen capture thread!!!");
            mIsThreadRunning = false;
            interrupt();
        }

        @Override
        public void run() {
            Bitmap mSaveScreenCaptureBitmap = null;
            BBKLog.i(TAG, "screen capture is running!!!");
            // The thread waits only when the list is empty; an interrupt ends the wait, and after
            // stopThread the cleared flag ends the loop once the current item is handled.
            while (mIsThreadRunning) {
                synchronized (mSaveScreenCaptureList) {
                    if (mSaveScreenCaptureList.isEmpty()) {
                        try {
                            BBKLog.i(TAG, "screen capture list is empty,waiting!!");
                            mSaveScreenCaptureList.wait();
                            BBKLog.i(TAG, "get screen capture,and save");
                        } catch (InterruptedException e) {
                            BBKLog.i(TAG, "receive interrupted exception,stop waiting");
                        }
                    }
                    if (!mSaveScreenCaptureList.isEmpty()) {
                        // The head is only read here and stays in the list while it is written,
                        // then is removed under the lock and recycled.
                        mSaveScreenCaptureBitmap = mSaveScreenCaptureList.get(0);
                    }
                }
                if (mSaveScreenCaptureBitmap != null) {
                    saveScreenCapture(mSaveScreenCaptureBitmap);
                }
                synchronized (mSaveScreenCaptureList) {
                    if (!mSaveScreenCaptureList.isEmpty()) {
                        BBKLog.i(TAG, "remove screen capture");
                        mSaveScreenCaptureList.remove(0);
                    }
                }
                // Recycling frees the pixels of the original capture; the cropped copies shown in
                // the popups are separate bitmaps and are not affected.
                if (mSaveScreenCaptureBitmap != null) {
                    BBKLog.i(TAG, "recycle screen capture bitmap");
                    mSaveScreenCaptureBitmap.recycle();
                    mSaveScreenCaptureBitmap = null;
                }
            }
            mIsThreadRunning = false;

            BBKLog.i(TAG, "screen capture thread is over!!!");
        }
    }


    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * constructs this object.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HIDE_SCREENCAPTUREENTER_POPWINDOW_MESSAGE:
                    // Dismisses only the enter popup; the exit popup stays up until its fade ends
                    // or hideScreenCapturePopup runs.
                    if (mScreenCaptureEnterPopup.isShowing()) {
                        mScreenCaptureEnterPopup.dismiss();
                    }
                    break;
                case TAKE_SCREEN_SHOT_MESSAGE:
                    mediaPlayerTakeScreenShot();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called on each click of the screenshot button, after the capture attempt.
     */
    public interface ScreenshotClickListener {
        void onScreenshotClicked();
    }
}
