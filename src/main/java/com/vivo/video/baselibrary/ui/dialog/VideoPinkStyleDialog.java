/*
 * Bottom-anchored confirm and cancel dialog whose title and message come from overridable
 * providers. Button clicks are forwarded to an optional OnDialogClickListener, and this class does
 * not dismiss the dialog on either click.
 */
package com.vivo.video.baselibrary.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.vivo.video.baselibrary.R;

public class VideoPinkStyleDialog extends BaseDialogFragment {
    private TextView mContent, mTitle;
    private OnDialogClickListener mOnDialogClickListener;

    public static VideoPinkStyleDialog newInstance() {
        Bundle args = new Bundle();
        VideoPinkStyleDialog fragment = new VideoPinkStyleDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.video_pink_style_dialog;
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        mContent = findViewById(R.id.dialog_content);
        mTitle = findViewById(R.id.dialog_title);
        // Both providers default to null, which leaves the text views empty until a subclass
        // overrides them.
        mContent.setText(onProviderContentText());
        mTitle.setText(onProviderTitleText());
        // Registers both buttons with this fragment so their clicks reach onClick below; both ids
        // must exist in the layout.
        setOnClickListener(R.id.confirm, R.id.cancel);
    }

    protected String onProviderContentText() {
        return null;
    }

    protected String onProviderTitleText() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (matchId(v, R.id.confirm)) {
            if (mOnDialogClickListener != null) {
                mOnDialogClickListener.onConfirm();
            }
        } else if (matchId(v, R.id.cancel)) {
            if (mOnDialogClickListener != null) {
                // This handles the cancel button only; a back press or an outside touch goes to
                // the base class OnCancelListener instead.
                mOnDialogClickListener.onCancel();
            }
        }
    }

    public void show(FragmentManager fragmentManager) {
        // Goes through DialogFragment.show, which commits normally rather than allowing state loss
        // as showAllowStateloss does.
        show(fragmentManager, "short_video_detail_coment_delete");
    }

    public interface OnDialogClickListener {
        void onConfirm();
        void onCancel();
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        mOnDialogClickListener = onDialogClickListener;
    }

    @Override
    protected boolean isAtBottom() {
        return true;
    }
}
