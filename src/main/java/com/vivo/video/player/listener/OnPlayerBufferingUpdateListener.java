/*
 * Callback giving the player and its buffering progress as a percent.
 */
package com.vivo.video.player.listener;

import com.vivo.video.player.realplayer.RealPlayer;

public interface OnPlayerBufferingUpdateListener {
    /**
     * 缓冲进度更新
     */
    void onBufferingUpdate(RealPlayer player, int percent);
}
