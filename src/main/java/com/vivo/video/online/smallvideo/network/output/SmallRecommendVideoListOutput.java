/*
 * Holds the parsed list as-is; getVideos returns null, not an empty list, when the videos key is
 * missing.
 */
package com.vivo.video.online.smallvideo.network.output;

import android.support.annotation.Keep;

import com.vivo.video.online.model.Videos;

import java.util.List;

/**
 * Reply of list/smallvideo/recommend: {"videos": [...]}.
 */
@Keep
public class SmallRecommendVideoListOutput {
    private List<Videos> videos;

    public List<Videos> getVideos() {
        return videos;
    }
}
