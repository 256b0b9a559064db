/*
 * Handles a tap on an ad: it reports the clicked area to ReportSDK, then sends the user to a deep
 * link, the installed app, the app store or the ad's link page. gotoPage dispatches on the ad
 * style, and only URL and download styles are routed. handleUrl and handleAppStore pick a report
 * code from the tap source and the app state. They try the most direct target first and fall back
 * to PageRouter.resolve on linkUrl when it fails. getAppStatusText chooses the button label with
 * the same deep-link and install checks.
 */
package com.vivo.video.online.ads;

import android.content.Context;

import com.vivo.reportsdk.ReportSDK;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.router.PageRouter;
import com.vivo.video.netlibrary.JsonUtils;
import com.vivo.video.online.R;
import com.vivo.video.online.model.AdsItem;
import com.vivo.video.sdk.ad.AppStoreManager;

/**
 * 处理广告路由跳转
 */
public class AdsRouter {
    private static final String TAG = "AdsRouter";

    /**
     * Tap sources. Only FROM_LIST_ITEM, FROM_LIST_ITEM_BTN, FROM_DETAIL_VIDEO_BTN and
     * FROM_DETAIL_VIDEO_BOTTOM_BTN match a report case below; the other four still navigate but
     * send no click report.
     */
    public static final int FROM_LIST_ITEM = 0;
    public static final int FROM_LIST_ITEM_BTN = 1;
    public static final int FROM_LIST_VIDEO = 2;
    public static final int FROM_LIST_VIDEO_BTN = 3;
    public static final int FROM_LIST_VIDEO_BOTTOM = 4;
    public static final int FROM_DETAIL_VIDEO = 5;
    public static final int FROM_DETAIL_VIDEO_BTN = 6;
    public static final int FROM_DETAIL_VIDEO_BOTTOM_BTN = 7;

    /**
     * Same as the four-argument form with isDownloadApp false.
     */
    public static void gotoPage(Context context, int from, AdsItem adsItem) {
        gotoPage(context, from, adsItem, false);
    }

    public static void gotoPage(Context context, int from, AdsItem adsItem, boolean isDownloadApp) {
        // adsItem must not be null. Styles other than URL and DOWNLOAD are ignored, so such taps
        // neither report nor navigate.
        switch (adsItem.adStyle) {
            case AdsConstants.AD_STYLE_URL:
                handleUrl(context, from, adsItem);
                break;
            case AdsConstants.AD_STYLE_DOWNLOAD:
                handleAppStore(context, from, adsItem, isDownloadApp);
                break;
            default:
                break;
        }
    }

    /**
     * Returns a string resource id for the action button. For a download ad: a supported deep link
     * with the app installed gives detail, no deep link with the app installed gives open, and an
     * app not installed gives download either way. URL and any other style give detail.
     */
    public static int getAppStatusText(Context context, AdsItem adsItem) {
        int btnText;
        switch (adsItem.adStyle) {
            case AdsConstants.AD_STYLE_URL:
                btnText = R.string.online_video_ads_detail;
                break;
            case AdsConstants.AD_STYLE_DOWNLOAD:
                boolean isSupportDeepLink = adsItem.deepLink != null &&
                        adsItem.deepLink.status == AdsConstants.DEEPLINK_SUPPORTED;
                // The app counts as installed only when appInfo is present, so a missing appInfo
                // gives the download label.
                boolean isInstalled = adsItem.appInfo != null &&
                        AppUtils.isInstalled(context, adsItem.appInfo.appPackage);
                if (isSupportDeepLink) {
                    btnText = isInstalled ? R.string.online_video_ads_detail
                            : R.string.online_video_ads_download;
                } else {
                    btnText = isInstalled ? R.string.online_video_ads_open :
                            R.string.online_video_ads_download;
                }
                break;
            default:
                btnText = R.string.online_video_ads_detail;
                break;
        }
        return btnText;
    }

