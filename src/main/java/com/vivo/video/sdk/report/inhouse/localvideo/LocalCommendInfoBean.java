/*
 * Pairs a position string with a content id, both stored exactly as passed, for use as report
 * parameters.
 */
package com.vivo.video.sdk.report.inhouse.localvideo;

import android.support.annotation.Keep;

@Keep
public class LocalCommendInfoBean {
    public String pos;
    public String content_id;

    public LocalCommendInfoBean(String position, String content_id) {
        this.pos = position;
        this.content_id = content_id;
    }
}
