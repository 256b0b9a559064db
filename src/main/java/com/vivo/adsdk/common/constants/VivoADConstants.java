/*
 * Shared compile-time constants for the ad library: storage paths under one root, timeouts and
 * durations in milliseconds, limits, event and report codes, splash layout resource names, enums
 * for dismissal and jump kinds, and the database name, version, tables and columns. Most longer
 * durations are built by multiplying up from THIRTY_MINITUES_MILISECONDS, so changing it shifts
 * every value derived from it. Nested holders such as ID and the Table classes only group names;
 * since their fields are compile-time constants, code reads them as
 * VivoADConstants.TableAD.COLUMN_ID with no outer instance.
 */
package com.vivo.adsdk.common.constants;

public class VivoADConstants {

    /*全局参数*/
    public static String VIVO_SDK_FILES_PATH = null;
    public static final String AD_ROOT_PATH = "vivo_ads/";
    /**
     * Concatenation gives "vivo_ads/materials", and the temp path below gives
     * "vivo_ads/materialsTemp"; both are relative and need a base directory joined in front.
     */
    public static final String MATERIAL_PATH = AD_ROOT_PATH + "materials";
    public static final String MATERIAL_TEMP_PATH = AD_ROOT_PATH + "materialsTemp";
    public static final int DEFAULT_AD_SHOW_TIME = 3;                       //s  默认广告展示时间
    public static final int DEFAULT_AD_VIDEO_MAX_DURATION = 15;             //s 视频最长时间
    /**
     * The load timeout and the download timeout below are both 3000 ms.
     */
    public static final int DEFAULT_AD_LOAD_TIME_OUT = 3 * 1000;             //ms
    public static final int DEFAULT_AD_MATERIAL_DOWNLOAD_TIME_OUT = 3 * 1000;//ms
    public static final int DEFAULT_SPLASHAD_LOAD_TIME = 3 * 1000;           //ms  默认广告加载时间
    public static final long THIRTY_MINITUES_MILISECONDS = 30 * 60 * 1000;   //ms
    /**
     * 1,800,000 ms times 48 times 30 gives 2,592,000,000 ms, thirty days.
     */
    public static final long AD_MATERIAL_VALIDATE_TIME = THIRTY_MINITUES_MILISECONDS * 48 * 30; //ms 物料来源对应的广告的合法区间
    /**
     * 1,800,000 times 48 times 5 gives 432,000,000 ms, five days; BaseDiskCache uses it as the
     * minimum gap between temp folder clears.
     */
    public static final long CLEAR_DATA_INTERVAL = THIRTY_MINITUES_MILISECONDS * 48 * 5;        //ms 清理临时地址数据时间间隔
    /**
     * 1,800,000 times 12 gives 21,600,000 ms; the day, month and year values below build on it.
     */
    public static final long SIX_HOURS_MILLISECONDS = THIRTY_MINITUES_MILISECONDS * 12;
    public static final long ONE_DAY_MILISECONDS = SIX_HOURS_MILLISECONDS * 4;
    public static final long ONE_MONTH_MILISECONDS = ONE_DAY_MILISECONDS * 30;
    /**
     * The product is computed in long arithmetic and gives 31,536,000,000 ms, well beyond the int
     * range.
     */
    public static final long ONE_YEAR_MILISECONDS = ONE_DAY_MILISECONDS * 365L;
    public static final long DEFAULT_AD_VALIDATE_TIME = ONE_YEAR_MILISECONDS;//ms
    public static final int MAX_PIC_NUM = 100;
    /*日志相关常量*/
    public static final int REPORT_RETRY_MAX_TIMES = 5;                     // 最大重试次数
    /**
     * Ninety days, 7,776,000,000 ms.
     */
    public static final long REPORT_URL_LONGESTTIME = ONE_DAY_MILISECONDS * 90;                // 上报URL最新时长
    public static final int MAX_REPORT_NUM = 100;                           //最大上报数量
    /*开发者服务器相关地址*/
    public static final String BAIDU_YUN_DOMIN = "pan.baidu.com";
    public static final String YUN_PAN = "yunpan";
    public static final String GIF = "gif";
    public static final String USER_AGENT_WEB = "VivoAdSdk/1.0.0(20161212) (Android) web";
    /*相关Key*/
    public static final String KEY_GNERATEUUID = "KEY_GNERATEUUID"; //设备对应：设备ID
    public static final String KEY_LAST_REPORT_TIME = "KEY_LAST_REPORT_TIME";
    public static final String DB_NAME = "vivoadsdk.db";
    /*数据库相关*/
    public static final int DB_VERSION = 7;

