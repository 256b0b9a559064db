package com.vivo.video.baselibrary.ui.dialog;

import com.vivo.video.baselibrary.R;

/**
 * A spinner shown while work runs; back cancels it.
 */
public class LoadingDialog extends BaseDialogFragment {

    @Override
    protected int getContentLayout() {
        return R.layout.lib_loading_dialog;
    }

    @Override
    protected boolean isCancelableOnTouchOutside() {
        return false;
    }
}
