/*
 * Event holding one flag, isPlaying, fixed when the event is constructed.
 */
package com.vivo.video.online.shortvideo.player.event;

public class ShortFullScreenBackEvent {
    public ShortFullScreenBackEvent(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }
    public boolean isPlaying;
}
