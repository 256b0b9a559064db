/*
 * Callback that receives the player once a seek has finished.
 */
package com.vivo.video.player.listener;

import com.vivo.video.player.realplayer.RealPlayer;

public interface OnPlayerSeekCompleteListener {
    /**
     * seek 完成
     */
    void onSeekComplete(RealPlayer player);
}
