/*
 * Rename fragment that fills an edit box with the video's current name minus its last extension
 * and keeps typed input within 56 characters. A TextWatcher shows a toast whenever the text grows
 * past that cap, then deletes the extra characters just before the cursor. The listener only hears
 * cancel or confirm. It gets no check on confirm, so callers read the text through getNewName and
 * validate it with isInputLegal, which shows its own toast for each rejected case.
 */
package com.vivo.video.local.dialog;

import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.vivo.video.baselibrary.ui.dialog.BaseDialogFragment;
import com.vivo.video.baselibrary.utils.ToastUtils;
import com.vivo.video.local.R;
import com.vivo.video.local.model.LocalVideoBean;
import com.vivo.video.local.util.LocalVideoUtil;

public class RenameDialog extends BaseDialogFragment {
    private static final String FRAGMENT_TAG_RENAME = "fragment_tag_rename";
    private EditText mEtNewName;

    /**
     * Package-private; set through setOnRenameDialogListener.
     */
    RenameDialogListener mRenameDialogListener;
    /**
     * Read once by initContentView to fill in the current name.
     */
    LocalVideoBean mLocalVideoBean;

    /**
     * onTextChanged stores the new length in length, and afterTextChanged uses it for the same
     * edit, so the two calls share state across one change.
     */
    private TextWatcher mRenameTextWatcher = new TextWatcher() {
        private static final int MAX_COUNT = 56;
        int editSelection;
        int length;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Measures the whole text after the edit; the toast fires on every change that leaves
            // it above the cap.
            length = s.toString().length();
            if (length > MAX_COUNT) {
                ToastUtils.show(
                        R.string.videoplayer_videoplayer_renamedialog_error_nametoolong);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The watcher removes itself while it deletes and moves the cursor, so its own edit
            // does not call these callbacks again.
            editSelection = mEtNewName.getSelectionStart();
            mEtNewName.removeTextChangedListener(mRenameTextWatcher);
            // Example: 58 characters with the cursor at 10 gives an excess of 2, so characters 8
            // and 9 are deleted and the cursor moves to 8; deletion happens only when the cursor
            // is at least the excess count from the start.
            if (length > MAX_COUNT && (editSelection >= length - MAX_COUNT)) {
                s.delete(editSelection - (length - MAX_COUNT), editSelection);
                editSelection = editSelection - (length - MAX_COUNT);
            }
            mEtNewName.setSelection(editSelection);
            mEtNewName.addTextChangedListener(mRenameTextWatcher);
        }
    };

    @Override
    protected int getContentLayout() {
        return R.layout.local_dialog_fragment_rename;
    }

    @Override
    protected void initContentView() {
        mEtNewName = (EditText) mRootLayout.findViewById(R.id.et_new_name);
        // Attached before setText below, so a long starting name is also checked against the cap.
        mEtNewName.addTextChangedListener(mRenameTextWatcher);
        // A null bean or an empty name leaves the box empty.
        if (mLocalVideoBean != null && !TextUtils.isEmpty(mLocalVideoBean.name)) {
            String nameWithEx = mLocalVideoBean.name;
            // Only the part from the last dot on is dropped: "clip.final.mp4" becomes
            // "clip.final", and a name with no dot is shown whole.
            int indexDot = nameWithEx.lastIndexOf(".");
            if (indexDot > -1) {
                mEtNewName.setText(nameWithEx.substring(0, indexDot));
            } else {
                mEtNewName.setText(nameWithEx);
            }
            // Puts the cursor at the end of whatever text survived the watcher.
            mEtNewName.setSelection(mEtNewName.getText().toString().length());
        }
        setOnClickListener(new int[] {R.id.tv_cancel, R.id.tv_confirm});

    }

    @Override
    public void onClick(View v) {
        if (mRenameDialogListener != null) {
            if (matchId(v, R.id.tv_cancel)) {
                mRenameDialogListener.onRenameDialogCancel();
            } else if (matchId(v, R.id.tv_confirm)) {
                mRenameDialogListener.onRenameDialogConfirm();
            }
        }
    }

    public void setLocalVideoBean(LocalVideoBean localVideoBean) {
        mLocalVideoBean = localVideoBean;

    }

    public void setOnRenameDialogListener(RenameDialogListener renameDialogListener) {
        this.mRenameDialogListener = renameDialogListener;
    }

    /**
     * Returns the typed text with leading and trailing whitespace removed; initContentView must
     * have run first, since it sets mEtNewName.
     */
    public String getNewName() {
        String newName = mEtNewName.getText().toString();
        if (newName == null) {
            newName = "";
        }
        return newName.trim();
    }

    /**
     * Untrimmed text, used by isInputLegal to tell an entry of only spaces apart from an empty
     * one.
     */
    public String getOriginalNewName() {
        return mEtNewName.getText().toString();
    }

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, FRAGMENT_TAG_RENAME);
    }

    /**
     * The checks run in order, and the first failure shows its toast. First comes an entry of only
     * spaces ("   " trims to empty while the raw text does not), then a leading dot after
     * trimming, then empty text, then text that LocalVideoUtil.isSpecialChar flags. It returns
     * true only when none of these match.
     */
    public boolean isInputLegal() {
        boolean result = false;
        if (TextUtils.isEmpty(getNewName()) && !TextUtils.isEmpty(getOriginalNewName())) {
            ToastUtils.show(R.string.videoplayer_videoplayer_renamedialog_error_allspaces);
            result = false;
        } else if (getNewName().startsWith(".")) {
            ToastUtils.show(R.string.videoplayer_videoplayer_renamedialog_not_start_with_dot);
            result = false;
        } else if (TextUtils.isEmpty(getNewName())) {
            ToastUtils.show(R.string.file_name_empty);
            result = false;
        }
        else if (LocalVideoUtil.isSpecialChar(getNewName())) {
            ToastUtils.show(R.string.file_name_illegal);
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    public interface RenameDialogListener {
        void onRenameDialogConfirm();

        void onRenameDialogCancel();
    }

}
