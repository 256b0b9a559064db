/*
 * Chooses whether PlayerView forces the player SDK to render on a SurfaceView.
 */
package com.vivo.video.player;

public enum PlayerType {
    /**
     * 强制使用SurfaceView
     */
    MEDIA_PLAYER,

    /**
     * 不强制使用SurfaceView
     */
    UNITED_PLAYER
}
