/*
 * Builds a subtitle settings dialog with a row for picking a file by hand, a label for the current
 * file name and an auto toggle. The host supplies two listeners. The toggle listener is attached
 * in initContentView, so it must be set before the content view is built. The dialog listener
 * receives clicks on the manual row and a call on every dismiss through this class. The setters
 * for enabled state, check state and file name skip views not yet found, so calls made before
 * initContentView change nothing on screen.
 */
package com.vivo.video.local.localplayer.subtitle;

import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.ui.dialog.BaseDialogFragment;
import com.vivo.video.baselibrary.ui.view.BbkMoveBoolButton;
import com.vivo.video.local.R;
import com.vivo.video.sdk.report.ReportFacade;

public class SubtitleDialog extends BaseDialogFragment {
    private static final String FRAGMENT_TAG = "SubtitleDialog";
    private SubtitleDialogListener mSubtitleDialogListener;
    /**
     * These public views are null until initContentView runs.
     */
    public RelativeLayout mSubTitleDialogManual;
    public TextView mSubTitleDialogManualHint;
    public ImageView mSubTitleDialogManualImage;
    public TextView mSubTitleDialogFileName;
    public BbkMoveBoolButton mSubTitleDialogAutoCheck;

    /**
     * Read once in initContentView; a listener set after that never reaches the button.
     */
    private BbkMoveBoolButton.OnCheckedChangeListener mSubTitleCheckBoxChangeListener;

    /**
     * isSubtitleDialogShowing is invoked from dismiss each time the dialog is closed through it.
     */
    public interface SubtitleDialogListener {
        public void onCheckSubtitleFile(View view);

        public void isSubtitleDialogShowing();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.local_player_more_subtitle_dialogview;
    }

    @Override
    public void initContentView() {
        mSubTitleDialogManual = (RelativeLayout) mRootLayout
                .findViewById(R.id.videoplayer_mediacontroller_more_subtitle_manualid);
        mSubTitleDialogManualHint = (TextView) mRootLayout
                .findViewById(R.id.videoplayer_mediacontroller_more_subtitle_manual_hintid);
        mSubTitleDialogManualImage = (ImageView) mRootLayout
                .findViewById(R.id.videoplayer_mediacontroller_more_subtitle_manual_imageid);
        mSubTitleDialogFileName = (TextView) mRootLayout
                .findViewById(R.id.videoplayer_mediacontroller_more_subtitle_filenameid);
        mSubTitleDialogAutoCheck = (BbkMoveBoolButton) mRootLayout
                .findViewById(R.id.videoplayer_mediacontroller_more_subtitle_checkboxid);
        // Clicks on the close button and the manual row are routed to onClick.
        setOnClickListener(new int[] {
                R.id.videoplayer_mediacontroller_more_subtitle_closeid,
                R.id.videoplayer_mediacontroller_more_subtitle_manualid });
        mSubTitleDialogAutoCheck.setOnBBKCheckedChangeListener(mSubTitleCheckBoxChangeListener);
    }

    @Override
    public void onClick(View view) {
        // Without a dialog listener every click is ignored, including close.
        if (null == mSubtitleDialogListener) {
            return;
        }

        if (matchId(view, R.id.videoplayer_mediacontroller_more_subtitle_closeid)) {
            dismiss();
        } else if (matchId(view, R.id.videoplayer_mediacontroller_more_subtitle_manualid)) {
            mSubtitleDialogListener.onCheckSubtitleFile(view);
            ReportFacade.onTraceDelayEvent("034|002|01|051", 1, null);
        }
    }

    @Override
    public void dismiss() {
        // The listener is used without a check, so setOnSubtitleDialogListener must be called
        // before any dismiss through this method.
        mSubtitleDialogListener.isSubtitleDialogShowing();
        super.dismiss();
    }

    public void setOnSubtitleDialogListener(SubtitleDialogListener subtitleDialogListener) {
        mSubtitleDialogListener = subtitleDialogListener;
    }

    public void setOnSubTitleCheckBoxChangeListener(BbkMoveBoolButton.OnCheckedChangeListener changeListener) {
        mSubTitleCheckBoxChangeListener = changeListener;
    }

    public void setOnSubTitleDialogDismssListener(DialogInterface.OnDismissListener onDismissListener) {
        // Takes effect only while the dialog is showing. getDialog() is null before the dialog is
        // created, so this must not be called earlier.
        if (getDialog().isShowing()) {
            getDialog().setOnDismissListener(onDismissListener);
        }
    }

    public void show(FragmentManager fm) {
        this.show(fm, FRAGMENT_TAG);
    }

    public void setSutTitleManualEnabled(boolean enabled) {
        if(null != mSubTitleDialogManual) {
            mSubTitleDialogManual.setEnabled(enabled);
        }
        if(null != mSubTitleDialogManualImage) {
            mSubTitleDialogManualImage.setEnabled(enabled);
        }
        // Each alpha is the dimension value truncated to an int and divided by 256, so a dimension
        // of 128 gives 0.5.
        float normalAlpha = (int)GlobalContext.get().getResources().getDimension(R.dimen.videoplayer_videoplayer_listview_headview_recordvideo_image_normalalpha)/256f;
        float editAlpha = (int)GlobalContext.get().getResources().getDimension(R.dimen.videoplayer_videoplayer_listview_headview_recordvideo_image_editalpha)/256f;
        if(null != mSubTitleDialogManualHint) {
            mSubTitleDialogManualHint.setAlpha(enabled ? normalAlpha : editAlpha);
        }
        if(null != mSubTitleDialogFileName) {
            mSubTitleDialogFileName.setAlpha(enabled ? normalAlpha : editAlpha);
        }
    }

    public void setSubTitleCheckState(boolean check) {
        if (mSubTitleDialogAutoCheck != null) {
            mSubTitleDialogAutoCheck.setChecked(check);
        }
    }

    public void setSubTitleFileName(String fileName) {
        if(null != mSubTitleDialogFileName) {
            // A null or empty name shows the not-found string. Otherwise only the part after the
            // last '/' is shown: "/sdcard/Movies/a.srt" becomes "a.srt", and a name without '/' is
            // shown whole.
            boolean enabled = ((fileName != null) && !fileName.equals(""));
            mSubTitleDialogFileName.setText(
                    enabled ? fileName.substring(fileName.lastIndexOf('/') + 1)
                            : GlobalContext.get().getString(R.string.videoplayer_mediacontroller_more_subtitle_filename_notfound));
        }
    }
}
