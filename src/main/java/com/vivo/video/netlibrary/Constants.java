/*
 * Negative client-side error codes that a NetException carries for failures raised on the device.
 */
package com.vivo.video.netlibrary;

public class Constants {

    // 端上错误码
    // 未知错误码，请用它来处理端上无法解析的错误
    public static int ERR_CODE_UNKNOWN = -1;
    public static int ERR_CODE_JSON_PARSE = -2;
}
