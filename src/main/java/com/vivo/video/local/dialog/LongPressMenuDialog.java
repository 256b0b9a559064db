/*
 * Long-press menu fragment placed at the bottom. It shows a video title and sends taps on its four
 * entries (delete, detail, share, rename) to one listener, which also hears when the dialog is
 * dismissed. The title and listener are plain fields set before show, and initContentView copies
 * the title into its text view when the content is built.
 */
package com.vivo.video.local.dialog;

import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.ui.dialog.BaseDialogFragment;
import com.vivo.video.local.R;

public class LongPressMenuDialog extends BaseDialogFragment {

    private static final String FRAGMENT_TAG_LONG_PRESS = "fragment_tag_long_press";
    /**
     * Read once by initContentView, so setVideoTitle must come before the content view is created.
     */
    private String mTitle;
    private TextView mTvTitle;

    private MenuItemClickListener mMenuItemClickListener;

    @Override
    protected int getContentLayout() {
        return R.layout.local_dialog_fragment_long_press;
    }

    @Override
    protected boolean isAtBottom() {
        return true;
    }

    @Override
    protected void initContentView() {
        mTvTitle = (TextView) mRootLayout.findViewById(R.id.tv_title);
        mTvTitle.setText(mTitle);

        // The four ids registered here are the four that onClick checks.
        setOnClickListener(new int[] {
                R.id.tv_delete,
                R.id.tv_detail,
                R.id.tv_share,
                R.id.tv_rename
        });

    }

    public void setVideoTitle(String title) {
        this.mTitle = title;
    }

    public void setOnMenuItemClickListener(MenuItemClickListener menuItemClickListener) {
        this.mMenuItemClickListener = menuItemClickListener;
    }

    @Override
    public void onClick(View v) {
        BBKLog.e("feff", mTvTitle.toString());
        // Without a listener, menu taps are ignored by this method.
        if (mMenuItemClickListener != null) {
            if (matchId(v, R.id.tv_delete)) {
                mMenuItemClickListener.onMenuDeleteClicked();
            } else if (matchId(v, R.id.tv_detail)) {
                mMenuItemClickListener.onMenuDetailClicked();
            } else if (matchId(v, R.id.tv_rename)) {
                mMenuItemClickListener.onMenuRenameClicked();
            } else if (matchId(v, R.id.tv_share)) {
                mMenuItemClickListener.onMenuShareClicked();
            }
        }
    }

    public void show(FragmentManager manager) {
        super.show(manager, FRAGMENT_TAG_LONG_PRESS);
    }

    /**
     * The four item callbacks match the four registered ids, while onDismiss is called from the
     * fragment's dismissal rather than from a tap.
     */
    public interface MenuItemClickListener {
        void onMenuDeleteClicked();

        void onMenuDetailClicked();

        void onMenuShareClicked();

        void onMenuRenameClicked();

        void onDismiss();
    }

    /**
     * Tells the listener before the base dismissal logic runs; this is the listener's only signal
     * that the menu closed, whatever closed it.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mMenuItemClickListener != null) {
            mMenuItemClickListener.onDismiss();
        }
        super.onDismiss(dialog);
    }
}
