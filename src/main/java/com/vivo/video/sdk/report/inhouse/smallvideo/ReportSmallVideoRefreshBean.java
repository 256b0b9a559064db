/*
 * Wraps a single int refresh value for a report; @Keep keeps it from being removed or renamed by
 * shrinking.
 */
package com.vivo.video.sdk.report.inhouse.smallvideo;

import android.support.annotation.Keep;

/**
 * Description : 一拍上报刷新类型
 */
@Keep
public class ReportSmallVideoRefreshBean {
    public int refresh;

    public ReportSmallVideoRefreshBean(int refresh) {
        this.refresh = refresh;
    }
}
