package com.vivo.video.sdk.report.thirdparty.bean;

import android.support.annotation.Keep;

/**
 * What partner/backlog receives: the event id and the event itself as JSON text.
 */
@Keep
public class ThirdReportBean {
    public String eventId;
    public String events;

    public ThirdReportBean(String eventId, String events) {
        this.eventId = eventId;
        this.events = events;
    }
}
