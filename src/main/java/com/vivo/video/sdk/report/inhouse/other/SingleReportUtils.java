/*
 * Sends one-off delayed report events through ReportFacade.onSingleDelayEvent. Two methods report
 * the launch source package, either marked as a push launch or taken from the calling package, and
 * one reports two settings switch states. Both launch methods share event id 00001|051 and run
 * only when ActivityUtils.isLaunchReportAndRecord() returns false.
 */
package com.vivo.video.sdk.report.inhouse.other;

import android.app.Activity;

import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.utils.ActivityUtils;
import com.vivo.video.baselibrary.utils.StringUtils;
import com.vivo.video.sdk.report.ReportFacade;

public class SingleReportUtils {

    private static final String TAG = "SingleReportUtils";

    /**
     * 上报启动源，仅适用于推送
     */
    public static void reportLaunchSourceFromPush(Activity activity) {
        // The source is this app's own package with ".push" appended, so a package a.b is sent as
        // a.b.push.
        if (!ActivityUtils.isLaunchReportAndRecord()) {
            String packageName = activity.getPackageName() + ".push";
            ReportFacade.onSingleDelayEvent("00001|051",
                    new ReportLaunchSourceBean(packageName));
        }
    }

    /**
     * 上报启动源，适用于所有入口
     */
    public static void reportLaunchSource(Activity activity) {
        if (!ActivityUtils.isLaunchReportAndRecord()) {
            String packageName = ActivityUtils.getCallingPackage(activity);
            // A null or empty caller package skips the report entirely, while the push path always
            // has a name to send.
            if(!StringUtils.isNullOrEmpty(packageName)) {
                BBKLog.i(TAG, "reportLaunchSource: "+ packageName);
                ReportFacade.onSingleDelayEvent("00001|051",
                        new ReportLaunchSourceBean(packageName));
            }
        }
    }

    /**
     * 上报用户点击不开设置时的两个开关状态
     * 关：1；开：0。
     */
    public static void reportSettingStatus(int messageSettingId, int noticeSettingId) {
        // The two values pass straight to ReportSettingStatusBean, which does not check that they
        // are 0 or 1.
        ReportFacade.onSingleDelayEvent("00003|051",
                new ReportSettingStatusBean(messageSettingId, noticeSettingId));
    }
}
