/*
 * Carries position, content id, exposure time and duration strings exactly as passed to the
 * constructor; nothing is converted here, so callers must format the values themselves.
 */
package com.vivo.video.sdk.report.inhouse.localvideo;

import android.support.annotation.Keep;

@Keep
public class LocalCommendBean {
    public String pos;
    public String content_id;
    public String exp_time;
    public String duration;

    public LocalCommendBean(String position, String content_id, String expose_time, String exp_during) {
        this.pos = position;
        this.content_id = content_id;
        this.exp_time = expose_time;
        this.duration = exp_during;
    }
}
