/*
 * Holds the refresh count as the only query value; one object can be kept and updated through
 * setRefreshCount between requests.
 */
package com.vivo.video.online.smallvideo.network.input;

import android.support.annotation.Keep;

/**
 * 小视频推荐列表input
 */
@Keep
public class VideoListInput {
    public int refreshCount;  //刷新次数

    public VideoListInput(int refreshCount) {
        this.refreshCount = refreshCount;
    }

    public int getRefreshCount() {
        return refreshCount;
    }

    public void setRefreshCount(int refreshCount) {
        this.refreshCount = refreshCount;
    }
}
