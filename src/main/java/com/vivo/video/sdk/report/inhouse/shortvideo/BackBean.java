/*
 * Carries a back action report. The fields use snake_case names directly instead of
 * @SerializedName, and the constructor stringifies b_type and is_end, so is_end 1 is sent as "1".
 */
package com.vivo.video.sdk.report.inhouse.shortvideo;

import android.support.annotation.Keep;

@Keep
public class BackBean {

    public String content_id;

    public String b_type;

    public String is_end;

    public BackBean(String content_id, int b_type, int is_end) {
        this.content_id = content_id;
        this.b_type = String.valueOf(b_type);
        this.is_end = String.valueOf(is_end);
    }
}
