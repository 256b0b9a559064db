/*
 * Runs an update request on the helper and is logged as running on the main thread. It applies the
 * configuration and then calls runUpdateProgress with the exit callback. Unlike QueryProgressTask,
 * it has no null-context check and passes the callback straight through.
 */
package com.vivo.upgradelibrary;

import android.content.Context;

import com.vivo.upgradelibrary.log.LogPrinter;

final class UpdateProgressTask implements Runnable {
    final UpgrageModleHelper helper;
    final Context context;
    final UpgradeConfigure configure;
    final UpgrageModleHelper.OnExitApplicationCallback callback;

    UpdateProgressTask(UpgrageModleHelper helper, Context context, UpgradeConfigure configure, UpgrageModleHelper.OnExitApplicationCallback callback) {
        this.helper = helper;
        this.context = context;
        this.configure = configure;
        this.callback = callback;
    }

    @Override
    public final void run() {
        LogPrinter.print("UpgrageModleHelper", "doUpdateProgress main thread");
        UpgrageModleHelper.applyConfigure(helper, context, configure);
        UpgrageModleHelper.runUpdateProgress(helper, callback);
    }
}
