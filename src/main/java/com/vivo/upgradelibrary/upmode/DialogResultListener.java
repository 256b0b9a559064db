/*
 * Dialog result callback that calls doDownload(false) on the held mode only when the result is
 * true; false does nothing.
 */
package com.vivo.upgradelibrary.upmode;

final class DialogResultListener implements VivoUpgradeActivityDialog.OnResultListener {
    final UpgradeModeBase upgradeMode;

    DialogResultListener(UpgradeModeBase upgradeMode) {
        this.upgradeMode = upgradeMode;
    }

    public final void onResult(boolean result) {
        if(result) {
            this.upgradeMode.doDownload(false);
        }

    }
}
