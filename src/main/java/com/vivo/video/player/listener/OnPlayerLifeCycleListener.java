/*
 * Callbacks with no arguments, one for each player lifecycle state from idle through released.
 */
package com.vivo.video.player.listener;

public interface OnPlayerLifeCycleListener {
    void onIdle();
    void onPreparing();
    void onPrepared();
    void onStarted();
    void onPaused();
    void onStopped();
    void onCompleted();
    void onReleased();
}
