/*
 * Pairs a channel with mvnum; both arrive as strings, so callers do the formatting, and nothing is
 * converted or checked here.
 */
package com.vivo.video.sdk.report.inhouse.shortvideo;

import android.support.annotation.Keep;

@Keep
public class ChannelLoadBean {

    public String channel;

    public String mvnum;

    public ChannelLoadBean(String channel, String mvnum) {
        this.channel = channel;
        this.mvnum = mvnum;
    }
}
