/*
 * Carries the request parameters for a short-video detail lookup: the video id and the partner's
 * video id, both plain strings that the constructor stores without any checks. The fields are
 * public and are also reachable through getters and setters, and @Keep stops code shrinking from
 * removing or renaming them.
 */
package com.vivo.video.online.shortvideo.network.input;

import android.support.annotation.Keep;

/**
 * 短视频详情输入参数
 *
 */

@Keep
public class ShortVideoDetailInput {
    public String videoId;  //视频id
    public String partnerVideoId; //合作方视频id

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getPartnerVideoId() {
        return partnerVideoId;
    }

    public void setPartnerVideoId(String partnerVideoId) {
        this.partnerVideoId = partnerVideoId;
    }

    public ShortVideoDetailInput(String videoId, String partnerVideoId) {
        this.videoId = videoId;
        this.partnerVideoId = partnerVideoId;
    }
}
