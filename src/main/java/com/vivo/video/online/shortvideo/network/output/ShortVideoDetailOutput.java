/*
 * Wraps the single video of the reply; getCurrentVideo returns null when the currentVideo key is
 * absent.
 */
package com.vivo.video.online.shortvideo.network.output;

import android.support.annotation.Keep;

import com.vivo.video.online.model.Videos;

/**
 * Reply of shortvideo/detail: {"currentVideo": {...}}.
 */
@Keep
public class ShortVideoDetailOutput {
    private Videos currentVideo;

    public Videos getCurrentVideo() {
        return currentVideo;
    }
}
