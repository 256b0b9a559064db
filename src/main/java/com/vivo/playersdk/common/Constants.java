package com.vivo.playersdk.common;

/**
 * The SDK's value types: which engine plays, the states it reports and the commands it echoes.
 */
public class Constants {

    /**
     * The engine a UnitedPlayer drives. IJK_PLAYER is honoured only when
     * PlaySDKConfig.PlayerTypeConfig.ijkEnable is set.
     */
    public enum PlayerType {
        EXO_PLAYER,
        MEDIA_PLAYER,
        IJK_PLAYER
    }

    public enum PlayerState {
        IDLE,
        PREPARING,
        PREPARED,
        STARTED,
        PAUSED,
        STOPPED,
        PLAYBACK_COMPLETED,
        ERROR,
        END,
        BUFFERING_START,
        BUFFERING_END,
        // the first STARTED after an OPEN, see BasePlayerImpl.onStateChanged
        BEGIN_PLAY
    }

    public enum PlayCMD {
        OPEN,
        START,
        PAUSE,
        STOP,
        SEEK
    }
}
