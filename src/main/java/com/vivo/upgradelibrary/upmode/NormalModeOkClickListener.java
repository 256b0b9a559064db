/*
 * OK button handler for the normal mode. It logs the click, closes the dialog, and then calls
 * onDialogDismiss directly.
 */
package com.vivo.upgradelibrary.upmode;

import android.view.View;

import com.vivo.upgradelibrary.log.LogPrinter;

final class NormalModeOkClickListener implements View.OnClickListener {
    final UpgradeModeNormal normalMode;

    NormalModeOkClickListener(UpgradeModeNormal normalMode) {
        this.normalMode = normalMode;
    }

    public final void onClick(View view) {
        LogPrinter.print("UpgradeModeNormal", new Object[]{"prepareDialog LEFT_OK clicked"});
        this.normalMode.closeDialog();
        this.normalMode.onDialogDismiss();
    }
}
