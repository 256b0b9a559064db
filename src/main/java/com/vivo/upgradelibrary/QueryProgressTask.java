/*
 * Runs a query request against the helper and is logged as running on the main thread. It first
 * stores the exit callback when one is given. When a context is supplied, it applies the
 * configuration through applyConfigure and then calls runQueryProgress with the query listener, in
 * that order. A null context skips both steps, but the callback is still stored.
 */
package com.vivo.upgradelibrary;

import android.content.Context;

import com.vivo.upgradelibrary.log.LogPrinter;

final class QueryProgressTask implements Runnable {
    final UpgrageModleHelper helper;
    final UpgrageModleHelper.OnExitApplicationCallback callback;
    final Context context;
    final UpgradeConfigure configure;
    final UpgrageModleHelper.OnUpgradeQueryListener listener;

    QueryProgressTask(UpgrageModleHelper helper, UpgrageModleHelper.OnExitApplicationCallback callback, Context context, UpgradeConfigure configure, UpgrageModleHelper.OnUpgradeQueryListener listener) {
        this.helper = helper;
        this.callback = callback;
        this.context = context;
        this.configure = configure;
        this.listener = listener;
    }

    @Override
    public final void run() {
        LogPrinter.print("UpgrageModleHelper", "doQueryProgress main thread");
        if (callback != null) {
            helper.mExitCallback = callback;
        }
        // Without a context, neither the configuration nor the query runs.
        if (context != null) {
            UpgrageModleHelper.applyConfigure(helper, context, configure);
            UpgrageModleHelper.runQueryProgress(helper, listener);
        }
    }
}
