package com.vivo.video.sdk.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hears an app being installed, replaced or removed, so an ad's install/open state can be shown
 * again.
 */
public abstract class AppInstallReceiver extends BroadcastReceiver {

    /** The package broadcasts this receiver is to be registered for. */
    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        onAppStateChanged();
    }

    protected abstract void onAppStateChanged();
}
