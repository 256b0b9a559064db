/*
 * Holds the parsed current video unchanged; if the reply omits currentVideo the field stays null
 * and so does the getter's result.
 */
package com.vivo.video.online.smallvideo.network.output;

import android.support.annotation.Keep;

import com.vivo.video.online.model.Videos;

/**
 * Reply of smallvideo/detail: {"currentVideo": {...}}.
 */
@Keep
public class SmallVideoDetailOutput {
    private Videos currentVideo;

    public Videos getCurrentVideo() {
        return currentVideo;
    }
}
