/*
 * Declares the single hook a player calls to turn an error code into reports and listener
 * callbacks.
 */
package com.vivo.video.player.error;

import android.support.annotation.NonNull;

import com.vivo.video.player.IPlayerControllerListener;
import com.vivo.video.player.PlayerController;

public interface PlayerErrorHandler {

    void handleError(int errorCode, @NonNull PlayerController playerController, @NonNull IPlayerControllerListener listener);
}
