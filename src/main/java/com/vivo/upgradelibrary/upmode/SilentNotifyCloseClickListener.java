/*
 * Close button handler for the silent-download notify mode. It first calls the static
 * onDialogButtonClicked hook, then closes the held mode's dialog.
 */
package com.vivo.upgradelibrary.upmode;

import android.view.View;

final class SilentNotifyCloseClickListener implements View.OnClickListener {
    final UpgradeModeSlientDownloadNotifySetup setupMode;

    SilentNotifyCloseClickListener(UpgradeModeSlientDownloadNotifySetup setupMode) {
        this.setupMode = setupMode;
    }

    public final void onClick(View view) {
        UpgradeModeSlientDownloadNotifySetup.onDialogButtonClicked();
        this.setupMode.closeDialog();
    }
}
