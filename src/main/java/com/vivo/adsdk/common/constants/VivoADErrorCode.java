/*
 * Defines the inner error codes 0x00 to 0x11, one per failure cause. It also translates some of
 * them into the small codes returned to callers.
 */
package com.vivo.adsdk.common.constants;

public class VivoADErrorCode {
    //ERROR
    public static final int ERROR_SDK_PARAM = 0x00;
    public static final int ERROR_NO_NETWORK = 0x01;
    public static final int ERROR_NON_AD = 0x02;
    public static final int ERROR_RESOURCE_NOT_READY = 0x03;
    public static final int ERROR_WIDGET_NOT_IN_VISIBILITY_STATE = 0x04;

    public static final int ERROR_QUERY_MEDIA_CONFIG_ERROR = 0x05;
    public static final int ERROR_MEDIA_STATUS_FROZEN = 0x06; // 媒体冻结
    public static final int ERROR_POSITION_STATUS_FROZEN = 0x07; // 广告位冻结
    public static final int ERROR_POSITION_CONFIG_NULL = 0x08; // 广告位ID对应配置信息为空
    public static final int ERROR_POSITION_TYPE_INVALID = 0x09; // 广告类型invalid
    /**
     * Separate from the request and download timeouts 0x0d and 0x0f; only those two are translated
     * by transferErrorCode.
     */
    public static final int ERROR_TIME_OUT = 0x0a;                 // 等待返回超时
    public static final int ERROR_NO_SUITABLE_NETWORK = 0x0b;  //非wifi网络且无服务器网络锁定配置
    public static final int ERROR_AD_NOT_SUPPORT = 0x0c; // 无法展示广告
    public static final int ERROR_REQUEST_TIMEOUT = 0x0d;
    public static final int ERROR_REQUEST_FAILED = 0x0e;
    public static final int ERROR_DOWNLOAD_TIMEOUT = 0x0f;
    public static final int ERROR_DOWNLOAD_FAILED = 0x10;
    public static final int ERROR_AD_HARDAREACCELERATED = 0x11;

    /**
     * transfer inner error code to out error code
     * @return >0 : successful, -1:failed
     */
    public static int transferErrorCode(int innerErrorCode) {
        // Codes with no case, such as ERROR_NO_NETWORK or ERROR_TIME_OUT, reach the default and
        // keep -1; only six inner codes translate.
        int retErrorCode = -1;
        switch(innerErrorCode) {
            // Mapping: parameter error 0 gives 5, not-ready 3 gives 6, request timeout 0x0d gives
            // 2, request failure 0x0e gives 1, download timeout 0x0f gives 3, download failure
            // 0x10 gives 4.
            case ERROR_SDK_PARAM:
                retErrorCode =5;
                break;
            case ERROR_RESOURCE_NOT_READY:
                retErrorCode = 6;
                break;
            case ERROR_REQUEST_TIMEOUT:
                retErrorCode = 2;
                break;
            case ERROR_REQUEST_FAILED:
                retErrorCode = 1;
                break;
            case ERROR_DOWNLOAD_TIMEOUT:
                retErrorCode =3;
                break;
            case ERROR_DOWNLOAD_FAILED:
                retErrorCode = 4;
                break;
            default:
                break;
        }
        return  retErrorCode;
    }
}