    private static void handleUrl(Context context, int from, AdsItem adsItem) {
        // The page matters only for the deep-link report; it becomes DETAIL only for the two
        // detail-video button sources.
        int page = AdsConstants.Report.PAGE_LIST;
        switch (from) {
            case FROM_LIST_ITEM:
                ReportSDK.getInstance().adReportClickArea(
                        AdsConstants.Report.CLICK_LIST_NORMAL_AREA,
                        JsonUtils.encode(adsItem));
                break;
            case FROM_LIST_ITEM_BTN:
                ReportSDK.getInstance().adReportClickArea(
                        AdsConstants.Report.CLICK_LIST_DETAIL_BTN,
                        JsonUtils.encode(adsItem));
                break;
            case FROM_DETAIL_VIDEO_BTN:
                page = AdsConstants.Report.PAGE_DETAIL;
                ReportSDK.getInstance().adReportClickArea(
                        AdsConstants.Report.CLICK_DETAIL_VIDEO_COMPLETE_DETAIL_BTN,
                        JsonUtils.encode(adsItem));
                break;
            case FROM_DETAIL_VIDEO_BOTTOM_BTN:
                page = AdsConstants.Report.PAGE_DETAIL;
                ReportSDK.getInstance().adReportClickArea(
                        AdsConstants.Report.CLICK_DETAIL_VIDEO_BOTTOM_DETAIL_BTN,
                        JsonUtils.encode(adsItem));
                break;
        }
        boolean isSupportDeepLink = adsItem.deepLink != null &&
                adsItem.deepLink.status == AdsConstants.DEEPLINK_SUPPORTED;
        // The order matters: the deep link is tried only when it is supported, appInfo exists and
        // the app is installed, and goDeepLinkWithReport runs last. If any check fails or the jump
        // returns false, the user goes to linkUrl instead. For example, a supported deep link with
        // the app not installed goes straight to the page.
        if (!(isSupportDeepLink && adsItem.appInfo != null &&
                AppUtils.isInstalled(context, adsItem.appInfo.appPackage) &&
                AppUtils.goDeepLinkWithReport(context, adsItem, page))) {
            // 开始跳转到详情页或落地页
            String adTitle = adsItem.materials != null ? adsItem.materials.title : null;
            PageRouter.resolve(context, adsItem.linkUrl, adTitle);
        }
    }

