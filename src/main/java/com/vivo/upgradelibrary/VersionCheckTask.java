/*
 * Cleans up upgrade leftovers after the app starts and records a version change once. It deletes
 * the apk and patch files named after the package, both under the configured download directory
 * and under the current external storage path. It then compares the version code saved in
 * preferences with the installed one. Only when the installed version is newer does it save that
 * version, send a buried-point report carrying the update info's level, and then post a quit
 * message to the same handler. When the version is equal or older, it returns after the cleanup.
 */
package com.vivo.upgradelibrary;

import android.os.Environment;
import android.text.TextUtils;

import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.network.BuriedPointHelper;
import com.vivo.upgradelibrary.network.JsonPraserManager;
import com.vivo.upgradelibrary.prefs.PrefsEditor;
import com.vivo.upgradelibrary.prefs.PrefsManager;
import com.vivo.upgradelibrary.utils.FileUtils;

final class VersionCheckTask implements Runnable {
    final UpgrageModleHelper helper;
    final JsonPraserManager.AppUpdateInfo info;

    VersionCheckTask(UpgrageModleHelper helper, JsonPraserManager.AppUpdateInfo info) {
        this.helper = helper;
        this.info = info;
    }

    @Override
    public final void run() {
        // Suffixes are appended to this path, so the files removed are the package name plus
        // ".apk" or ".patch" in the download folder, not files inside a directory.
        String downloadPath = AppUpgradeConfig.getInstance().downloadDir + helper.mCurrentPackageInfo.packageName;
        deleteFilesWithSuffixes(downloadPath, AppUpgradeConfig.getInstance().apkSuffix, AppUpgradeConfig.getInstance().patchSuffix);
        // This path is recomputed now, so it differs from downloadDir only if the storage path has
        // changed since AppUpgradeConfig was loaded; the second deletion covers that case.
        String currentPath = Environment.getExternalStorageDirectory().getPath() + "/Download/upgrade/" + helper.mCurrentPackageInfo.packageName;
        if (!TextUtils.isEmpty(currentPath) && !currentPath.equals(downloadPath)) {
            deleteFilesWithSuffixes(currentPath, AppUpgradeConfig.getInstance().apkSuffix, AppUpgradeConfig.getInstance().patchSuffix);
        }
        int newVersionCode = helper.mCurrentPackageInfo.versionCode;
        PrefsManager manager = PrefsManager.getInstance();
        PrefsEditor mPrefs = manager.getPrefs(AppUpgradeConfig.getInstance().prefsName);
        int oldVersionCode = mPrefs.getInt(AppUpgradeConfig.getInstance().prefKeys.versionCodeKey);
        LogPrinter.print("UpgrageModleHelper", "old version:", oldVersionCode, "new version:", newVersionCode);
        // For example, a stored 100 with an installed 101 saves 101 and reports it; the next run
        // sees 101 >= 101 and returns, so each new version is reported once.
        if (oldVersionCode >= newVersionCode) {
            return;
        }
        mPrefs.saveInt(AppUpgradeConfig.getInstance().prefKeys.versionCodeKey, newVersionCode);
        // The send message is posted before the quit message, so the handler receives the report
        // first.
        BuriedPointHelper.getHandler().obtainMessage(BuriedPointHelper.MSG_SEND,
                new BuriedPointHelper.BuriedPointInfo(14, newVersionCode,
                        info.level, false)).sendToTarget();
        BuriedPointHelper.getHandler().obtainMessage(BuriedPointHelper.MSG_QUIT).sendToTarget();
        LogPrinter.print("UpgrageModleHelper", "old version:", oldVersionCode, "new version:", newVersionCode, "update success");
    }

    /**
     * Deletes dir + suffix for each suffix given, and skips everything when dir is null or empty.
     */
    private static void deleteFilesWithSuffixes(String dir, String... suffixes) {
        if (!TextUtils.isEmpty(dir)) {
            for (int i = 0; i < suffixes.length; ++i) {
                FileUtils.deleteFile(dir + suffixes[i]);
            }
        }
    }
}
