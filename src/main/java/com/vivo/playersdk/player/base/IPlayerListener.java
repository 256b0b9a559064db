package com.vivo.playersdk.player.base;

import com.vivo.playersdk.common.Constants;

/**
 * Player events, posted to the main looper by BasePlayerImpl (addPlayListener).
 */
public interface IPlayerListener {

    void onReleased();

    void onCmd(Constants.PlayCMD cmd);

    void onStateChanged(Constants.PlayerState state);

    void onBufferingUpdate(int percent);

    /**
     * Recent download speed in B/s, while traffic statistics are on (PlayerParams).
     */
    void onBufferingSpeedUpdate(long bytesPerSecond);

    /**
     * The SDK's error codes 10001-10018 (see the players' onError), and -1 for a null URL.
     */
    void onError(int errorCode, String errorMsg);

    void onVideoSizeChanged(int width, int height);

    void onTrackChanged(int trackIndex);
}
