/*
 * Reports the state of two settings switches as strings under the keys message and notice.
 */
package com.vivo.video.sdk.report.inhouse.other;

import android.support.annotation.Keep;

@Keep
public class ReportSettingStatusBean {

	/**
	 * These match the values documented in SingleReportUtils.reportSettingStatus: 0 for on, 1 for
	 * off.
	 */
	public static final int STATUS_ON = 0;
	public static final int STATUS_OFF = 1;

	public String message;
	public String notice;

	/**
	 * Both ids are stringified without range checks, so STATUS_OFF and STATUS_ON give message "1"
	 * and notice "0".
	 */
	public ReportSettingStatusBean(int messageId, int noticeId) {
		this.message = String.valueOf(messageId);
		this.notice = String.valueOf(noticeId);
	}

}
