/*
 * Shows subtitles for a local video and drives the subtitle settings dialog. The constructor reads
 * the video id and picks a subtitle path, either a same-named file next to the video or a path
 * bound to this id in shared preferences. updateSubTitleChangedDelay starts a Handler loop that
 * re-parses that file and draws the cue for the current position into a popup. Showing the dialog
 * pauses that flow only through its callbacks: after 200 ms the dialog is filled from preferences,
 * the switch rewrites the auto-subtitle setting, and dismissing restarts playback if it was
 * playing before. release drops any pending messages and should be called when the player goes
 * away.
 */
package com.vivo.video.local.localplayer.subtitle;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.ui.view.BbkMoveBoolButton;
import com.vivo.video.baselibrary.utils.NavigationBarUtils;
import com.vivo.video.local.R;
import com.vivo.video.local.localplayer.LocalVideoControlView;
import com.vivo.video.player.floating.VideoOrignalUtil;
import com.vivo.video.player.floating.provider.VideoBean;
import com.vivo.video.player.utils.VideoSharedPreferencesUtil;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.localvideo.LocalReportBean;

import java.io.File;

public class LocalSubtitleControl {

    private static final String TAG = "LocalSubtitleControl";
    private LocalVideoControlView mControlView;
    private FragmentActivity mActivity;
    /**
     * Bottom offset of the subtitle popup; for a vertical video the navigation bar height is added
     * once when the popup is first built.
     */
    private int mControllerBackgroundHeight;

    private TextView mSubTitleTextView;
    /**
     * Empty or null means no subtitle: both update methods return early and the Handler loop stops
     * rescheduling itself.
     */
    private String mVideoSubTitlePath;
    private View.OnClickListener mManualSubTitleClickListener;
    private PopupWindow mSubTitlePopupWindow;
    private int mMeasureSpecWidth;
    private int mMeasureSpecHeight;

    /**
     * Set when the dialog is opened; the first of the "dialog showing" or dismiss callbacks
     * restarts playback and clears it, so start() runs at most once per opening.
     */
    private boolean mIsPlayingBeforeThisOperation = false;

    private SubtitleDialog mSubTitleDialog;

    /**
     * The two Handler message codes: one drives the repeating subtitle refresh, the other fills
     * the dialog once it is shown.
     */
    private static final int UPDATE_SUBTITLE_TEXT = 1002;
    private static final int UPDATE_SUBTITLE_DIALOG_UI = 1003;

    private int mVideoId;
    private boolean mIfCurrentVideoIsLocal;
    private VideoBean mCurrentVideoBean;

    /**
     * The per-video key is this prefix plus the video id, e.g. id 5 reads
     * "ConfigBindSubTitleFilePathOfLocalMedia5".
     */
    private static final String CONFIG_BINDSUBTITLEFILEPATH_LOCALMEDIA = "ConfigBindSubTitleFilePathOfLocalMedia";
    private static final String CONFIG_VIDEOAUTOSUBTITLE = "ConfigVideoSubtitle";
    private static final boolean DEFAULT_VIDEOAUTOSUBTITLE = true;
    private static final String DEFAULT_BINDSUBTITLEFILEPATH_LOCALMEDIA = "";

    /**
     * Unspecified measure specs with size 0 let the subtitle TextView measure to its natural text
     * size.
     */
    public LocalSubtitleControl(FragmentActivity activity, LocalVideoControlView controlView,
            VideoBean currentVideoBean, boolean ifCurrentVideoIsLocal) {
        mControllerBackgroundHeight = (int) GlobalContext.get().getResources()
                .getDimension(R.dimen.videoplayer_mediacontroller_controller_background_height);
        mActivity = activity;
        mControlView = controlView;
        mMeasureSpecWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mMeasureSpecHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mCurrentVideoBean = currentVideoBean;
        mIfCurrentVideoIsLocal = ifCurrentVideoIsLocal;
        init();
    }

    /**
     * Clears both pending message types so no refresh or dialog update runs after the player is
     * gone.
     */
    public void release() {
        mHandler.removeMessages(UPDATE_SUBTITLE_TEXT);
        mHandler.removeMessages(UPDATE_SUBTITLE_DIALOG_UI);
    }

    /**
     * With a null bean mVideoId stays at its previous value (0 on first use), and the path is then
     * resolved from preferences.
     */
    public void init() {
        if (mCurrentVideoBean != null) {
            mVideoId = mCurrentVideoBean.getVideoId();
        }
        initVideoSubTitlePath();
    }

    public void setManualSubTitleClickListener(View.OnClickListener manualSubTitleClickListener) {
        mManualSubTitleClickListener = manualSubTitleClickListener;
    }

