/*
 * Stops every running query and tears down the helper's current upgrade session. If an upgrade
 * mode is active, it closes the upgrade dialog and cancels its download. It then clears the mode,
 * exit callback, query listener and activity reference.
 */
package com.vivo.upgradelibrary;

import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.network.QueryNetThreadFactory;
import com.vivo.upgradelibrary.upmode.VivoUpgradeActivityDialog;

final class StopQueryTask implements Runnable {
    final UpgrageModleHelper helper;

    StopQueryTask(UpgrageModleHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        LogPrinter.print("UpgrageModleHelper", "doStopQuery main thread");
        QueryNetThreadFactory.getInstance().stopAllQueries();
        // The dialog is closed and the download cancelled only when a mode exists; the fields
        // below are cleared either way.
        if (helper.mUpgradeMode != null) {
            VivoUpgradeActivityDialog.closeDialog();
            helper.mUpgradeMode.cancelDownload();
        }
        helper.mUpgradeMode = null;
        helper.mExitCallback = null;
        helper.mQueryListener = null;
        // Dropping the activity reference means the helper no longer holds the caller's activity.
        helper.mActivityRef = null;
        LogPrinter.print("UpgrageModleHelper", "doStopQuery", "mActivityContext:", helper.mActivityRef);
    }
}
