/*
 * Startup task that initialises the ad SDK with the context and the media id from getMediaId, then
 * initialises the report SDK.
 */
package com.vivo.video.app.init;

import android.content.Context;

import com.vivo.adsdk.common.VivoADSDK;
import com.vivo.reportsdk.ReportSDK;

public class AdsTask extends AbsInitTask {

    @Override
    public void onInit(Context context) {
        VivoADSDK.getInstance().init(context, getMediaId());
        ReportSDK.getInstance().init();
    }

    private String getMediaId() {
        return "YOUR_MEDIA_ID";
    }

}
