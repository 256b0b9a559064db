package com.vivo.video.baselibrary.lifecycle;

/**
 * Posted on EventBus when the page around the players changes (e.g. a home tab switch).
 */
public class PlayerStateChangeEvent {
    public int status;

    public PlayerStateChangeEvent(int status) {
        this.status = status;
    }
}
