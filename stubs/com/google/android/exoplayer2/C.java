/*
 * Stand-in for ExoPlayer 2 (r2.5 API with the player SDK's own additions), which no registry
 * serves; playback is handed on to android.media.MediaPlayer.
 * Constants.
 */
package com.google.android.exoplayer2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class C {

    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    public static final int LENGTH_UNSET = -1;
    public static final int RESULT_END_OF_INPUT = -1;

    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;

    /**
     * One of the TYPE_* values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ContentType {
    }

    private C() {
    }
}
