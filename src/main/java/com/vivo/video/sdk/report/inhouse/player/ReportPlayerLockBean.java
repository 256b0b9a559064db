/*
 * Reports a lock screen toggle for one content id, with status LOCKED (0) or UNLOCKED (1) sent as
 * a string.
 */
package com.vivo.video.sdk.report.inhouse.player;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ReportPlayerLockBean {

    public static final int LOCKED = 0;
    public static final int UNLOCKED = 1;

    @SerializedName("content_id")
    public String contentId;

    public String status;

    /**
     * Any int is accepted; for example, status 1 becomes "1".
     */
    public ReportPlayerLockBean(String contentId, int status) {
        this.contentId = contentId;
        this.status = String.valueOf(status);
    }
}
