package com.vivo.video.sdk.report.inhouse.shortvideo;

import android.support.annotation.Keep;

/**
 * A click on a recommended video under a detail page, keyed like its exposure (ReportExposeBean):
 * position, the page's video and the recommended one.
 */
@Keep
public class RecommendBean {
    public String pos;
    public String content_id;
    public String rqcontent_id;

    public RecommendBean(String pos, String content_id, String rqcontent_id) {
        this.pos = pos;
        this.content_id = content_id;
        this.rqcontent_id = rqcontent_id;
    }
}
