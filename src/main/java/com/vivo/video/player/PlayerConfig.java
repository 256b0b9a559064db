/*
 * Configures the shared playback SDK singleton from the application context, turning off the Ijk
 * backend and setting the redirect timeout to 10 seconds (1000 * 10 milliseconds).
 */
package com.vivo.video.player;

import android.content.Context;

import com.vivo.playersdk.common.PlaySDKConfig;

public class PlayerConfig {
    private static final int REDIRECT_TIME_OUT = 1000 * 10;

    public static void init(Context context) {
        // 是否需要Ijk, 设置为false以后将不再支持ijkPlayer
        PlaySDKConfig.PlayerTypeConfig playerTypeConfig = new PlaySDKConfig.PlayerTypeConfig();
        playerTypeConfig.ijkEnable = false;
        PlaySDKConfig.getInstance().init(context.getApplicationContext(), playerTypeConfig);
        PlaySDKConfig.getInstance().setRedirectTimeOut(REDIRECT_TIME_OUT);
    }

}
