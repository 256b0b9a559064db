/*
 * Cancel click handler for the force mode. It logs the right-cancel button click from the
 * pre-download dialog, then calls exitApp(false).
 */
package com.vivo.upgradelibrary.upmode;

import android.view.View;

import com.vivo.upgradelibrary.log.LogPrinter;

final class ForceModeCancelLogClickListener implements View.OnClickListener {
    final UpgradeModeForce forceMode;

    ForceModeCancelLogClickListener(UpgradeModeForce force) {
        this.forceMode = force;
    }

    public final void onClick(View view) {
        LogPrinter.print("UpgradeModeForce", new Object[]{"showDialogBeforeDownload TEXTVIEW_BUTTON_RIGHT_CANCEL onClick"});
        this.forceMode.exitApp(false);
    }
}
