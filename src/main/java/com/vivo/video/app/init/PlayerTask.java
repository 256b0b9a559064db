/*
 * Startup task that initialises the player configuration with the given context.
 */
package com.vivo.video.app.init;

import android.content.Context;

import com.vivo.video.player.PlayerConfig;

public class PlayerTask extends AbsInitTask {
    @Override
    public void onInit(Context context) {
        PlayerConfig.init(context);
    }
}