    /*事件上报*/
    public static final int EVENT_TYPE_LOAD_SUCC = 0x001;
    /**
     * Load, show and click events are 1, 2 and 3; the video codes below go 4, 5 and then 9.
     */
    public static final int EVENT_TYPE_SHOW_SUCC = 0x002;
    public static final int EVENT_TYPE_CLICK_SUCC = 0x003;

    /*视频上报*/
    public static final int EVENT_TYPE_VIDEO_PALY = 0x004;
    public static final int EVENT_TYPE_VIDEO_START = 0x005;
    public static final int EVENT_TYPE_VIDEO_END = 0x009;

    /*开屏布局资源ID*/
    public class ID {
        /**
         * Stored as resource name strings, not generated integer IDs, for the splash layout and
         * its image, media, skip, countdown, tag and loaded views.
         */
        public static final String LAYOUT_STRING_ID = "vivo_ad_sdk_splash_ad_layout";
        public static final String IV_SPLASHIMAGE_STRING_ID = "vivo_ad_sdk_id_splash_img";
        public static final String IV_SPLASHMEDIA_STRING_ID = "vivo_ad_sdk_id_splash_media";
        public static final String BTN_SKIP_STRING_ID = "vivo_ad_sdk_id_splash_skip_btn";
        public static final String TV_COUNTDOWN_STRING_ID = "vivo_ad_sdk_id_splash_skip_countdown";
        public static final String TV_SPLASHTAG_STRING_ID = "vivo_ad_sdk_id_splash_tag";
        public static final String TV_WIFI_LOADED_STRING_ID = "vivo_ad_sdk_id_splash_wifi_loaded";
    }

    public enum DismissReason {
        SKIP_AD,
        COUNT_FINISH,
        CLICK_AD,
        MEDIA_ERROR
    }

    public enum AdJumpType {
        URL,
        APP,
        SELF_DEFINE
    }

    public class FileTag {
        /**
         * Codes run from 1 to 7 with no gaps.
         */
        public static final int BIG_PIC = 0x001;
        public static final int SMALL_PIC = 0x002;
        public static final int MULTI_PICS = 0x003;
        public static final int STATIC_PIC = 0x004;
        public static final int PIC_AND_VIDEO = 0x005;
        public static final int VIDEO = 0x006;
        public static final int VIDEO_FULL_SCREEN = 0x007;
    }

    /**
     * Unlike the other holders this is a static nested class; either way its constant is read
     * through the class name.
     */
    public static class ServerStatus {
        public static final int OK = 0x001;
    }

    public static final int SDK_VERSION = 2401;

    public static final int INTERVALS_BETWEEN_REPORT   = 100; //ms

    /**
     * @class ReportUrlType
     * @describe 上报URL类型
     */
    public class ReportUrlType {
        /**
         * Shift binds tighter than OR, so the values are 1, 2, 3, 5 and 9; click's value 3 shares
         * bits with both load and show, so these act as distinct codes, not as combinable flags.
         */
        public static final int TYPE_LOAD = 1;           //load
        public static final int TYPE_SHOW = 1 << 1;      //show
        public static final int TYPE_CLICK = 1 << 1 | 1; //click
        public static final int TYPE_VIDEO_START = 1 << 2 | 1; //video_start
        public static final int TYPE_VIDEO_END = 1 << 3 | 1;   //video_end
    }

    public class ReportUrlLevel {
        public static final int LEVEL_AD_PLATFORM = 0x01;
        public static final int LEVEL_MONITOR     = 0x02;
    }

    public class ADStyle {
        /**
         * Values 1, 2, 3, 5 and 7; 4 and 6 are unassigned.
         */
        public static final int WEB = 0X001;
        public static final int APP = 0X002;
        public static final int BRAND = 0X003;
        public static final int JS_WEB = 0X005;
        public static final int SELF_DEFINE = 0X007;
    }

    public class ADPlayType {
        public static final int FULL_SCREEN = 0X000;
        public static final int NOT_FULL_SCREEN = 0X001;
    }

    public class ADShowType {
        public static final int CACHE_SHOW = 0X000;
        public static final int REAL_TIME_SHOW = 0X001;
    }

