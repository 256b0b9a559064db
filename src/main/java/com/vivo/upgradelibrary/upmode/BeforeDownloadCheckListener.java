package com.vivo.upgradelibrary.upmode;

import android.text.TextUtils;

import com.vivo.upgradelibrary.log.LogPrinter;

/**
 * Result of the check run before a download. Empty means no verified file, so the mode goes on
 * as without a local package. Otherwise the verified apk path goes to onInstallFailed: a package
 * downloaded before was not installed.
 */
final class BeforeDownloadCheckListener implements Md5Task.OnMd5TaskListener {
    final UpgradeModeBase upgradeMode;

    BeforeDownloadCheckListener(UpgradeModeBase upgradeMode) {
        this.upgradeMode = upgradeMode;
    }

    public final void onMd5Result(String result) {
        if(TextUtils.isEmpty(result)) {
            LogPrinter.print("UpgradeModeBase", new Object[]{"doCheckBeforeDownload", "onMd5TaskCheckOver", "md5 is wrong"});
            this.upgradeMode.onLocalPackageChecked(false);
        } else {
            LogPrinter.print("UpgradeModeBase", new Object[]{"doCheckBeforeDownload", "onMd5TaskCheckOver", "md5 is right"});
            this.upgradeMode.onInstallFailed(result);
        }
    }
}
