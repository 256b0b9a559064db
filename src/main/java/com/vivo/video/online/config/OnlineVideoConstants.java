package com.vivo.video.online.config;

/**
 * Online video constants definitions
 */
public class OnlineVideoConstants {
    // True or false
    public static final int VIDEO_FALSE = 0;
    /**
     * Integer flags used in place of booleans.
     */
    public static final int VIDEO_TRUE = 1;

    /**
     * Video channel category
     */
    public static class Category {
        // Default category type
        public static final int ONLINE_VIDEO_DEFAULT_CATEGORY = 0;
    }

    /**
     * Type of online videos
     */
    public static class VideoType {
        // Short videos
        public static final int VIDEO_TYPE_SHORT = 1;
        // Small videos
        public static final int VIDEO_TYPE_SMALL = 2;
        // Operate videos
        public static final int VIDEO_TYPE_OPERATE = 10;
        // Advertisement videos
        public static final int VIDEO_TYPE_AD = 11;
    }

    /**
     * Type of list items
     */
    public static class ItemType {
        // Video item
        public static final int ITEM_TYPE_VIDEO = 1;
        // Operate item, e.g. Banner
        public static final int ITEM_TYPE_OPERATE = 2;
        // Advertisement item
        public static final int ITEM_TYPE_AD = 3;

        //  operate picture
        public static final int OPERATE_PICTURE = 1;

        //  operate video
        public static final int OPERATE_VIDEO = 2;

        /**
         * The ad subtypes use 100 to 103, clear of the item types 1 to 3 and 54 to 57.
         * OPERATE_PICTURE and OPERATE_VIDEO reuse 1 and 2, so they only make sense against an
         * operate subtype.
         */
        public static final int ITEM_TYPE_AD_VIDEO = 100;

        public static final int ITEM_TYPE_AD_BIG_PICTURE = 101;

        public static final int ITEM_TYPE_AD_DOWNLOAD_VIDEO = 102;

        public static final int ITEM_TYPE_AD_DOWNLOAD_BIG_PICTURE = 103;

        //short recommend
        public static final int ITEM_TYPE_RECOMMEND = 54;
        //small comment
        public static final int ITEM_TYPE_COMMENT = 55;
        //short banner
        public static final int ITEM_TYPE_SHORT_BANNER = 56;
        //short operate video
        public static final int ITEM_TYPE_OPERATE_VIDEO = 57;

    }

    /**
     * Server result codes: 10000 to 10011 cover general, login and comment failures, and 11000 and
     * 11001 cover likes.
     */
    public static class ErrorCode {
        // Server error
        public static final int SERVER_ERROR = 10000;
        // Partner server error
        public static final int PARTNER_SERVER_ERROR = 10001;
        // Server busy
        public static final int SERVER_BUSY = 10003;
        // Invalid parameters
        public static final int INVALID_PARAM = 10004;
        // Partner no data
        public static final int PARTNER_SERVER_NO_DATA = 10006;
        // Invalid video
        public static final int INVALID_VIDEO = 10007;
        // Comment frequently
        public static final int COMMENT_FREQUENTLY = 10008;
        // Login failure
        public static final int LOGIN_FAILURE = 10009;
        // Comment forbidden
        public static final int COMMENT_FORBID = 10010;
        // Auth failed
        public static final int AUTH_FAILED = 10011;
        // Not liked
        public static final int NOT_LIKED = 11000;
        // Repeat liked
        public static final int REPEAT_LIKED = 11001;
    }

    /**
     * 定义广告素材的类别
     */
    public static class AdFileFlag {
        public static final int AD_FILE_FLAG_BIG_PICTURE = 1;               // 大图广告的标记
        public static final int AD_FILE_FLAG_VIDEO_WITH_PICTURE = 5;        // 视频角标图广告
    }

}
