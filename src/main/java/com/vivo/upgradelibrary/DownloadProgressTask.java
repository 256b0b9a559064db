/*
 * Carries a download request to the helper and is logged as running on the main thread. It does
 * nothing if the helper has not loaded package info or has no shared context, or if the update
 * info is null. Otherwise it records the exit callback and button listener on the helper and then
 * starts handleDoUpdate.
 */
package com.vivo.upgradelibrary;

import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.network.JsonPraserManager;

final class DownloadProgressTask implements Runnable {
    final UpgrageModleHelper helper;
    final JsonPraserManager.AppUpdateInfo info;
    final UpgrageModleHelper.OnExitApplicationCallback callback;
    final UpgrageModleHelper.OnUpgradeButtonOnClickListener listener;

    DownloadProgressTask(UpgrageModleHelper helper, JsonPraserManager.AppUpdateInfo info, UpgrageModleHelper.OnExitApplicationCallback callback, UpgrageModleHelper.OnUpgradeButtonOnClickListener listener) {
        this.helper = helper;
        this.info = info;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public final void run() {
        LogPrinter.print("UpgrageModleHelper", "doDownloadProgress main thread");
        if (!helper.mPackageInfoLoaded || UpgrageModleHelper.sContext == null) {
            LogPrinter.print("UpgrageModleHelper", "doDownloadProgress", "can not download before init");
        } else if (info == null) {
            LogPrinter.print("UpgrageModleHelper", "params updateInfo is null", "return directly");
        } else {
            // A null callback keeps any previously registered exit callback, but the button
            // listener is always replaced, even with null.
            if (callback != null) {
                helper.mExitCallback = callback;
            }
            helper.mButtonListener = listener;
            helper.handleDoUpdate(info);
        }
    }
}
