package com.vivo.video.baselibrary.lifecycle;

/**
 * Posted on EventBus to pause the playing player.
 */
public class PlayerPauseEvent {
}
