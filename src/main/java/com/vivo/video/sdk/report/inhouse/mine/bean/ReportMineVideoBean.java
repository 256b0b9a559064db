/*
 * Carries a list position and a content id for one video item; both fields are package-private and
 * set only by the constructor.
 */
package com.vivo.video.sdk.report.inhouse.mine.bean;

import android.support.annotation.Keep;

@Keep
public class ReportMineVideoBean {

    int pos;

    String contentId;

    public ReportMineVideoBean(int pos, String contentId) {
        this.pos = pos;
        this.contentId = contentId;
    }
}
