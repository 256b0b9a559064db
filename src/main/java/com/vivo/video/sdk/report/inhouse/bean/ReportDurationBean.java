/*
 * Holds a duration as its decimal string, e.g. 1500 becomes "1500".
 */
package com.vivo.video.sdk.report.inhouse.bean;

import android.support.annotation.Keep;

@Keep
public class ReportDurationBean {
    public String duration;

    public ReportDurationBean(long duration) {
        this.duration = String.valueOf(duration);
    }
}
