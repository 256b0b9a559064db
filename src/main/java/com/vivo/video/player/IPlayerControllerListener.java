/*
 * Callback contract through which the player controller reports lifecycle changes, buffering,
 * seeks, duration, position and size changes, completion, errors, info events, the current item,
 * timed text and audio-focus loss to one observer.
 */
package com.vivo.video.player;

import android.media.TimedText;

public interface IPlayerControllerListener {
    void onPreparing();
    void onPrepared();

    void onStarted();
    void onPaused();
    void onStopped();
    void onReleased();

    void onBufferingUpdate(int percent);
    void onSeekCompleted();

    void onDurationChanged(int duration);
    boolean onPlayPositionUpdate(int position);
    void onVideoSizeChanged(int width, int height);

    void onCompleted();

    void onError(PlayerErrorInfo errorInfo);
    void onInfo(PlayerErrorInfo infoData);

    void onPlayInfoUpdate(PlayerBean playerItemInfo);

    void onTimedText(TimedText text);

    void onAudioLoss();
}
