/*
 * Delete confirmation fragment placed at the bottom. It shows a video title and passes the user's
 * choice to a listener. Set the title and listener before the content view is built, because
 * initContentView copies mVideoName into the text view once, and a title set after that is not
 * shown. Taps on the cancel and confirm buttons go through onClick to the matching listener
 * callback.
 */
package com.vivo.video.local.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.vivo.video.baselibrary.ui.dialog.BaseDialogFragment;
import com.vivo.video.local.R;

public class DeleteDialog extends BaseDialogFragment {

    private TextView mTvContent;
    private static final String FRAGMENT_TAG_DELETE = "fragment_tag_delete";

    private DeleteDialogListener mDeleteDialogListener;

    /**
     * Read only in initContentView, so it must be set through setVideoTitle before the content is
     * created.
     */
    private String mVideoName;

    @Override
    protected int getContentLayout() {
        return R.layout.local_dialog_fragment_delete;
    }

    @Override
    protected boolean isAtBottom() {
        return true;
    }

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, FRAGMENT_TAG_DELETE);
    }

    @Override
    protected void initContentView() {
        mTvContent = (TextView) mRootLayout.findViewById(R.id.tv_content);
        mTvContent.setText(mVideoName);
        // Registers both buttons so their taps reach onClick below.
        setOnClickListener(new int[] {R.id.tv_cancel, R.id.tv_confirm});
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps on either button are ignored by this method.
        if (mDeleteDialogListener != null) {
            if (matchId(v, R.id.tv_confirm)) {
                mDeleteDialogListener.onDeleteDialogConfirm();
            } else if (matchId(v, R.id.tv_cancel)) {
                mDeleteDialogListener.onDeleteDialogCancel();
            }
        }
    }

    public void setDeleteDialogListener(DeleteDialogListener deleteDialogListener) {
        this.mDeleteDialogListener = deleteDialogListener;
    }

    public void setVideoTitle(String title) {
        this.mVideoName = title;
    }

    /**
     * Confirm and cancel each map to one registered button id in onClick.
     */
    public interface DeleteDialogListener {
        void onDeleteDialogConfirm();

        void onDeleteDialogCancel();
    }

}
