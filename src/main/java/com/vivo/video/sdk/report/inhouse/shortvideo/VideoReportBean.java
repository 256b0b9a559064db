/*
 * Carries a content id and an optional status string. The one-argument constructor leaves status
 * null, so callers that need a status must use the two-argument form.
 */
package com.vivo.video.sdk.report.inhouse.shortvideo;

import android.support.annotation.Keep;

@Keep
public class VideoReportBean {

    public String content_id;
    public String status;

    public VideoReportBean(String content_id) {
        this.content_id = content_id;
    }

    public VideoReportBean(String content_id, String status) {
        this.content_id = content_id;
        this.status = status;
    }
}
