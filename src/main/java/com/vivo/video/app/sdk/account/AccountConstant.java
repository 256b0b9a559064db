/*
 * Collects string keys and numeric codes for the account SDK. The six public SDK_PARAM_ names are
 * the fields HostAccountManager requests in requestAccountInfo, and they match the JSON keys
 * HostAccountInfoBean reads.
 */
package com.vivo.video.app.sdk.account;

public class AccountConstant {
    /**系统接口返回java用户信息**/
    /**用户的虚拟唯一id标识**/
    public static final String SDK_PARAM_OPEN_ID = "openid";
    /**用户名**/
    public static final String SDK_PARAM_USER_NAME = "username";
    /**用户绑定的电子邮箱**/
    public static final String SDK_PARAM_EMAIL = "email";
    /**用户绑定的电话号码**/
    public static final String SDK_PARAM_PHONE_NUM = "phonenum";
    /**用户vivotoken**/
    public static final String SDK_PARAM_TOKEN = "vivotoken";
    /**用户真实id**/
    public static final String SDK_PARAM_UUID = "uuid";

    /**系统接口返回json数据，解析时用到的字段**/
    /**服务器返回状态码字段**/
    private static final String KEY_STAT = "stat";
    private static final String KEY_RETCODE = "retcode";
    /**服务器返回数据内容字段**/
    private static final String KEY_DATA = "data";
    private static final String KEY_MESSAGE = "message";

    /**服务器返回的成功状态**/
    private static final int RETCODE_SUCCESS = 0;

    /**
     * 登录账号信息校验登陆态失效时服务器返回的状态码以及登陆态有效时的返回码
     */
    private static long CODE_LOGIN_NEEDED = 20001;
    private static long CODE_LOGIN_EXPIRED = 20002;

    /**
     * Failure 400 and network error 13 equal HostAccountManager's VERIFY_RESULT_FAIL and
     * VERIFY_RESULT_NO_NET, but success here is -1, while the verify reply there counts 200 as
     * success.
     */
    public static final int ACCOUNT_VERIFY_PWD_SUCCESS = -1;
    public static final int ACCOUNT_VERIFY_PWD_CANCLE = 0;
    public static final int ACCOUNT_VERIFY_PWD_FAILURE = 400;
    public static final int ACCOUNT_VERIFY_PWD_NETWORK_ERROR = 13;

    //退出登陆
    public static final int ACCOUNT_STAT_LOGOUT = 1;
    public static final int ACCOUNT_STAT_LOGIN_SUCCESS = -1;
    public static final int ACCOUNT_STAT_LOGIN_CANCEL = 0;
}
