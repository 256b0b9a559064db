/*
 * Right cancel button handler for the normal mode. It does the same as the middle cancel handler,
 * cancelling the download and closing the dialog, but writes a different log line.
 */
package com.vivo.upgradelibrary.upmode;

import android.view.View;

import com.vivo.upgradelibrary.log.LogPrinter;

final class NormalModeRightCancelClickListener implements View.OnClickListener {
    final UpgradeModeNormal normalMode;

    NormalModeRightCancelClickListener(UpgradeModeNormal normalMode) {
        this.normalMode = normalMode;
    }

    public final void onClick(View view) {
        LogPrinter.print("UpgradeModeNormal", new Object[]{"prepareDialog RIGHT_CANCEL clicked"});
        this.normalMode.cancelDownload();
        this.normalMode.closeDialog();
    }
}
