/*
 * Holds the single video id whose related videos are requested.
 */
package com.vivo.video.online.comment.network.input;

import android.support.annotation.Keep;

/**
 * Query of video/detail/recommend.
 */
@Keep
public class RecommendVideoInput {
    public String videoId;

    public RecommendVideoInput(String videoId) {
        this.videoId = videoId;
    }
}
