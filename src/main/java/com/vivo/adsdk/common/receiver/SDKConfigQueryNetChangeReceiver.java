/*
 * Waits for a broadcast that finds any network, then unregisters itself and asks the SDK to
 * refresh its config. With no network it stays registered for the next change.
 */
package com.vivo.adsdk.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.adsdk.common.impl.VivoADSDKImpl;
import com.vivo.adsdk.core.NetworkUtils;

/**
 * Fetches the config once a network is back.
 */
public class SDKConfigQueryNetChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.getNetworkType(context) != NetworkUtils.NETWORK_NONE) {
            VivoADSDKImpl.getInstance().unregisterConfigNetReceiver();
            VivoADSDKImpl.getInstance().refreshSdkConfig();
        }
    }
}
