package com.vivo.video.sdk.report.inhouse.mine.bean;

import android.support.annotation.Keep;

/**
 * How many items a delete removes.
 */
@Keep
public class ReportDeleteBean {
    public int num;

    public ReportDeleteBean(int num) {
        this.num = num;
    }
}
