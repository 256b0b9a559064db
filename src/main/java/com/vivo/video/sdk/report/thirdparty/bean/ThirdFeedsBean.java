/*
 * Describes one feed exposure event sent under the event id clientshow; the constructor turns the
 * numeric category and exposure duration into decimal strings, so 3 and 1500 become "3" and
 * "1500".
 */
package com.vivo.video.sdk.report.thirdparty.bean;

import android.support.annotation.Keep;

/**
 * Description : 第三方上报feeds流对象
 */
@Keep
public class ThirdFeedsBean {
    public static final String EVENT_ID = "clientshow";
    public String videoId;
    public String category;
    public String expDuration;

    public ThirdFeedsBean(String videoId, int category, long expDuration) {
        this.videoId = videoId;
        this.category = String.valueOf(category);
        this.expDuration = String.valueOf(expDuration);
    }
}
