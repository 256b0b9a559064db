/*
 * Callback passing the player together with an info type and a play type.
 */
package com.vivo.video.player.listener;

import com.vivo.video.player.realplayer.RealPlayer;

public interface OnPlayerInfoListener {
    void onInfo(RealPlayer player, int infoType, int playType);
}
