/*
 * Receives the Md5Task result after a download. An empty result closes the dialog and shows the
 * check-error message. A non-empty result is passed to installIfAllowed as the file to install.
 */
package com.vivo.upgradelibrary.upmode;

import android.text.TextUtils;

import com.vivo.upgradelibrary.log.LogPrinter;

final class AfterDownloadCheckListener implements Md5Task.OnMd5TaskListener {
    final UpgradeModeBase upgradeMode;

    AfterDownloadCheckListener(UpgradeModeBase upgradeMode) {
        this.upgradeMode = upgradeMode;
    }

    public final void onMd5Result(String result) {
        // Called before either branch, so it runs whatever the result is.
        this.upgradeMode.invokeDownloadCanceledCallback();
        if(TextUtils.isEmpty(result)) {
            LogPrinter.print("UpgradeModeBase", new Object[]{"doCheckAfterDownload", "onMd5TaskCheckOver", "download file md5 wrong"});
            this.upgradeMode.closeDialog();
            VivoUpgradeActivityDialog.showMessage(this.upgradeMode.context, "vivo_upgrade_download_file_check_error");
        } else {
            this.upgradeMode.installIfAllowed(result);
            LogPrinter.print("UpgradeModeBase", new Object[]{"doCheckAfterDownload", "onMd5TaskCheckOver", "download file md5 right"});
        }
    }
}
