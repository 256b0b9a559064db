package com.vivo.adsdk.common;

import android.app.Activity;
import android.content.Context;

import com.vivo.adsdk.ads.splash.SplashADSettings;
import com.vivo.adsdk.common.impl.VivoADSDKImpl;

/**
 * Public entry of the ad SDK; the work is done by VivoADSDKImpl.
 */
public abstract class VivoADSDK {

    public static VivoADSDK getInstance() {
        return VivoADSDKImpl.getInstance();
    }

    public abstract void init(Context context, String mediaId);

    /**
     * Same as init(context, mediaId), with the folder the ad materials are kept in.
     */
    public abstract void init(Context context, String mediaId, String sdCardPath);

    /**
     * Sends every ad server, report and material request to this server instead.
     */
    public abstract void useTestServer(String serverUrl);

    public abstract void setPreferClientWebview();

    public abstract void refreshAD(Activity activity, SplashADSettings settings);

    public abstract boolean existCachedAd();
}
