/*
 * Holds a launch source package name, sent under the JSON key pkg_name; SingleReportUtils fills it
 * for event 00001|051.
 */
package com.vivo.video.sdk.report.inhouse.other;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ReportLaunchSourceBean {

	@SerializedName("pkg_name")
	public String pkgName;

	/**
	 * The name is stored as given, with no null or empty check here.
	 */
	public ReportLaunchSourceBean(String pkgName) {
		this.pkgName = pkgName;
	}
}
