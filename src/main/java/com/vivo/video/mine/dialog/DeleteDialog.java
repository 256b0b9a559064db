/*
 * Bottom-anchored confirmation dialog whose cancel and confirm buttons report to a
 * DeleteDialogListener. It never dismisses itself, so the listener decides when it closes. show
 * always uses one fixed fragment tag.
 */
package com.vivo.video.mine.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.vivo.video.baselibrary.ui.dialog.BaseDialogFragment;
import com.vivo.video.mine.R;

public class DeleteDialog extends BaseDialogFragment {

    private static final String FRAGMENT_TAG_DELETE = "fragment_tag_delete";

    public void show(FragmentManager fragmentManager) {
        super.show(fragmentManager, FRAGMENT_TAG_DELETE);
    }
    @Override
    protected int getContentLayout() {
        return R.layout.mine_history_dialog_fragment_delete;
    }

    @Override
    protected void initContentView() {
        // Both button ids are wired to onClick, which tells them apart by id.
        setOnClickListener(R.id.tv_cancel, R.id.tv_confirm);
    }

    @Override
    protected boolean isAtBottom() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, both buttons do nothing and the dialog stays open.
        if (mDeleteDialogListener == null) {
            return;
        }
        if (matchId(v, R.id.tv_confirm)) {
            mDeleteDialogListener.onDeleteDialogConfirm();
        } else if (matchId(v, R.id.tv_cancel)) {
            mDeleteDialogListener.onDeleteDialogCancel();
        }


    }

    private DeleteDialogListener mDeleteDialogListener;

    public void setDeleteDialogListener(DeleteDialogListener deleteDialogListener) {
        this.mDeleteDialogListener = deleteDialogListener;
    }

    public interface DeleteDialogListener {
        void onDeleteDialogConfirm();

        void onDeleteDialogCancel();
    }


}