    public class AdType {
        /**
         * Codes 1, 2, 3 and 6; 4 and 5 are unassigned here.
         */
        public static final int INFOSTREAM = 0x001;
        public static final int SPLASH = 0x002;
        public static final int BANNER = 0x003;
        public static final int LOCKSCREEN = 0x006;
    }


    /*数据库相关*/

    public class TableReportAdSerialStr {
        /**
         * Each Table holder pairs a table name with its column name strings, and these strings are
         * the names the database itself uses.
         */
        public static final String TABLE_NAME = "vivo_report_ad_serial_str";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_SERIAL_STR = "serial_str";
        public static final String COLUMN_REPORT_TYPE = "report_type";
        public static final String COLUNM_CREATE_TIME = "create_time";
    }

    public class TableReportUrl {
        public static final String TABLE_NAME = "vivo_report_url";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_URL = "url";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_TIMESTAMP = "timestamp";

        public static final String COLUMN_PLAY_MODE = "play_mode";
        public static final String COLUMN_PLAY_PROGRESS = "play_progress";
        public static final String COLUMN_PLAY_DURATION = "play_duration";
        public static final String COLUMN_TOUCH_X         = "touch_x";
        public static final String COLUMN_TOUCH_Y         = "touch_y";

        public static final String COLUMN_RETRY_TIME = "retry_time";
        public static final String COLUMN_REPORT_FLAG = "report_flag";
        public static final String COLUMN_LEVEL = "level";
        public static final String COLUMN_CREATE_TIME = "create_time";
    }

    public class TableMaterialTask {
        public static final String TABLE_NAME = "vivo_material_task";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_MATERIAL_URL = "material_url";
        public static final String COLUMN_CREATE_TIME = "create_time";
    }


    public class TableADInterval {
        public static final String TABLE_NAME = "vivo_ad_interval";
        public static final String COLUMN_ID_INTERVAL = "id_interval";
        public static final String COLUMN_AD_ID = "ad_id";
        public static final String COLUMN_AD_VALIDATE_FROM = "ad_validate_from";
        public static final String COLUMN_AD_VALIDATE_END = "ad_validate_end";
        /**
         * This table's creation column is "ad_create_time", not "create_time" as in the other
         * tables.
         */
        public static final String COLUMN_CREATE_TIME = "ad_create_time";
    }


    /**
     * @describe table name: ad data table
     */
    public class TableAD {
        public static final String TABLE_NAME = "vivo_ad";

        public static final String COLUMN_ID = "id";
        public static final String COLUMN_AD_UUID = "ad_uuid";
        public static final String COLUMN_AD_TYPE = "ad_type";
        public static final String COLUMN_POSTION_ID = "position_id";
        public static final String COLUMN_AD_FILE_TAG = "file_tag";
        public static final String COLUMN_AD_STYLE = "ad_style";
        public static final String COLUMN_REPORT_IDS = "reprot_ids";
        public static final String COLUMN_PRIORITY = "priority";
        /**
         * Column strings can differ from constant names: COLUMN_VALIDATE_END is "validate_max_end"
         * and COLUMN_VALIDATE_FROM is "validate_min_from".
         */
        public static final String COLUMN_VALIDATE_END = "validate_max_end";
        public static final String COLUMN_VALIDATE_FROM = "validate_min_from";
        public static final String COLUMN_TOKEN = "token";
        public static final String COLUMN_LINK_URL = "link_url";
        public static final String COLUMN_CLICK_REDIRECT = "click_redirect";
        public static final String COLUMN_DEEPLINK = "deep_link";
        public static final String COLUMN_APP_INFO = "app_info";
        public static final String COLUMN_MATERIAL = "materials";
        public static final String COLUMN_JUMP_BUTTON = "jump_button";
        public static final String COLUMN_LOAD_TIMESTAMP = "load_timestamp";
        public static final String COLUMN_SHOW_TIMESTAMP = "show_timestamp";
        public static final String COLUMN_CLICK_TIMESTAMP = "click_timestamp";
        public static final String COLUMN_AD_TAG = "ad_tag";
        public static final String COLUMN_DELETE_FLAG = "deleted";
        public static final String COLUMN_ABANDON_FLAG = "abandon";
        public static final String COLUMN_WEBVIEW_TYPE = "webview_type";
        public static final String COLUMN_SHOW_TIME_DELAY = "show_time_delay";
        public static final String COLUMN_SKIP_COUNTDOWN_DELAY = "skip_countdown_delay";
    }
}
