/*
 * Waits for a connectivity broadcast that finds Wi-Fi, then unregisters itself and starts pulling
 * the waiting ad materials. Broadcasts without Wi-Fi leave it registered, so it acts only once.
 */
package com.vivo.adsdk.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.adsdk.common.impl.VivoADSDKImpl;
import com.vivo.adsdk.core.NetworkUtils;

/**
 * Pulls the waiting materials once on Wi-Fi.
 */
public class PullMaterialsNetChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isWifi(context)) {
            VivoADSDKImpl.getInstance().unregisterPullMaterialsReceiver();
            VivoADSDKImpl.getInstance().startPullWaitAdModels();
        }
    }
}
