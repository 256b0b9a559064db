/*
 * Wraps a guide page position as a string under the JSON key p_num.
 */
package com.vivo.video.sdk.report.inhouse.other;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ReportGuideBean {

    @SerializedName("p_num")
    public String pNum;

    /**
     * The int is stringified, so position 2 is sent as "2".
     */
    public ReportGuideBean(int position) {
        this.pNum = String.valueOf(position);
    }
}
