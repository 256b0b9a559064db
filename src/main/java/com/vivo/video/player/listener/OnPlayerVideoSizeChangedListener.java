/*
 * Callback that reports the player's video width and height whenever they change.
 */
package com.vivo.video.player.listener;

import com.vivo.video.player.realplayer.RealPlayer;

public interface OnPlayerVideoSizeChangedListener {
    /**
     * videoWidth和 VideoHeight变化
     */
    void onVideoSizeChanged(RealPlayer player, int videoWidth, int videoHeight);
}
