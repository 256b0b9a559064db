/*
 * Wraps one channel string, stored exactly as passed.
 */
package com.vivo.video.sdk.report.inhouse.shortvideo;

import android.support.annotation.Keep;

@Keep
public class ChannelBean {

    public String channel;

    public ChannelBean(String channel) {
        this.channel = channel;
    }
}
