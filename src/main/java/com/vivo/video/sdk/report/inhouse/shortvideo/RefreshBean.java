package com.vivo.video.sdk.report.inhouse.shortvideo;

import android.support.annotation.Keep;

/**
 * A feed refresh: the channel and how it was started.
 */
@Keep
public class RefreshBean {
    public String channel;
    public String refresh;

    public RefreshBean(String channel, String refresh) {
        this.channel = channel;
        this.refresh = refresh;
    }
}
