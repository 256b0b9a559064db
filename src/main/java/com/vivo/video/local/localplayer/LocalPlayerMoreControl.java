/*
 * Builds and runs a side panel on the local video player that offers four picture-size modes, a
 * brightness slider and a subtitle entry. showMorePopup inflates the panel on its first call,
 * pauses playback if it is running, marks the saved size mode and the current brightness, shows
 * the panel at the anchor's edge and then resizes it with a clamped width. hideMorePopup dismisses
 * the panel and can restart playback. The two share mIsPlayingBeforeThisOperation, which is set
 * only when showMorePopup pauses and is cleared on a resuming hide or a subtitle click.
 * setVideoDimensionMode saves the chosen mode and works out the picture size from the anchor area
 * and a frame taken at the current position.
 */
package com.vivo.video.local.localplayer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.local.R;
import com.vivo.video.local.util.LocalVideoUtil;
import com.vivo.video.player.PlayerController;
import com.vivo.video.player.floating.VideoOrignalUtil;
import com.vivo.video.player.utils.VideoBrightnessUtils;
import com.vivo.video.player.utils.VideoSharedPreferencesUtil;
import com.vivo.video.player.view.VideoSizeType;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.localvideo.LocalSizeBean;

import java.io.IOException;

public class LocalPlayerMoreControl {
    private static final String TAG = "LocalPlayerMoreControl";

    /**
     * Mode values saved under "ConfigVideoDimensionMode" by setVideoDimensionMode; showMorePopup
     * compares the stored value against these to mark the selected button.
     */
    private static final int VIDEODIMENSIONMODE_INIT = 0; //原始尺寸

    private static final int VIDEODIMENSIONMODE_FIT = 1; //按默认方式适应屏幕

    private static final int VIDEODIMENSIONMODE_FULL = 2; //按视频比例铺满屏幕

    private static final int VIDEODIMENSIONMODE_STRETCH_FULL = 3; //拉伸到全屏

    /**
     * 更多设置
     */
    private View mMorePopupRootView;
    /**
     * These views stay null until initMorePopup runs on the first showMorePopup call.
     */
    private LinearLayout mMoreMarketLayout;
    private LinearLayout mMoreScreenSizeLayout;
    private LinearLayout mMoreHideScreenSize;
    private RelativeLayout mMoreBrightnessLayout;
    private TextView mMoreScreenSizeHintText;
    private TextView mMoreScreenSizeHideHintText;
    private SeekBar mMoreBrightnessSeekBar;// 亮度
    private Button mMoreScreenSizeFit;
    private Button mMoreScreenSizeFull;
    private Button mMoreScreenSizeStretchFull;
    private Button mMoreScreenSizeOriginal;
    private Button mMoreSubTitle;

