/*
 * Normal-mode version of the post-download check, which reports 2100 for a failed MD5 check or
 * 2200 for a passed one before acting. Failure closes the dialog and shows the check-error
 * message. Success hands the verified path to installIfAllowed.
 */
package com.vivo.upgradelibrary.upmode;

import android.text.TextUtils;

import com.vivo.upgradelibrary.log.LogPrinter;

final class NormalModeAfterDownloadListener implements Md5Task.OnMd5TaskListener {
    final UpgradeModeNormal normalMode;

    NormalModeAfterDownloadListener(UpgradeModeNormal normalMode) {
        this.normalMode = normalMode;
    }

    public final void onMd5Result(String md5result) {
        if(TextUtils.isEmpty(md5result)) {
            LogPrinter.print("UpgradeModeNormal", new Object[]{"doCheckAfterDownload", "onMd5TaskCheckOver", "download file md5 wrong"});
            this.normalMode.reportCheckResult(2100);
            this.normalMode.closeDialog();
            VivoUpgradeActivityDialog.showMessage(this.normalMode.context, "vivo_upgrade_download_file_check_error");
        } else {
            // The code is reported before installIfAllowed is called.
            this.normalMode.reportCheckResult(2200);
            this.normalMode.installIfAllowed(md5result);
            LogPrinter.print("UpgradeModeNormal", new Object[]{"doCheckAfterDownload", "onMd5TaskCheckOver", "download file md5 right"});
        }
    }
}
