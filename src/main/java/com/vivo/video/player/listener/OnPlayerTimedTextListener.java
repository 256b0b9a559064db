/*
 * Callback handing over a subtitle text sample from the player as TimedText.
 */
package com.vivo.video.player.listener;

import android.media.TimedText;

import com.vivo.video.player.realplayer.RealPlayer;

public interface OnPlayerTimedTextListener {
    /**
     * 获取字幕
     */
    void onTimedText(RealPlayer player, TimedText timedText);
}
