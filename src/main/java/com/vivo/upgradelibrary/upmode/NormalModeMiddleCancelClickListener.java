/*
 * Middle cancel button handler for the normal mode. It logs the click, cancels the download, then
 * closes the dialog, in that order.
 */
package com.vivo.upgradelibrary.upmode;

import android.view.View;

import com.vivo.upgradelibrary.log.LogPrinter;

final class NormalModeMiddleCancelClickListener implements View.OnClickListener {

    final UpgradeModeNormal normalMode;

    NormalModeMiddleCancelClickListener(UpgradeModeNormal normalMode) {
        this.normalMode = normalMode;
    }

    public final void onClick(View view) {
        LogPrinter.print("UpgradeModeNormal", new Object[]{"prepareDialog MIDDLE_CANCEL clicked"});
        this.normalMode.cancelDownload();
        this.normalMode.closeDialog();
    }
}
