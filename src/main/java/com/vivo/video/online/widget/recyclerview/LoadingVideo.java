/*
 * Adds an integer type to OnlineVideo, which the loading delegates compare with
 * VideoLoadingAdapter's constants to pick a placeholder layout.
 */
package com.vivo.video.online.widget.recyclerview;

import com.vivo.video.online.storage.OnlineVideo;

public class LoadingVideo extends OnlineVideo {

    private int mType;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }
}
