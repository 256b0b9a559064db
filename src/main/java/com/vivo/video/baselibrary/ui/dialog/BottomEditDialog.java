/*
 * Edit bar with a delete button and a select-all checkbox, hosted either inline, shown by toggling
 * visibility, or inside a bottom popup. Clicks are forwarded to a ChildrenListener. flushEditBar
 * re-syncs the button label, its enabled state and color, and the checkbox from the current
 * checked and total counts.
 */
package com.vivo.video.baselibrary.ui.dialog;

import android.support.annotation.ColorRes;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.vivo.video.baselibrary.R;
import com.vivo.video.baselibrary.utils.ResourceUtils;

public class BottomEditDialog extends PopDialog {
    private TextView mBtnDelete;
    private CheckBox mCbCollection;
    private View mDialogView;
    private ChildrenListener mChildrenClickListener;
    int mTextColorSelected;
    int mTextColorNormal;
    private boolean isSelectAll = false;
    private View mParentView;

    /**
     * Uses the no-argument PopDialog, so no popup exists and showPopView does nothing; this form
     * is driven through showNormalView.
     */
    public BottomEditDialog(View outView) {
        mDialogView = outView;
        initBottomCheckLayout();
    }

    public BottomEditDialog(View popView, View parentView) {
        // Wraps popView in a full-width popup that ignores outside touches.
        super(popView, R.style.mypopwindow_anim_style, false);
        mParentView = parentView;
        mDialogView = popView;
        initBottomCheckLayout();
    }

    private void initBottomCheckLayout() {
        mBtnDelete = (TextView) mDialogView.findViewById(R.id.local_collection_bottom_dialog_btn_delete);
        mCbCollection = (CheckBox) mDialogView.findViewById(R.id.local_collection_cb);
        mBtnDelete.setOnClickListener(v -> {
            if (mChildrenClickListener != null) {
                mChildrenClickListener.onDeleteAllChecked();
            }
        });
        mCbCollection.setOnClickListener(v -> {
            // The flag is toggled locally rather than read from the checkbox; the next
            // flushEditBar resets it from the counts.
            isSelectAll = !isSelectAll;
            if (mChildrenClickListener != null) {
                mChildrenClickListener.onSelectStateChanged(isSelectAll);
            }
        });
    }

    public void showPopView(boolean isShow) {
        show(isShow, mParentView, Gravity.BOTTOM, 0, 0);
    }

    public void showNormalView(boolean isShow) {
        if (mDialogView != null) {
            if (isShow && mDialogView.getVisibility() != View.VISIBLE) {
                mDialogView.setVisibility(View.VISIBLE);
            }

            if(!isShow && mDialogView.getVisibility() == View.VISIBLE) {
                mDialogView.setVisibility(View.GONE);
            }
        }
    }

    public void flushEditBar(int checkCount, int count) {
        // Colors and enablement change only after setEditStyle has supplied a nonzero normal
        // color; otherwise the button keeps its current enabled state.
        if(mTextColorNormal != 0){
            if(checkCount != 0) {
                setEditBar(true, mTextColorSelected);
            } else {
                setEditBar(false, mTextColorNormal);
            }
        }
        // Example: a checkCount of 3 gives the delete label followed by (3).
        mBtnDelete.setText(new StringBuilder(ResourceUtils.getString(R.string.lib_delete)).append("(").
                append(checkCount).append(")").toString());
        // Example: 5 of 5 checked gives true, while 0 of 0 gives false, so an empty list never
        // shows as all selected.
        isSelectAll = checkCount == count && count != 0;
        mCbCollection.setText(ResourceUtils.getString(count != 0 && isSelectAll ? R.string.local_cancel_select_all : R.string.local_select_all));
        mCbCollection.setChecked(isSelectAll);
    }

    private void setEditBar(boolean clickable, @ColorRes int color) {
        mBtnDelete.setEnabled(clickable);
        mBtnDelete.setTextColor(ResourceUtils.getColor(color));
    }

    public void setOnChildrenClickListener(ChildrenListener clickListener) {
        mChildrenClickListener = clickListener;
    }

    public void setDeleteBtnColor(@ColorRes int color) {
        // A later flushEditBar, once a style is set, overwrites this color.
        mBtnDelete.setTextColor(ResourceUtils.getColor(color));
    }

    public void setEditStyle(@ColorRes int titleColor, @ColorRes int normalCloor) {
        mTextColorSelected = titleColor;
        mTextColorNormal = normalCloor;
    }

    public interface ChildrenListener {
        void onDeleteAllChecked();
        void onSelectStateChanged(boolean isSelect);
    }
}
