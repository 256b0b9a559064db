/*
 * Returns true from check when NetworkUtils finds the network restricted, limited or blocked,
 * testing in that order and stopping at the first hit.
 */
package com.vivo.adsdk.common.impl;

import android.content.Context;

import com.vivo.adsdk.core.NetworkUtils;
import com.vivo.adsdk.common.check.AdCheckBase;

public class NetworkAdChecker extends AdCheckBase {

    @Override
    public boolean check(Context context) {
        return NetworkUtils.isNetworkRestricted(context) || NetworkUtils.isNetworkLimited(context) || NetworkUtils.isNetworkBlocked(context);
    }

}
