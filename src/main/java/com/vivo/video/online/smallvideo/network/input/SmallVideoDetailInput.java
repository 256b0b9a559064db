/*
 * Holds two string identifiers, videoId and partnerVideoId, which the constructor sets together
 * and which can be read or replaced either as public fields or through the getters and setters.
 * The @Keep annotation stops code shrinking from removing or renaming the class, so its field
 * names stay as written.
 */
package com.vivo.video.online.smallvideo.network.input;

import android.support.annotation.Keep;

@Keep
public class SmallVideoDetailInput {

    public String videoId;
    public String partnerVideoId;

    public SmallVideoDetailInput(String videoId, String partnerVideoId) {
        this.videoId = videoId;
        this.partnerVideoId = partnerVideoId;
    }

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
}
