/*
 * Handles the positive button of the system update dialog. It keeps the dialog open by clearing
 * the private mShowing field through reflection. Before Lollipop it sends a system-update
 * broadcast; from Lollipop on it starts the system updater activity from the helper's shared
 * context.
 */
package com.vivo.upgradelibrary;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.utils.ReflectUtils;

final class PositiveClickListener implements DialogInterface.OnClickListener {
    final UpgrageModleHelper helper;

    PositiveClickListener(UpgrageModleHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Logs mShowing before it is changed.
        LogPrinter.print("UpgrageModleHelper", "showSystemUpdateDialog", ReflectUtils.getFieldValue(dialog, "android.app.Dialog", "mShowing"));
        // Clearing mShowing keeps the button click from dismissing the dialog.
        ReflectUtils.setFieldValue(dialog, "android.app.Dialog", "mShowing", Boolean.valueOf(false));
        // Devices older than Lollipop get a broadcast instead of an activity start.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Intent in = new Intent("com.evmerel.action.SYSTEM_UPDATE");
            UpgrageModleHelper.sContext.sendBroadcast(in);
            return;
        }
        Intent in = new Intent("com.vivo.action.ACTION_SYSTEM_UPDATER");
        // This is FLAG_ACTIVITY_NEW_TASK, which is required when starting an activity from a
        // context that is not an Activity.
        in.addFlags(268435456);
        UpgrageModleHelper.sContext.startActivity(in);
    }
}
