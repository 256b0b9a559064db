package com.vivo.video.sdk.report.inhouse.shortvideo;

import android.support.annotation.Keep;

/**
 * A click on a feed item or one of its buttons: channel (category), position, item type, video id,
 * and for the like button the status it goes to.
 */
@Keep
public class VideoItemClickBean {
    public String channel;
    public String pos;
    public String type;
    public String content_id;
    public String status;

    public VideoItemClickBean(String channel, String pos, String type, String content_id) {
        this.channel = channel;
        this.pos = pos;
        this.type = type;
        this.content_id = content_id;
    }

    public VideoItemClickBean(String channel, String pos, String type, String content_id, String status) {
        this(channel, pos, type, content_id);
        this.status = status;
    }
}
