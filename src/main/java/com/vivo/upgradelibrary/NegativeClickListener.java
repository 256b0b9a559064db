/*
 * Handles the negative button of the system update dialog. If the helper has no exit callback, the
 * dialog is dismissed; if it has one, the callback runs and the dialog is left open.
 */
package com.vivo.upgradelibrary;

import android.content.DialogInterface;

import com.vivo.upgradelibrary.log.LogPrinter;

final class NegativeClickListener implements DialogInterface.OnClickListener {
    final UpgrageModleHelper helper;

    NegativeClickListener(UpgrageModleHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        LogPrinter.print("UpgrageModleHelper", "showSystemUpdateDialog NegativeButton clicked");
        // Only this branch dismisses the dialog; when a callback exists, closing is left to it.
        if (helper.mExitCallback == null) {
            dialog.dismiss();
            LogPrinter.print("UpgrageModleHelper", "showSystemUpdateDialog mExitApplicationCallback is null");
            return;
        }

        helper.mExitCallback.OnExitApplication();
    }
}