    /**
     * The dialog and its listeners are created only when none exists; the dismiss listener sets
     * the field back to null, so the next call builds a new one.
     */
    private void initSubTitleDialog() {
        if (mSubTitleDialog == null) {
            mSubTitleDialog = new SubtitleDialog();
            mSubTitleDialog.setOnSubtitleDialogListener(mSubtitleDialogListener);
            mSubTitleDialog.setOnSubTitleCheckBoxChangeListener(mSubTitleCheckBoxChangeListener);
        }
        mSubTitleDialog.show(mActivity.getSupportFragmentManager());
        mHandler.removeMessages(UPDATE_SUBTITLE_DIALOG_UI);
        // The dialog UI is filled 200 ms after show(), giving the fragment time to create its
        // views before the setters reach it.
        mHandler.sendEmptyMessageDelayed(UPDATE_SUBTITLE_DIALOG_UI, 200);
    }

    private void setSubTitleOnDissmiss() {
        if (mSubTitleDialog != null) {
            mSubTitleDialog.setOnSubTitleDialogDismssListener(mSubtitleOnDismissListener);
        }
    }

    /**
     * Remembers whether playback was running so a dialog callback can resume it.
     */
    public void showSubTitleDialog(boolean isPlaying) {
        mIsPlayingBeforeThisOperation = isPlaying;
        initSubTitleDialog();
    }

    public void setSubTitleFileName(String mSubTitleFileName) {
        // The file named here is the one shown from now on, also when picked by hand.
        mVideoSubTitlePath = mSubTitleFileName;
        if (mSubTitleDialog != null) {
            mSubTitleDialog.setSubTitleFileName(mSubTitleFileName);
        }
    }

    private void setSubTitleCheckState(boolean state) {
        if (mSubTitleDialog != null) {
            mSubTitleDialog.setSubTitleCheckState(state);
        }
    }

    private void setSutTitleManualEnabled(boolean state) {
        if (mSubTitleDialog != null) {
            mSubTitleDialog.setSutTitleManualEnabled(state);
        }
    }

    /**
     * Re-resolves the path from the saved settings, then mirrors them into the dialog: manual
     * picking is enabled only while auto subtitles are off. The dismiss listener is attached here,
     * not at creation.
     */
    private void updateSubTitleDialogChanged() {
        boolean autoSubTitleState = VideoSharedPreferencesUtil.getSharedPreferences()
                .getBoolean(CONFIG_VIDEOAUTOSUBTITLE, DEFAULT_VIDEOAUTOSUBTITLE);
        initVideoSubTitlePath();
        setSutTitleManualEnabled(!autoSubTitleState);
        setSubTitleCheckState(autoSubTitleState);
        setSubTitleFileName(mVideoSubTitlePath);
        setSubTitleOnDissmiss();
    }

    private void initSubTitlePopup() {
        View subTitleView = View.inflate(mActivity, R.layout.local_player_mediacontroller_subtitleview, null);
        mSubTitleTextView = (TextView) subTitleView.findViewById(R.id.videoplayer_mediacontroller_subtitle_textid);
        mSubTitlePopupWindow = new PopupWindow(subTitleView);
        // Only this first build adds the navigation bar height, because the popup is never set
        // back to null afterwards.
        if (VideoOrignalUtil.isVideoVertical(mCurrentVideoBean)) {
            mControllerBackgroundHeight += NavigationBarUtils.getNavigationBarHeight(mActivity);
        }
    }

    /**
     * Entry point for the refresh loop: the first update comes one second later, and nothing is
     * scheduled without a path.
     */
    public void updateSubTitleChangedDelay() {

        BBKLog.i(TAG, "updateSubTitleChangedDelay  mVideoSubTitlePath=" + mVideoSubTitlePath);

        if (mVideoSubTitlePath == null || mVideoSubTitlePath.equals("")) {

            return;
        }

        mHandler.removeMessages(UPDATE_SUBTITLE_TEXT);
        mHandler.sendEmptyMessageDelayed(UPDATE_SUBTITLE_TEXT, 1000);
    }

    private void updateSubTitleChanged() {
        BBKLog.i(TAG, "updateSubTitleChanged  mVideoSubTitlePath=" + mVideoSubTitlePath);
        if (mVideoSubTitlePath == null || mVideoSubTitlePath.equals("")) {
            return;
        }
        // While prepared but paused the text is left as is and checked again every second;
        // otherwise the popup is redrawn and rescheduled every 500 ms.
        if (!mControlView.controller().isPlaying() && mControlView.controller().isPrepared()) {
            mHandler.removeMessages(UPDATE_SUBTITLE_TEXT);
            mHandler.sendEmptyMessageDelayed(UPDATE_SUBTITLE_TEXT, 1000);
        } else {
            updateSubTitlePopup();
            mHandler.removeMessages(UPDATE_SUBTITLE_TEXT);
            mHandler.sendEmptyMessageDelayed(UPDATE_SUBTITLE_TEXT, 500);
        }
    }

