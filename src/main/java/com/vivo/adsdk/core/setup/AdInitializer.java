package com.vivo.adsdk.core.setup;

import android.content.Context;

import com.vivo.adsdk.common.impl.VivoADSDKImpl;
import com.vivo.adsdk.common.util.SdkConfigManager;

/**
 * Starts the SDK with the config kept from the last run, and fetches a fresh one.
 */
public class AdInitializer {

    public static void initConfig(Context context) {
        SdkConfigManager.getInstance().loadConfig();
        VivoADSDKImpl.getInstance().refreshSdkConfig();
    }
}
