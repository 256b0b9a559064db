/*
 * Abstract base for the player wrappers, plus a factory that picks one of two process-wide
 * UnitedPlayer engines by PlayerType. Each create call returns a new RealPlayerSdk wrapper.
 * Wrappers of the same type share one cached engine until clear drops that reference, and the next
 * create then builds a fresh engine.
 */
package com.vivo.video.player.realplayer;

import android.support.annotation.MainThread;

import com.vivo.playersdk.common.Constants;
import com.vivo.playersdk.player.UnitedPlayer;
import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.player.PlayerType;

public abstract class RealPlayer implements IRealPlayer {
    private static final String TAG = "RealPlayer";
    private static UnitedPlayer sUnitedPlayer;
    private static UnitedPlayer sMediaPlayer;

    RealPlayer mPlayerWrapper = this;

    RealPlayer() {
    }

    @MainThread
    public static RealPlayer create(PlayerType playerType) {
        // Any type other than UNITED_PLAYER, including MEDIA_PLAYER, yields the media-player
        // engine.
        switch (playerType) {
            case UNITED_PLAYER:
                return createUnitedPlayer();
            case MEDIA_PLAYER:
            default:
                return createMediaPlayer();
        }
    }

    /**
     * Only the cached reference is dropped here; the engine itself is not released by this method.
     */
    public static void clear(PlayerType playerType) {
        switch (playerType) {
            case UNITED_PLAYER:
                sUnitedPlayer = null;
                break;
            case MEDIA_PLAYER:
                sMediaPlayer = null;
                break;
            default:
                break;
        }
    }

    private static RealPlayer createUnitedPlayer() {
        if (sUnitedPlayer == null) {
            sUnitedPlayer = new UnitedPlayer(GlobalContext.get());
        }
        return new RealPlayerSdk(sUnitedPlayer);
    }

    private static RealPlayer createMediaPlayer() {
        if (sMediaPlayer == null) {
            sMediaPlayer = new UnitedPlayer(GlobalContext.get(), Constants.PlayerType.MEDIA_PLAYER);
        }
        return new RealPlayerSdk(sMediaPlayer);
    }
}