    /**
     * Auto mode wins over a bound path: for a local video with a valid id, auto on searches for a
     * same-named file, auto off uses the bound path if one is stored.
     */
    private void initVideoSubTitlePath() {
        SharedPreferences sp = VideoSharedPreferencesUtil.getSharedPreferences();
        String bindSubTitleFilePathOfLocalMedia = sp.getString(CONFIG_BINDSUBTITLEFILEPATH_LOCALMEDIA + mVideoId,
                DEFAULT_BINDSUBTITLEFILEPATH_LOCALMEDIA);
        boolean autoSubTitleState = sp.getBoolean(CONFIG_VIDEOAUTOSUBTITLE, DEFAULT_VIDEOAUTOSUBTITLE);
        if (mIfCurrentVideoIsLocal && mVideoId != -1 && autoSubTitleState) {
            mVideoSubTitlePath = findVideoAutoSubTitlePath();
        } else if (mIfCurrentVideoIsLocal && mVideoId != -1 && !bindSubTitleFilePathOfLocalMedia.equals("")) {
            mVideoSubTitlePath = bindSubTitleFilePathOfLocalMedia;
        } else if (!mIfCurrentVideoIsLocal || mVideoId == -1) {
            mVideoSubTitlePath = "";
        }

        BBKLog.i(TAG, "  mVideoSubTitlePath=" + mVideoSubTitlePath + "  mVideoId=" + mVideoId
                + "  isAutoSubTitleOpen=" + autoSubTitleState);
    }

    /**
     * Each call parses the whole subtitle file again before drawing the cue, so edits to the file
     * or a newly chosen file take effect on the next tick.
     */
    private void updateSubTitlePopup() {
        if (mSubTitlePopupWindow == null) {
            initSubTitlePopup();
        }
        int currentPosition = mControlView.controller().getCurrentPosition();
        if (mControlView != null && !isSubTitlePopupShow()) {
            mSubTitleTextView.measure(mMeasureSpecWidth, mMeasureSpecHeight);
            // The popup is placed only when it is not already showing, and is resized below once
            // the text is set. It gets the control view's width, the text's measured height, and a
            // bottom offset of the controller height.
            mSubTitlePopupWindow.showAtLocation(mControlView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                    isControllerPopupShow() ? mControllerBackgroundHeight : 0);
            mSubTitlePopupWindow.update(mControlView.getWidth(), mSubTitleTextView.getMeasuredHeight());
        }

        // The type is the text after the last dot, matched case-insensitively; a path without a
        // dot gives the whole path, and an unknown type leaves the text unchanged.
        String filetype = mVideoSubTitlePath.substring(mVideoSubTitlePath.lastIndexOf(".") + 1).toLowerCase();
        if (filetype.equalsIgnoreCase("srt")) {
            /* 解析对应的subtitle文件 */
            SrtParser.parseSubTitleFile(mVideoSubTitlePath);
            SrtParser.showSubTitleText(currentPosition, mSubTitleTextView);
        } else if (filetype.equalsIgnoreCase("ass")) {
            AssParser.parseSubTitleFile(mVideoSubTitlePath);
            AssParser.showSubTitleText(currentPosition, mSubTitleTextView);
        } else if (filetype.equalsIgnoreCase("ssa")) {
            SsaParser.parseSubTitleFile(mVideoSubTitlePath);
            SsaParser.showSubTitleText(currentPosition, mSubTitleTextView);
        }
        if (isSubTitlePopupShow()) {
            mSubTitleTextView.measure(mMeasureSpecWidth, mMeasureSpecHeight);
            mSubTitlePopupWindow.update(mControlView.getWidth(), mSubTitleTextView.getMeasuredHeight());
        }
    }

    private boolean isSubTitlePopupShow() {
        if (mSubTitlePopupWindow == null) {
            return false;
        }
        return mSubTitlePopupWindow.isShowing();
    }

    public void hideSubTitlePopup() {
        if (isSubTitlePopupShow()) {
            BBKLog.i(TAG, "hideSubTitlePopup()");
            mSubTitlePopupWindow.dismiss();
        }
    }

    /**
     * Always true, so the popup always sits above the controller's background height.
     */
    private boolean isControllerPopupShow() {
        return true;
    }

