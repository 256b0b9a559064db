package com.vivo.video.mine.network.res;

import com.vivo.video.mine.model.Video;

import java.util.List;

/**
 * The data of history/query and liked/query.
 */
public class VideoNetResponse {
    private List<Video> videos;

    public List<Video> getVideos() {
        return videos;
    }
}
