/*
 * Install button handler for the silent-download notify mode. It calls the static
 * onDialogButtonClicked hook, then installs the package named by the string fixed at construction.
 */
package com.vivo.upgradelibrary.upmode;

import android.view.View;

final class SilentNotifyFileClickListener implements View.OnClickListener {
    final UpgradeModeSlientDownloadNotifySetup setupMode;
    final String url;

    SilentNotifyFileClickListener(UpgradeModeSlientDownloadNotifySetup setupMode, String url) {
        this.setupMode = setupMode;
        this.url = url;
    }

    public final void onClick(View view) {
        UpgradeModeSlientDownloadNotifySetup.onDialogButtonClicked();
        this.setupMode.installApk(this.url);
    }
}