    /**
     * Created without a Looper, so messages run on the thread that built this object.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_SUBTITLE_TEXT:
                    updateSubTitleChanged();
                    break;
                case UPDATE_SUBTITLE_DIALOG_UI:
                    updateSubTitleDialogChanged();
                    break;
                default:
                    break;
            }
        }
    };

    private SubtitleDialog.SubtitleDialogListener mSubtitleDialogListener = new SubtitleDialog.SubtitleDialogListener() {

        @Override
        public void onCheckSubtitleFile(View v) {
            if (v.getId() == R.id.videoplayer_mediacontroller_more_subtitle_manualid) {
                if (mManualSubTitleClickListener != null) {
                    mManualSubTitleClickListener.onClick(v);
                }
            }
        }

        @Override
        public void isSubtitleDialogShowing() {
            BBKLog.i(TAG, "isSubtitleDialogShowing()");
            // Playback resumes as soon as the dialog reports it is showing, and the flag is
            // cleared so the dismiss listener does not call start() again.
            if (mIsPlayingBeforeThisOperation) {
                mIsPlayingBeforeThisOperation = false;
                mControlView.controller().start();
            }
        }
    };

    private DialogInterface.OnDismissListener mSubtitleOnDismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Dropping the reference makes the next showSubTitleDialog create a fresh dialog with
            // its listeners.
            mSubTitleDialog = null;
            if (mIsPlayingBeforeThisOperation) {
                mControlView.controller().start();
                mIsPlayingBeforeThisOperation = false;
            }
        }
    };

    private BbkMoveBoolButton.OnCheckedChangeListener mSubTitleCheckBoxChangeListener =
            new BbkMoveBoolButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(BbkMoveBoolButton buttonView, boolean isChecked) {
            BBKLog.i(TAG, "mSubTitleCheckBoxChangeListener(),isChecked = " + isChecked);
            setSutTitleManualEnabled(!isChecked);
            boolean autoSubTitleState = VideoSharedPreferencesUtil.getSharedPreferences()
                    .getBoolean(CONFIG_VIDEOAUTOSUBTITLE, DEFAULT_VIDEOAUTOSUBTITLE);
            // The stored setting is read before it is overwritten below, so only a switch from off
            // to on searches for a same-named file; turning it off keeps the current path.
            if (!autoSubTitleState && isChecked) {
                mVideoSubTitlePath = findVideoAutoSubTitlePath();
            }
            BBKLog.i(TAG, "OnCheckedChangeListener mVideoSubTitlePath= " + mVideoSubTitlePath);

            mHandler.sendEmptyMessageDelayed(UPDATE_SUBTITLE_TEXT, 500);
            VideoSharedPreferencesUtil.getSharedPreferences().edit()
                    .putBoolean(CONFIG_VIDEOAUTOSUBTITLE, isChecked).apply();
            // Reported status is 0 when auto subtitles are switched on and 1 when switched off.
            int reportStatus = isChecked ? 0 : 1;
            ReportFacade.onTraceDelayEvent("034|001|01|051",
                    1, new LocalReportBean(reportStatus));
        }
    };

    // 自动查找同名字幕文件路径
    private String findVideoAutoSubTitlePath() {
        // Only a local video with a valid id and a bean supplies a base path; otherwise the result
        // is "".
        String savePath = "";
        if (mIfCurrentVideoIsLocal && mVideoId != -1 && mCurrentVideoBean != null) {
            if (mCurrentVideoBean.getData() != null) {
                savePath = mCurrentVideoBean.getData();
            }
        }
        if (TextUtils.isEmpty(savePath)) {
            savePath = "";
        } else {
            // The extension is removed only when a dot exists past the first character, e.g.
            // "/sdcard/a.mp4" becomes "/sdcard/a".
            int indexV = savePath.lastIndexOf('.');
            if (savePath.lastIndexOf('.') > 0) {
                savePath = savePath.substring(0, indexV);
            }
            // Candidates are tried in a fixed order and the first existing one wins: ".srt", then
            // ".chs.srt", ".ass", ".ssa"; with none present the result is "".
            if (new File(savePath + ".srt").exists()) {
                savePath = savePath + ".srt";
            } else if (new File(savePath + ".chs.srt").exists()) {
                savePath = savePath + ".chs.srt";
            } else if (new File(savePath + ".ass").exists()) {
                savePath = savePath + ".ass";
            } else if (new File(savePath + ".ssa").exists()) {
                savePath = savePath + ".ssa";
            } else {
                savePath = "";
            }
            BBKLog.i(TAG, "  autoSubTitlePath= " + savePath);
        }
        return savePath;
    }
}