    private static void handleAppStore(Context context, int from, AdsItem adsItem,
                                       boolean isDownloadApp) {
        String adTitle = adsItem.materials != null ? adsItem.materials.title : null;
        // Without appInfo nothing is reported and the link page opens directly.
        if (adsItem.appInfo == null) {
            BBKLog.i(TAG, "App info is null.");
            PageRouter.resolve(context, adsItem.linkUrl, adTitle);
        } else {
            boolean isSupportDeepLink = adsItem.deepLink != null &&
                    adsItem.deepLink.status == AdsConstants.DEEPLINK_SUPPORTED;
            // Four cases, by deep-link support and install state. Each one reports a click area
            // for the tap source and tries one target, returning only if it succeeds; otherwise it
            // falls through to the link page at the end.
            if (isSupportDeepLink) {
                int page = AdsConstants.Report.PAGE_LIST;
                if (AppUtils.isInstalled(context, adsItem.appInfo.appPackage)) {
                    // Installed with deep link: uses the same detail-button codes as handleUrl and
                    // records the page for the deep-link report.
                    switch (from) {
                        case FROM_LIST_ITEM:
                            ReportSDK.getInstance().adReportClickArea(
                                    AdsConstants.Report.CLICK_LIST_NORMAL_AREA,
                                    JsonUtils.encode(adsItem));
                            break;
                        case FROM_LIST_ITEM_BTN:
                            ReportSDK.getInstance().adReportClickArea(
                                    AdsConstants.Report.CLICK_LIST_DETAIL_BTN,
                                    JsonUtils.encode(adsItem));
                            break;
                        case FROM_DETAIL_VIDEO_BTN:
                            page = AdsConstants.Report.PAGE_DETAIL;
                            ReportSDK.getInstance().adReportClickArea(
                                    AdsConstants.Report.CLICK_DETAIL_VIDEO_COMPLETE_DETAIL_BTN,
                                    JsonUtils.encode(adsItem));
                            break;
                        case FROM_DETAIL_VIDEO_BOTTOM_BTN:
                            page = AdsConstants.Report.PAGE_DETAIL;
                            ReportSDK.getInstance().adReportClickArea(
                                    AdsConstants.Report.CLICK_DETAIL_VIDEO_BOTTOM_DETAIL_BTN,
                                    JsonUtils.encode(adsItem));
                            break;
                    }
                    // A successful deep link ends here; a failed one falls through to the link
                    // page.
                    if (AppUtils.goDeepLinkWithReport(context, adsItem, page)) {
                        return;
                    }
                } else {
                    // Not installed: install-button codes. The page is not used here because no
                    // deep link is tried.
                    switch (from) {
                        case FROM_LIST_ITEM:
                            ReportSDK.getInstance().adReportClickArea(
                                    AdsConstants.Report.CLICK_LIST_NORMAL_AREA,
                                    JsonUtils.encode(adsItem));
                            break;
                        case FROM_LIST_ITEM_BTN:
                            ReportSDK.getInstance().adReportClickArea(
                                    AdsConstants.Report.CLICK_LIST_INSTALL_BTN,
                                    JsonUtils.encode(adsItem));
                            break;
                        case FROM_DETAIL_VIDEO_BTN:
                            ReportSDK.getInstance().adReportClickArea(
                                    AdsConstants.Report.CLICK_DETAIL_VIDEO_COMPLETE_INSTALL_BTN,
                                    JsonUtils.encode(adsItem));
                            break;
                        case FROM_DETAIL_VIDEO_BOTTOM_BTN:
                            ReportSDK.getInstance().adReportClickArea(
                                    AdsConstants.Report.CLICK_DETAIL_VIDEO_BOTTOM_INSTALL_BTN,
                                    JsonUtils.encode(adsItem));
                            break;
                    }
                    // Opens the app store with package data built from the ad. isDownloadApp is
                    // passed through unchanged, and a false result falls back to the link page.
                    if (AppStoreManager.getInstance().goAppStore(isDownloadApp,
                            AppUtils.createPackageDataFromInfo(context, adsItem))) {
                        return;
                    }
                }
            } else {
                if (AppUtils.isInstalled(context, adsItem.appInfo.appPackage)) {
                    // Installed without deep link: open-button codes, then the app is launched by
                    // package name.
                    switch (from) {
                        case FROM_LIST_ITEM:
                            ReportSDK.getInstance().adReportClickArea(
                                    AdsConstants.Report.CLICK_LIST_NORMAL_AREA,
                                    JsonUtils.encode(adsItem));
                            break;
                        case FROM_LIST_ITEM_BTN:
                            ReportSDK.getInstance().adReportClickArea(
                                    AdsConstants.Report.CLICK_LIST_OPEN_BTN,
                                    JsonUtils.encode(adsItem));
                            break;
                        case FROM_DETAIL_VIDEO_BTN:
                            ReportSDK.getInstance().adReportClickArea(
                                    AdsConstants.Report.CLICK_DETAIL_VIDEO_COMPLETE_OPEN_BTN,
                                    JsonUtils.encode(adsItem));
                            break;
                        case FROM_DETAIL_VIDEO_BOTTOM_BTN:
                            ReportSDK.getInstance().adReportClickArea(
                                    AdsConstants.Report.CLICK_DETAIL_VIDEO_BOTTOM_OPEN_BTN,
                                    JsonUtils.encode(adsItem));
                            break;
                    }
                    if (AppUtils.openApp(context, adsItem.appInfo.appPackage)) {
                        return;
                    }
                } else {
                    // Not installed without deep link: the reports and store handling match the
                    // deep-link case where the app is not installed.
                    switch (from) {
                        case FROM_LIST_ITEM:
                            ReportSDK.getInstance().adReportClickArea(
                                    AdsConstants.Report.CLICK_LIST_NORMAL_AREA,
                                    JsonUtils.encode(adsItem));
                            break;
                        case FROM_LIST_ITEM_BTN:
                            ReportSDK.getInstance().adReportClickArea(
                                    AdsConstants.Report.CLICK_LIST_INSTALL_BTN,
                                    JsonUtils.encode(adsItem));
                            break;
                        case FROM_DETAIL_VIDEO_BTN:
                            ReportSDK.getInstance().adReportClickArea(
                                    AdsConstants.Report.CLICK_DETAIL_VIDEO_COMPLETE_INSTALL_BTN,
                                    JsonUtils.encode(adsItem));
                            break;
                        case FROM_DETAIL_VIDEO_BOTTOM_BTN:
                            ReportSDK.getInstance().adReportClickArea(
                                    AdsConstants.Report.CLICK_DETAIL_VIDEO_BOTTOM_INSTALL_BTN,
                                    JsonUtils.encode(adsItem));
                            break;
                    }
                    if (AppStoreManager.getInstance().goAppStore(isDownloadApp,
                            AppUtils.createPackageDataFromInfo(context, adsItem))) {
                        return;
                    }
                }
            }
            // Shared fallback for every case whose report-then-open attempt returned false.
            PageRouter.resolve(context, adsItem.linkUrl, adTitle);
        }
    }

}
