/*
 * Wraps a single int status, taken from the constructor's model argument, for report parameters.
 */
package com.vivo.video.sdk.report.inhouse.localvideo;

import android.support.annotation.Keep;

@Keep
public class LocalReportBean {
    public int status;

    public LocalReportBean(int model) {
        this.status = model;
    }
}
