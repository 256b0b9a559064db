package com.vivo.upgradelibrary.upmode;

import android.content.Context;

import com.vivo.upgradelibrary.network.JsonPraserManager;
import com.vivo.upgradelibrary.utils.FileUtils;
import com.vivo.upgradelibrary.utils.PermissionUtils;

/**
 * Level 2, on Wi-Fi: the package downloads in the background with nothing shown; once it is
 * checked, a notification says it is ready, and tapping it opens the dialog that installs it.
 */
public class UpgradeModeSlientDownloadNotifySetup extends UpgradeModeBase {
    /** False while a silent download runs (or waits for its check). */
    private static boolean sFinished = true;

    UpgradeModeSlientDownloadNotifySetup(Context context, JsonPraserManager.AppUpdateInfo appUpdateInfo,
            int upgradeFlags) {
        super(context, appUpdateInfo, upgradeFlags);
        sFinished = false;
    }

    public static boolean isFinished() {
        return sFinished;
    }

    /** The ready dialog was answered: its notification goes. */
    static void onDialogButtonClicked() {
        UpgradeWorkingBack.cancel();
    }

    @Override
    protected int getUpgradeMode() {
        return 2;
    }

    /** Downloads at once, if it may write the storage; nothing is asked in the background. */
    @Override
    protected void onLocalPackageChecked(boolean exists) {
        if (PermissionUtils.hasStoragePermission(context)) {
            doDownload(false);
        } else {
            sFinished = true;
        }
    }

    @Override
    protected void onInstallFailed(String path) {
        notifyReady(path);
    }

    @Override
    protected void onDownloadFinished(String downloadFilePath) {
        sFinished = true;
        super.onDownloadFinished(downloadFilePath);
    }

    /** The checked package waits for the user. */
    @Override
    protected void installIfAllowed(String filePath) {
        notifyReady(filePath);
    }

    @Override
    protected boolean installApk(String filePath) {
        boolean installable = super.installApk(filePath);
        if (installable) {
            UpgradeModeNormal.startInstaller(context, filePath, null);
        }
        return installable;
    }

    @Override
    public void onNetworkFailed() {
        sFinished = true;
    }

    @Override
    public void onStorageLow(long size) {
        sFinished = true;
    }

    @Override
    public void onDownloadCancelled() {
        sFinished = true;
        invokeDownloadCanceledCallback();
    }

    private void notifyReady(String path) {
        sFinished = true;
        String ready = getDialogString("本地检测到新版本");
        DialogParams params = createDefaultDialogInfo();
        params.putText(8, ready);
        params.putText(5, updateInfo.description);
        params.putText(1, getDialogString("安装"));
        params.putClickListener(1, new SilentNotifyFileClickListener(this, path));
        params.putText(3, getDialogString("下次再说"));
        params.putClickListener(3, new SilentNotifyCloseClickListener(this));
        // kept for the notification's tap, not shown now
        showDialog(params, false);
        new UpgradeWorkingBack(context, FileUtils.getAppName(context) + " " + updateInfo.vername).onReady(ready);
    }
}
