/*
 * Integer and string constants shared by the ad code. They cover deprecated jump, monitor and
 * ad-type codes, material-file flags, jump-button visibility, ad styles and deep-link support
 * flags. Report holds the result, page and click-area codes, plus deep-link error messages.
 */
package com.vivo.video.online.ads;

/**
 * 广告模块常量类
 */
public class AdsConstants {

    @Deprecated
    public static final int URL_JUMP_TO_INTERNAL_WEBVIEW = 1;

    @Deprecated
    public static final int URL_JUMP_TO_DEFAULT_WEBVIEW = 2;

    @Deprecated
    public static final int URL_JUMP_TO_CLIENT_WEBVIEW = 3;

    /** 监控地址类型为加载 */
    @Deprecated
    public static final int MONITOR_URL_TYPE_LOAD = 1;

    /** 监控地址类型为显示 */
    @Deprecated
    public static final int MONITOR_URL_TYPE_SHOW = 2;

    /** 监控地址类型为点击 */
    @Deprecated
    public static final int MONITOR_URL_TYPE_CLICK = 3;

    /* 以下广告类型不再使用 */
    // 信息流广告
    @Deprecated
    public static final int AD_TYPE_FLOW = 1;
    // 开屏广告
    @Deprecated
    public static final int AD_TYPE_SCREEN = 2;
    // 插屏广告
    @Deprecated
    public static final int AD_TYPE_BANNER = 3;

    // 素材包标记为大图
    public static final int MATERIAL_FILE_FLAG_BIG_PIC = 1;
    // 素材包标记为小图
    public static final int MATERIAL_FILE_FLAG_SMALL_PIC = 2;
    // 素材包标志为组图
    public static final int MATERIAL_FILE_FLAG_GROUP_PIC = 3;
    // 素材包标志为组图视频
    public static final int MATERIAL_FILE_FLAG_GROUP_VIDEO = 5;

    public static final int JUMP_BUTTON_HIDE = 0;
    public static final int JUMP_BUTTON_SHOW = 1;

    //Ad style enum
    public static final int AD_STYLE_URL = 1;
    public static final int AD_STYLE_DOWNLOAD = 2;
    /**
     * AdsRouter.gotoPage routes only the URL and DOWNLOAD styles. BRAND and the later styles do
     * nothing there, and getAppStatusText gives them the detail label.
     */
    public static final int AD_STYLE_BRAND = 3;
    public static final int AD_STYLE_DOWNLOAD_NO_BTN = 4;
    public static final int AD_STYLE_H5 = 5;
    public static final int AD_STYLE_H5_NO_BTN = 6;

    /**
     * Compared with deepLink.status. Any status other than 1 counts as unsupported, not just 0.
     */
    public static final int DEEPLINK_SUPPORTED = 1;
    public static final int DEEPLINK_NOTSUPPORTED = 0;

    public static class Report {

        public static final int SUCCESS = 0;
        public static final int FAIL = 1;
        public static final int UNKNOWN = 2;

        /**
         * Page codes passed to AppUtils.goDeepLinkWithReport. AdsRouter passes DETAIL for taps on
         * detail-video buttons and LIST otherwise.
         */
        public static final int PAGE_LIST = 1;
        public static final int PAGE_DETAIL = 2;
        public static final int PAGE_LANDING = 3;

        /**
         * Click-area codes sent to ReportSDK.adReportClickArea, chosen by AdsRouter from the tap
         * source and the app state. For example, a list button tap on an installed app without
         * deep-link support reports CLICK_LIST_OPEN_BTN, 3.
         */
        public static final int CLICK_LIST_NORMAL_AREA = 0;
        public static final int CLICK_LIST_DETAIL_BTN = 1;
        public static final int CLICK_LIST_INSTALL_BTN = 2;
        public static final int CLICK_LIST_OPEN_BTN = 3;
        public static final int CLICK_LIST_VIDEO_PLAYING_AREA = 4;
        public static final int CLICK_LIST_VIDEO_PAUSE_AREA = 5;
        public static final int CLICK_LIST_VIDEO_COMPLETE_AREA = 6;
        public static final int CLICK_LIST_VIDEO_COMPLETE_INSTALL_BTN = 7;
        public static final int CLICK_LIST_VIDEO_COMPLETE_OPEN_BTN = 8;
        public static final int CLICK_LIST_VIDEO_COMPLETE_DETAIL_BTN = 9;
        public static final int CLICK_DETAIL_VIDEO_COMPLETE_AREA = 10;
        public static final int CLICK_DETAIL_VIDEO_COMPLETE_INSTALL_BTN = 11;
        public static final int CLICK_DETAIL_VIDEO_COMPLETE_OPEN_BTN = 12;
        public static final int CLICK_DETAIL_VIDEO_COMPLETE_DETAIL_BTN = 13;
        public static final int CLICK_LIST_BRAND_NAME_AREA = 14;
        public static final int CLICK_DETAIL_VIDEO_BOTTOM_OPEN_BTN = 15;
        public static final int CLICK_DETAIL_VIDEO_BOTTOM_INSTALL_BTN = 16;
        public static final int CLICK_DETAIL_VIDEO_BOTTOM_DETAIL_BTN = 17;

        public static final String DEEP_LINK_URL_ERROR = "Url is error.";
        public static final String DEEP_LINK_NO_SUPPORT_ACTIVITY_ERROR = "No support activity.";
        public static final String DEEP_LINK_JUMP_ACTIVITY_ERROR = "Jump to activity error.";
    }
}
