package com.vivo.video.online.shortvideo.network.output;

import android.support.annotation.Keep;

import com.vivo.video.online.model.Banner;
import com.vivo.video.online.model.Videos;

import java.util.List;

/**
 * Reply of the short video lists (recommend, category, related): {"videos": [...], "banners": [...]};
 * only the recommend list has banners.
 */
@Keep
public class ShortRecommendVideoListOutput {
    private List<Videos> videos;
    private List<Banner> banners;

    public List<Videos> getVideos() {
        return videos;
    }

    public List<Banner> getBanners() {
        return banners;
    }
}