    private Context mContext;
    private FragmentActivity mActivity;
    private FrameLayout mAnchorView;
    private PlayerController mController;
    private PopupWindow mMorePopupWindow;
    /**
     * Measured panel width clamped between the min and max width dimensions; in notch landscape
     * updateMorePopupWindow adds extra width on top.
     */
    private int mMoreWidth;
    /**
     * The slider maps into 20..255, so progress 0 gives 20 and full progress gives 255.
     */
    private int mVideoBrightness = 20; //亮度最小值为20
    // 弹窗测量使用 UNSPECIFIED 模式
    private int mMeasureSpecWidth;
    private int mMeasureSpecHeight;
    // 暂停状态机变量
    private boolean mIsPlayingBeforeThisOperation = false;
    private LocalVideoControlView mLocalVideoControlView;

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 更多设置
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private void initMorePopup() {
        // Inflated with a null parent, so the popup gets its real size only later through update
        // in updateMorePopupWindow.
        View mMoreView = View.inflate(mActivity, R.layout.local_player_mediacontroller_moreview,
                null);

        // PopupWindow(View) starts with zero width and height, which is why showMorePopup always
        // calls updateMorePopupWindow after showing it.
        mMorePopupWindow = new PopupWindow(mMoreView);
        mMorePopupWindow.setAnimationStyle(R.style.videoplayer_mediacontroller_more_anim_style);
        mMorePopupRootView = mMoreView
                .findViewById(R.id.videoplayer_mediacontroller_more_background_viewid);
        mMoreMarketLayout = (LinearLayout) mMoreView
                .findViewById(R.id.videoplayer_mediacontroller_more_marketid);
        mMoreHideScreenSize = (LinearLayout) mMoreView
                .findViewById(R.id.videoplayer_mediacontroller_more_hide_screensize_relativeid);
        mMoreBrightnessLayout = (RelativeLayout) mMoreView
                .findViewById(R.id.videoplayer_mediacontroller_more_brightnessid);
        mMoreScreenSizeLayout = (LinearLayout) mMoreView
                .findViewById(R.id.videoplayer_mediacontroller_more_screensize_relativeid);
        mMoreScreenSizeHintText = (TextView) mMoreView
                .findViewById(R.id.videoplayer_mediacontroller_more_screensize_hinttextid);
        mMoreScreenSizeHideHintText = (TextView) mMoreView
                .findViewById(R.id.videoplayer_mediacontroller_more_screensize_hidehinttextid);
        mMoreBrightnessSeekBar = (SeekBar) mMoreView
                .findViewById(R.id.videoplayer_mediacontroller_more_brightness_seekbarid);
        mMoreScreenSizeFit = (Button) mMoreView
                .findViewById(R.id.videoplayer_mediacontroller_more_screensize_fitid);
        mMoreScreenSizeFull = (Button) mMoreView
                .findViewById(R.id.videoplayer_mediacontroller_more_screensize_fullid);
        mMoreScreenSizeStretchFull = (Button) mMoreView
                .findViewById(R.id.videoplayer_mediacontroller_more_screensize_stretchfullid);
        mMoreScreenSizeOriginal = (Button) mMoreView
                .findViewById(R.id.videoplayer_mediacontroller_more_screensize_originalid);
        mMoreSubTitle = (Button) mMoreView
                .findViewById(R.id.videoplayer_mediacontroller_more_subtitleid);

        // All five buttons share one listener that dispatches on the clicked view id.
        mMoreSubTitle.setOnClickListener(mOnClickListener);
        mMoreScreenSizeFit.setOnClickListener(mOnClickListener);
        mMoreScreenSizeFull.setOnClickListener(mOnClickListener);
        mMoreScreenSizeStretchFull.setOnClickListener(mOnClickListener);
        mMoreScreenSizeOriginal.setOnClickListener(mOnClickListener);

        // 此处仅处理自定义SeekBar变化情况的处理
        mMoreBrightnessSeekBar.setOnSeekBarChangeListener(mMoreBrightnessSeekBarChangeListener);

        // 更新亮度
        int progress = VideoBrightnessUtils.getScreenBrightness() * 100 / 255;
        mMoreBrightnessSeekBar.setProgress(progress);

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BBKLog.e(TAG, " mOnClickListener  v.getId= " + v.getId());

            // Each size choice hides with resume=true, so a paused video restarts, then applies
            // and saves the mode; the reported LocalSizeBean value is the mode constant plus one
            // (INIT 1, FIT 2, FULL 3, STRETCH_FULL 4).
            if (v.getId() == R.id.videoplayer_mediacontroller_more_screensize_originalid) {
                hideMorePopup(true);
                setVideoDimensionMode(VIDEODIMENSIONMODE_INIT);
                ReportFacade.onTraceDelayEvent("035|002|01|051", 1,
                        new LocalSizeBean(1));
            } else if (v.getId() == R.id.videoplayer_mediacontroller_more_screensize_fitid) {
                hideMorePopup(true);
                setVideoDimensionMode(VIDEODIMENSIONMODE_FIT);
                ReportFacade.onTraceDelayEvent("035|002|01|051", 1,
                        new LocalSizeBean(2));
            } else if (v.getId() == R.id.videoplayer_mediacontroller_more_screensize_fullid) {
                hideMorePopup(true);
                setVideoDimensionMode(VIDEODIMENSIONMODE_FULL);
                ReportFacade.onTraceDelayEvent("035|002|01|051", 1,
                        new LocalSizeBean(3));
            } else if (v.getId() == R.id.videoplayer_mediacontroller_more_screensize_stretchfullid) {
                hideMorePopup(true);
                setVideoDimensionMode(VIDEODIMENSIONMODE_STRETCH_FULL);
                ReportFacade.onTraceDelayEvent("035|002|01|051", 1,
                        new LocalSizeBean(4));
            }
            // 字幕
            else if (v.getId() == R.id.videoplayer_mediacontroller_more_subtitleid) {
                // The play state is read before hiding, and hiding uses resume=false so the video
                // stays paused; clearing the flag keeps a later hide from restarting it, and the
                // saved state is handed to showSubTitleDialog instead.
                boolean isPlaying = mIsPlayingBeforeThisOperation;
                hideMorePopup(false);
                mIsPlayingBeforeThisOperation = false;

                mLocalVideoControlView.getLocalSubtitleControl().showSubTitleDialog(isPlaying);

                ReportFacade.onTraceDelayEvent("033|009|01|051", 2, null);
            }
        }
    };

    /**
     * 亮度调节的自定义SeekBar监听
     */
    private SeekBar.OnSeekBarChangeListener mMoreBrightnessSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // Only brightness changes made while a finger drags the thumb are applied; setProgress
        // calls from initMorePopup and showMorePopup also fire onProgressChanged but are ignored
        // because this flag is false then.
        private boolean mIsInTrackingBrightnessSeekBar = false;

        public void onStopTrackingTouch(SeekBar seekBar) {
            mIsInTrackingBrightnessSeekBar = false;
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
            mIsInTrackingBrightnessSeekBar = true;
            ReportFacade.onTraceDelayEvent("035|001|50|051", 1, null);
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            BBKLog.e(TAG, "  mVideoBrightness=");
            if (mIsInTrackingBrightnessSeekBar) {
                // Maps progress onto 20..255 with integer division, e.g. max 100 and progress 50
                // give 50*235/100 + 20 = 137; the cast holds because the constructor stores the
                // FragmentActivity as mContext.
                mVideoBrightness = (progress * 235 / seekBar.getMax()) + 20;
                BBKLog.e(TAG, "  mVideoBrightness=" + mVideoBrightness);
                VideoBrightnessUtils.changeScreenBrightness((Activity) mContext, mVideoBrightness);
            }
        }
    };

    /**
     * False before the first showMorePopup because the window is still null.
     */
    private boolean isMorePopupShow() {
        return mMorePopupWindow != null && mMorePopupWindow.isShowing();
    }

    public void showMorePopup() {
        if (mMorePopupWindow == null) {
            initMorePopup();
        }

        // 暂停状态机:如果弹出窗口显示时视频在播放,则暂停播放
        if (mLocalVideoControlView.controller().isPlaying()) {
            mIsPlayingBeforeThisOperation = true;
            mLocalVideoControlView.controller().pause();
        }

        // Views are refreshed and the panel shown only when it is not already visible.
        if (!isMorePopupShow()) {
            BBKLog.i(TAG, "ShowMorePopup()");
            mMoreMarketLayout.setVisibility(View.VISIBLE);
            mMoreScreenSizeFit.setVisibility(View.VISIBLE);
            mMoreScreenSizeFull.setVisibility(View.VISIBLE);
            mMoreScreenSizeStretchFull.setVisibility(View.VISIBLE);
            mMoreScreenSizeOriginal.setVisibility(View.VISIBLE);
            mMoreScreenSizeHintText.setVisibility(View.VISIBLE);
            mMoreScreenSizeHideHintText.setVisibility(View.INVISIBLE);
            mMoreSubTitle.setVisibility(View.VISIBLE);

            int videoDimensionMode = VideoSharedPreferencesUtil.getVideoDimensionMode();
            // The button whose constant equals the stored mode is selected; a stored value outside
            // 0..3 leaves none selected.
            mMoreScreenSizeFit.setSelected(videoDimensionMode == VIDEODIMENSIONMODE_FIT);
            mMoreScreenSizeFull.setSelected(videoDimensionMode == VIDEODIMENSIONMODE_FULL);
            mMoreScreenSizeStretchFull
                    .setSelected(videoDimensionMode == VIDEODIMENSIONMODE_STRETCH_FULL);
            mMoreScreenSizeOriginal.setSelected(videoDimensionMode == VIDEODIMENSIONMODE_INIT);

            // 设置更多亮度
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();

            // A window screenBrightness of -1 means the window follows the system, so the system
            // value is used; otherwise the saved player brightness applies.
            if (lp.screenBrightness == -1) {
                mVideoBrightness = VideoBrightnessUtils
                        .getSystemScreenBrightness(GlobalContext.get());
            } else {
                mVideoBrightness = VideoSharedPreferencesUtil.getScreenBrightness();
            }

            BBKLog.d(TAG, "  mVideoBrightness    =" + mVideoBrightness);
            // Inverse of the slider mapping, e.g. brightness 137 with max 100 gives 117*100/235 =
            // 49, so a round trip can drop one step.
            int progress = (mVideoBrightness - 20) * mMoreBrightnessSeekBar.getMax() / 235;
            mMoreBrightnessSeekBar.setProgress(progress);

            mMorePopupRootView.setBackgroundResource(R.drawable.local_player_more_background);

            // Measured before showing so getMeasuredWidth and getMeasuredHeight hold the natural
            // size used for the width clamp and the update.
            mMorePopupRootView.measure(mMeasureSpecWidth, mMeasureSpecHeight);

            // In RTL the panel sits on the start edge, otherwise on the end edge, centred
            // vertically in both cases.
            if (VideoOrignalUtil.isRtl()) {
                mMorePopupWindow.showAtLocation(mAnchorView, Gravity.START
                        | Gravity.CENTER_VERTICAL, 0, 0);
            } else {
                mMorePopupWindow.showAtLocation(mAnchorView, Gravity.END
                        | Gravity.CENTER_VERTICAL, 0, 0);
            }
            // Clamp example: a measured 300 with min 400 becomes 400; a value above max is cut
            // down to max.
            mMoreWidth = mMorePopupRootView.getMeasuredWidth();

            int minWidth = (int) mContext.getResources().getDimension(
                    R.dimen.player_mediacontroller_more_min_width);
            int maxWidth = (int) mContext.getResources().getDimension(
                    R.dimen.player_mediacontroller_more_max_width);

            mMoreWidth = mMoreWidth >= minWidth ? mMoreWidth : minWidth;
            mMoreWidth = mMoreWidth <= maxWidth ? mMoreWidth : maxWidth;
            // Resizing must follow showAtLocation, because update only changes a popup that is
            // already showing.
            updateMorePopupWindow();
        }
    }

    private void updateMorePopupWindow() {
        // Returns when the panel was never inflated.
        if (null == mMorePopupRootView) {
            return;
        }
        // Devices without a notch use the clamped width and the measured height directly.
        if (!LocalVideoUtil.isEarDisplayer()) {
            mMorePopupWindow.update(mMoreWidth, mMorePopupRootView.getMeasuredHeight());
        } else {
            Display d = mActivity.getWindowManager().getDefaultDisplay();
            // Display rotation decides which side of a landscape screen needs extra room.
            int rt = d.getRotation();
            // 判断屏幕方向，是否需要修正
            int disBarDeWith = 0;
            int marginLeft = (int) mActivity.getResources().getDimension(
                    R.dimen.player_mediacontroller_more_screensize_hinttext_marginleft);
            // 刘海屏横屏
            if (LocalVideoUtil.isEarDisplayer() && (rt == Surface.ROTATION_90 || rt == Surface.ROTATION_270)) {
                // Without a gesture bar only one landscape rotation widens (270 in LTR, 90 in
                // RTL); with a gesture bar both rotations widen in either direction.
                if ((!VideoOrignalUtil.isRtl() && rt == Surface.ROTATION_270)
                        || (VideoOrignalUtil.isRtl() && rt == Surface.ROTATION_90)
                        // 底部手势栏 非rtl 模式
                        || (LocalVideoUtil.isNavigationGestureBar() && !VideoOrignalUtil.isRtl() && rt == Surface.ROTATION_90)
                        // 底部手势栏 rtl 模式
                        || (LocalVideoUtil.isNavigationGestureBar() && VideoOrignalUtil.isRtl() && rt == Surface.ROTATION_270)) {
                    disBarDeWith = (int) mActivity.getResources().getDimension(
                            R.dimen.player_mediacontroller_more_popupwindow_add_width);
                    marginLeft = (int) mActivity.getResources()
                            .getDimension(
                                    R.dimen.player_mediacontroller_more_popupwindow_more_screensize_padding_end_for_ear);
                }
            }

            // setPadding zeroes top and bottom; the size rows keep their existing padding on the
            // far side, while the brightness row and subtitle button get padding only on the
            // widened side.
            if (VideoOrignalUtil.isRtl()) {
                mMoreScreenSizeLayout.setPadding(marginLeft, 0,
                        mMoreScreenSizeLayout.getPaddingRight(), 0);
                mMoreHideScreenSize.setPadding(marginLeft, 0,
                        mMoreHideScreenSize.getPaddingRight(), 0);

                mMoreBrightnessLayout.setPadding(disBarDeWith, 0, 0, 0);
                mMoreSubTitle.setPadding(disBarDeWith, 0, 0, 0);
            } else {
                mMoreScreenSizeLayout.setPadding(mMoreScreenSizeLayout.getPaddingLeft(), 0,
                        marginLeft, 0);
                mMoreHideScreenSize
                        .setPadding(mMoreHideScreenSize.getPaddingLeft(), 0, marginLeft, 0);

                mMoreBrightnessLayout.setPadding(0, 0, disBarDeWith, 0);
                mMoreSubTitle.setPadding(0, 0, disBarDeWith, 0);
            }
            // disBarDeWith stays 0 when no rotation case matched, so the width is then just
            // mMoreWidth; e.g. 400 plus 40 gives 440.
            int width = mMoreWidth + disBarDeWith;
            mMorePopupWindow.update(width, mMorePopupRootView.getMeasuredHeight());
        }
    }

    /**
     * 更多
     */
    public void hideMorePopup(boolean resume) {
        // Does nothing when the panel is not visible, leaving the flag untouched.
        if (isMorePopupShow()) {
            BBKLog.i(TAG, "HideMorePopup()");
            mMorePopupWindow.dismiss();

            // 暂停状态机:如果弹出窗口显示时视频本是在播放,则恢复播放
            if (resume && mIsPlayingBeforeThisOperation) {
                BBKLog.i(TAG, "HideMorePopup()" + "  start play");
                mLocalVideoControlView.controller().start();
                mIsPlayingBeforeThisOperation = false;
            }
        }
    }

    /**
     * 显示屏幕比例
     *
     * @param videoDimensionMode
     */
    public void setVideoDimensionMode(int videoDimensionMode) {
        Bitmap firstFrameBitmap = null;
        MediaMetadataRetriever media = null;
        int videoWidth = 0;
        int videoHeight = 0;
        int anchorViewVideoWidth;
        int anchorViewVideoHeight;

        SharedPreferences.Editor editor = VideoSharedPreferencesUtil.getSharedPreferences().edit();
        // The mode is saved before any size work, so it persists even if frame extraction fails
        // below.
        editor.putInt("ConfigVideoDimensionMode", videoDimensionMode).apply();

        // Usable area: width minus left and right padding, height minus only bottom padding.
        anchorViewVideoWidth = mAnchorView.getWidth() - mAnchorView.getPaddingLeft()
                - mAnchorView.getPaddingRight();
        anchorViewVideoHeight = mAnchorView.getHeight() - mAnchorView.getPaddingBottom();
        BBKLog.i(TAG, "setVideoDimensionMode = " + videoDimensionMode);

        // FIT and STRETCH_FULL hand sizing to the view through VideoSizeType and need no frame.
        if (videoDimensionMode == VIDEODIMENSIONMODE_FIT) {
            // 按默认尺寸进行设置
            mLocalVideoControlView.updateVideoSize(VideoSizeType.FIT_DEFAULT);
        } else if (videoDimensionMode == VIDEODIMENSIONMODE_STRETCH_FULL) {
            // 拉伸全屏显示视频宽高
            mLocalVideoControlView.updateVideoSize(VideoSizeType.FIT_XY);
        } else {
            // These stay 0 if extraction fails; INIT then yields 0x0 when the area is positive,
            // and FULL falls into its equal-ratio branch and takes the full area.
            int videoInitWidth = 0;
            int videoInitHeight = 0;
            try {
                media = new MediaMetadataRetriever();
                media.setDataSource(mActivity, mController.getPlayerBean().videoUri);
                BBKLog.i(TAG, "getVideoFrameScreenShot,getVideoUri="
                        + mController.getPlayerBean().videoUri + "  getCurrentPosition="
                        + mController.getCurrentPosition());
                // 截取当前播放进度对应的帧，以其尺寸作为视频尺寸
                firstFrameBitmap = media.getFrameAtTime(mController.getCurrentPosition() * 1000,
                        MediaMetadataRetriever.OPTION_CLOSEST);
                videoInitWidth = firstFrameBitmap.getWidth();
                videoInitHeight = firstFrameBitmap.getHeight();
            } catch (Exception e) {
                BBKLog.e(TAG, "getVideoFrameAtTime,Exception="
                        + e);
            } finally {
                // The retriever and bitmap are released here on every path because only the
                // frame's width and height are used.
                if (media != null) {
                    // Newer SDKs declare release() with an IOException.
                    try {
                        media.release();
                    } catch (IOException e) {
                        BBKLog.e(TAG, "release retriever", e);
                    }
                }
                if (firstFrameBitmap != null) {
                    firstFrameBitmap.recycle();
                }
            }

            // INIT keeps the native size and scales down, preserving aspect ratio, only if either
            // side exceeds the area; e.g. area 1920x1000 and video 1280x1080 give height 1000 and
            // width 1000*1280/1080 = 1185.
            if (videoDimensionMode == VIDEODIMENSIONMODE_INIT) {
                if (videoInitWidth > anchorViewVideoWidth
                        || videoInitHeight > anchorViewVideoHeight) {
                    // Cross-multiplying compares the two height-to-width ratios without floating
                    // point: this branch means the video is relatively taller than the area.
                    if (videoInitHeight * anchorViewVideoWidth > videoInitWidth
                            * anchorViewVideoHeight) {
                        // 视频宽高比比例小,以视频高度为基础适应屏幕
                        videoHeight = anchorViewVideoHeight;
                        videoWidth = videoHeight * videoInitWidth / videoInitHeight;
                    } else if (videoInitHeight * anchorViewVideoWidth < videoInitWidth
                            * anchorViewVideoHeight) {
                        // 视频宽高比比例大,以视频宽度为基础适应屏幕
                        videoWidth = anchorViewVideoWidth;
                        videoHeight = videoWidth * videoInitHeight / videoInitWidth;
                    } else {
                        // 正好宽高比比例一样
                        videoWidth = anchorViewVideoWidth;
                        videoHeight = anchorViewVideoHeight;
                    }
                } else {
                    videoWidth = videoInitWidth;
                    videoHeight = videoInitHeight;
                }
            } else if (videoDimensionMode == VIDEODIMENSIONMODE_FULL) {
                // FULL fills the area and lets one side overflow; e.g. area 1920x1080 and video
                // 1440x1080 give width 1920 and height 1920*1080/1440 = 1440, taller than the
                // area.
                if (videoInitHeight * anchorViewVideoWidth > videoInitWidth * anchorViewVideoHeight) {
                    // 视频宽高比比例小,以视频宽度为基础铺满屏幕
                    videoWidth = anchorViewVideoWidth;
                    videoHeight = videoWidth * videoInitHeight / videoInitWidth;
                } else if (videoInitHeight * anchorViewVideoWidth < videoInitWidth
                        * anchorViewVideoHeight) {
                    // 视频宽高比比例大,以视频高度为基础铺满屏幕
                    videoHeight = anchorViewVideoHeight;
                    videoWidth = videoHeight * videoInitWidth / videoInitHeight;
                } else {
                    // 正好宽高比比例一样
                    videoWidth = anchorViewVideoWidth;
                    videoHeight = anchorViewVideoHeight;
                }
            }
            BBKLog.i(TAG, "anchorViewVideoWidth   =" + anchorViewVideoWidth
                    + "   anchorViewVideoHeight= " + anchorViewVideoHeight);
            BBKLog.i(TAG, "videoInitWidth   =" + videoInitWidth
                    + "   videoInitHeight= " + videoInitHeight);

            BBKLog.i(TAG, "videoWidth   =" + videoWidth
                    + "   videoHeight= " + videoHeight);
            // Pixel size path, used for INIT and FULL only.
            mLocalVideoControlView.updateVideoSize(videoWidth, videoHeight);

        }
    }

    /**
     * The constructor only stores references and builds the measure specs; the popup itself is
     * built lazily by showMorePopup.
     */
    LocalPlayerMoreControl(FragmentActivity activity, FrameLayout anchorView,
            PlayerController controller, LocalVideoControlView videoControlView) {
        mContext = activity;
        mActivity = activity;
        mAnchorView = anchorView;
        mController = controller;
        mLocalVideoControlView = videoControlView;


        mMeasureSpecWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mMeasureSpecHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }
}
