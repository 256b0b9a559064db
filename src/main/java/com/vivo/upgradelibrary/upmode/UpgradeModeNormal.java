package com.vivo.upgradelibrary.upmode;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.network.JsonPraserManager;
import com.vivo.upgradelibrary.utils.FileUtils;

import java.io.File;

/**
 * Level 1: the dialog offers the update (update now, later, and at launch "ignore"); the download
 * shows its progress in the dialog, or in the notification once sent to the background; a
 * checked package goes to the installer.
 */
public class UpgradeModeNormal extends UpgradeModeBase {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private UpgradeWorkingBack mWorkingBack;

    UpgradeModeNormal(Context context, JsonPraserManager.AppUpdateInfo appUpdateInfo, int upgradeFlags) {
        super(context, appUpdateInfo, upgradeFlags);
    }

    @Override
    protected int getUpgradeMode() {
        return 1;
    }

    /** No checked package here: the dialog offers the download. */
    @Override
    protected void onLocalPackageChecked(boolean exists) {
        if (isIgnored()) {
            return;
        }
        DialogParams params = createDefaultDialogInfo();
        params.putText(5, updateInfo.description);
        params.putText(1, getVFunText(getDialogString("立即更新")));
        params.putText(2, getDialogString("下次再说"));
        // isForceUpgrade() is the user's own check (FLAG_CHECK_BY_USER): no ignoring offered then
        if (!isForceUpgrade()) {
            params.putText(10, getDialogString("忽略本次"));
        }
        applyVFunCard(params);
        showDialog(params, true);
    }

    /** A package downloaded and checked before was not installed: the dialog offers it. */
    @Override
    protected void onInstallFailed(String path) {
        if (isIgnored()) {
            return;
        }
        DialogParams params = createDefaultDialogInfo();
        params.putText(8, getDialogString("本地新版本"));
        params.putText(5, updateInfo.description);
        params.putText(1, getDialogString("安装"));
        params.putClickListener(1, new NormalModeFileClickListener(this, path));
        params.putText(2, getDialogString("下次再说"));
        showDialog(params, true);
    }

    /** The dialog shows the progress; with the background button the notification takes it over. */
    @Override
    public void onDownloadStart() {
        DialogParams params = createDefaultDialogInfo();
        params.putText(8, getDialogString("更新"));
        params.putText(6, "");
        if (isInstallFromNotification()) {
            mWorkingBack = new UpgradeWorkingBack(context, FileUtils.getAppName(context) + " " + updateInfo.vername);
            downloadTask.setProgressCallback(mWorkingBack);
            params.putText(2, getDialogString("后台下载"));
            params.putClickListener(2, new BuriedPointClickListener(new NormalModeOkClickListener(this), getUpgradeMode(), nextTimeCode));
            params.putText(3, getDialogString("取消下载"));
            params.putClickListener(3, new BuriedPointClickListener(new NormalModeRightCancelClickListener(this), getUpgradeMode(), cancelCode));
        } else {
            params.putText(3, getDialogString("取消下载"));
            params.putClickListener(3, new BuriedPointClickListener(new NormalModeMiddleCancelClickListener(this), getUpgradeMode(), cancelCode));
        }
        showDialog(params, true);
    }

    @Override
    protected void onDownloadFinished(String downloadFilePath) {
        Md5Task md5Task = new Md5Task(Md5Task.Md5TaskMode.STRONG_CHECK);
        md5Task.setListener(new NormalModeAfterDownloadListener(this));
        String verify = updateInfo.patchProperties == null ? null : Long.toString(updateInfo.patchProperties.verifyValue);
        md5Task.startTask(downloadFilePath, updateInfo.md5, verify, packageInfo.applicationInfo.sourceDir);
    }

    /** The check's outcome (2100 failed, 2200 passed) goes to the notification, if it took over. */
    void reportCheckResult(int result) {
        if (mWorkingBack != null) {
            mWorkingBack.onProgress(result);
        }
    }

    @Override
    protected boolean installApk(String filePath) {
        boolean installable = super.installApk(filePath);
        if (installable) {
            startInstaller(context, filePath, mWorkingBack);
        }
        return installable;
    }

    /**
     * At launch the dialog stays away while the ignore days set from its check box last; the
     * user's own check clears them.
     */
    private boolean isIgnored() {
        if (isForceUpgrade()) {
            clearIgnoreState();
            return false;
        }
        int days = prefs.getInt("vivo_upgrade_pref_normal_mode_ignore_by_days");
        long start = prefs.getLong("vivo_upgrade_pref_normal_mode_ignore_start_time");
        boolean ignored = days > 0 && System.currentTimeMillis() - start < days * DAY;
        LogPrinter.print("UpgradeModeNormal", "ignored", ignored, "days", days);
        return ignored;
    }

    /**
     * Sends the package to the installer, through the FileProvider from Android N on (or when the
     * app forces it), as a file URI before.
     */
    static void startInstaller(Context context, String path, UpgradeWorkingBack workingBack) {
        File file = new File(path);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N || UpgrageModleHelper.sForceUseFileAuthority
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".upgrade.fileprovider", file)
                : Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        LogPrinter.print("UpgradeModeNormal", "install", uri);
        context.startActivity(intent);
        if (workingBack != null) {
            workingBack.onInstallStarted(intent);
        }
    }
}
