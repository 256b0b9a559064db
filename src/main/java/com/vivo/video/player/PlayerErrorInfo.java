/*
 * Wraps a PlayerErrorType so listeners receive errors and info events as objects.
 */
package com.vivo.video.player;

public class PlayerErrorInfo {
    public PlayerErrorType errorType;
    public PlayerErrorInfo(PlayerErrorType type) {
        errorType = type;
    }
}
