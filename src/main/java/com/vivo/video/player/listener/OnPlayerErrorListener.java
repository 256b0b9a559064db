/*
 * Callback for playback errors, passing the player and two error codes.
 */
package com.vivo.video.player.listener;

import com.vivo.video.player.realplayer.RealPlayer;

public interface OnPlayerErrorListener {
    /**
     * 播放过程中出现异常
     */
    void onError(RealPlayer player, int what, int extra);
}
