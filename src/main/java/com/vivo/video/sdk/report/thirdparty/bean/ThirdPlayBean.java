/*
 * Describes one playback event sent under the event id play; only category is turned into a
 * string, and the timing and seek fields stay ints.
 */
package com.vivo.video.sdk.report.thirdparty.bean;

import android.support.annotation.Keep;

/**
 * Description : 第三方上报播放对象
 */
@Keep
public class ThirdPlayBean {
    public static final String EVENT_ID = "play";
    public String videoId;
    public String category;
    public int endPlayTime;
    public int startPlayTime;
    public int playDuration;
    public int valuePlayDuration;
    public int seekCount;

    /**
     * Parameter order differs from field order: playDuration comes before startPlayTime and
     * endPlayTime, so callers must follow this signature and not the field list.
     */
    public ThirdPlayBean(String videoId, int category, int playDuration, int startPlayTime,
                         int endPlayTime, int valuePlayDuration, int seekCount) {
        this.videoId = videoId;
        this.category = String.valueOf(category);
        this.endPlayTime = endPlayTime;
        this.startPlayTime = startPlayTime;
        this.playDuration = playDuration;
        this.valuePlayDuration = valuePlayDuration;
        this.seekCount = seekCount;
    }
}
