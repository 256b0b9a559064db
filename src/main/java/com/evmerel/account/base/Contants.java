/*
 * Gathers the constants the account code shares: server endpoints, request and JSON field names,
 * intent, bundle and preference keys, handler message ids, dialog and request codes,
 * password-check results and server status codes. The class is abstract and declares no methods.
 * It implements HttpResponed, so a concrete subclass inherits every constant and must supply
 * whatever that interface requires. All fields are static final compile-time constants except
 * TEST_FLAG, a mutable static shared by every reader.
 */
package com.evmerel.account.base;

/**
 * Being abstract, it is never created directly; constants are read as Contants.NAME, or by simple
 * name inside subclasses.
 */
public abstract class Contants implements HttpResponed {
	public static final String CHECK_PWDCONFLICT_PASSWORDKEY = "p";
	/**
	 * These String and numeric fields are compile-time constants, so javac copies their values
	 * into calling classes; after changing one, rebuild those classes or they keep the old value.
	 */
	public static final String USRSYS_DOMAIN = "https://usrsys.example";
	public static final String DOMAIN_NAME = "/v2";
	/**
	 * Endpoints are joined from the pieces above: this one appends its path straight to
	 * USRSYS_DOMAIN, while the next two insert DOMAIN_NAME first, so editing DOMAIN_NAME moves
	 * only those two.
	 */
	public static final String ACCOUNT_V3S2_PWDCHECK_GETVIVOTOKEN_URL = USRSYS_DOMAIN
			+ "/v3s2/pwdCheck/getVivotoken";
	public static final String ACCOUNT_GET_ACCOUNT_INFO_URL = USRSYS_DOMAIN
			+ DOMAIN_NAME + "/main/user/show";
	public static final String ACCOUNT_VARIFYASSWORD_URL = USRSYS_DOMAIN
			+ DOMAIN_NAME + "/main/verifyPwd";

	public static final String ACCOUNT_TYPE = "BBKOnLineService";
	public static final String ACCESS_TOKEN = "access_token";
	public static final String CONTENT_TYPE = "text/html; charset=UTF-8";
	/**
	 * The integer form matches VERSION_CODE_VAL with the dots dropped, 1.3.13 giving 1313, so the
	 * two change together.
	 */
	public static final String VERSION_CODE_VAL_INT = "1313";
	public static final String VERSION_CODE_VAL = "1.3.13";

	/**
	 * The three cuser keys are distinct strings, so each holds its own entry.
	 */
	public static final String KEY_CONF_TYPE = "key_conf_type";
	public static final String KEY_CONF_USER = "cuser";
	public static final String KEY_CONF_USER1 = "cuser1";
	public static final String KEY_CONF_USER2 = "cuser2";
	public static final String KEY_CONF_INFO = "key_conf_info";
	public static final String KEY_CONF_INFOLIST = "key_conf_infolist";
	public static final String KEY_CONFIRM_INFO_TYPE = "key_confirm_info_type";
	public static final String KEY_MERGED_TYPE = "mtype";

	/**
	 * These reuse 1 and 2 for name and email, the same values as TYPE_LOGIN_CONF_NAME and
	 * TYPE_LOGIN_CONF_EMAIL below.
	 */
	public static final int CONFIRM_INFO_TYPE_NAME = 1;
	public static final int CONFIRM_INFO_TYPE_EMAIL = 2;

	// 登录（包括自动登录）由合并账户引起的确认弹窗类型
	public static final int TYPE_LOGIN_CONF_NAME = 1;
	public static final int TYPE_LOGIN_CONF_EMAIL = 2;
	/**
	 * 3 and 4 cover the name-and-email and name-or-email cases, so the login confirmation types
	 * run 1 to 4 without gaps.
	 */
	public static final int TYPE_LOGIN_CONF_NAME_AND_EMAIL = 3;
	public static final int TYPE_LOGIN_CONF_NAME_OR_EMAIL = 4;
	// 登录（包括自动登录）由安全验证导致的弹窗,安全验证忘记密码需要类型
	public static final int TYPE_FIND_CONF_EMAIL = 5;
	/**
	 * The find types continue from 5 but put email before name, the reverse of the login pair,
	 * where name is 1 and email 2.
	 */
	public static final int TYPE_FIND_CONF_NAME = 6;

	public static final String PCS_LOGINED = "pcs_logined";
	public static final String PCS_TOKEN = "pcstoken";

	public static final String KEY_NEED_CHANGE_PWD = "key_need_change_pwd";
	public static final String KEY_PHONE_NUM = "key_phone_num";
	public static final String KEY_EMAIL = "key_email";
	public static final String KEY_REGISTRATION_RESULT = "RegistrationResult";

	public static final String KEY_LOGIN_RESULT = "LoginResult";
	public static final String KEY_ACCOUNT_NAME = "authAccount";
	public static final String KEY_ACCOUNT_TYPE = "utype";

	/**
	 * ACCOUNT_TYPE_VIVO and ACCOUNT_TYPE_BBS are ints 1 and 2, unlike the String ACCOUNT_TYPE near
	 * the top.
	 */
	public static final int ACCOUNT_TYPE_VIVO = 1;
	public static final int ACCOUNT_TYPE_BBS = 2;

	public static final String KEY_ACCOUNT_PASSWORD = "password";
	/**
	 * KEY_PASSWORD has the same string as KEY_ACCOUNT_PASSWORD, so both names read and write one
	 * entry.
	 */
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_ACCOUNT_AUTHTOKEN = "authtoken";
	public static final String KEY_ACCOUNT_ID = "accountId";
	public static final String KEY_ACCOUNTNUM = "accountNum";
	public static final String KEY_ACCOUNT_EMAIL = "accountEmail";
	public static final String KEY_USERNAME = "key_username";
	public static final String KEY_UPDATE_USERNAME = "key_update_username";
	public static final String KEY_NICKNAME = "nickname";

	public static final String KEY_ACTIVITY_RESULT_DATA = "key_activity_result_data";
	/**
	 * 1000 differs from REQUEST_CODE_SET_NEWTWORK, which is 100, so a result handler can tell the
	 * two requests apart by code.
	 */
	public static final int REQUEST_CODE_SOLVE_CONF = 1000;
	// 外部保存账户信息的preference
	public static final String PREFERENCES_VIVO_BASE_ACCOUNT = "VivoBaseAccount";

	public static final String KEY_NORMAL_USER = "user";

	public static final String TYPE = "type";
	/**
	 * The message ids below are offsets from MSG_BASE and run 1 to 51 with no value repeated:
	 * MSG_LOGIN is 0 + 1 = 1 and MSG_REQUEST_ERROR is 0 + 48 = 48. Changing MSG_BASE shifts them
	 * all at once.
	 */
	public static final int MSG_BASE = 0;
	public static final int MSG_LOGIN = MSG_BASE + 1;
	public static final int MSG_LOGIN_SUCCESS = MSG_BASE + 2;
	public static final int MSG_LOGIN_FAILED = MSG_BASE + 3;
	public static final int MSG_GET_PCSTOKEN_SUCCESS = MSG_BASE + 4;
	public static final int MSG_GET_PCSTOKEN_FAILED = MSG_BASE + 5;
	public static final int MSG_GET_PCSTOKEN_CANCELED = MSG_BASE + 6;
	public static final int MSG_REGISTE_ACCOUNT = MSG_BASE + 7;
	public static final int MSG_UPDATE_ACCOUNT = MSG_BASE + 8;
	public static final int MSG_REGISTE_ACCOUNT_SUCCESS = MSG_BASE + 9;
	public static final int MSG_REGISTE_ACCOUNT_FAILED = MSG_BASE + 10;
	public static final int MSG_UPDATE_ACCOUNT_SUCCESS = MSG_BASE + 11;
	public static final int MSG_UPDATE_ACCOUNT_FAILED = MSG_BASE + 12;
	public static final int MSG_NETWORK_CONNECT_FAILED = MSG_BASE + 13;
	public static final int MSG_SAVE_PCSTOKEN_SUCCESS = MSG_BASE + 14;
	public static final int MSG_SAVE_PCSTOKEN_FAIL = MSG_BASE + 15;
	public static final int MSG_REGISTE_USERNAME_ILLEGAL = MSG_BASE + 16;
	public static final int MSG_REGISTE_CIMMIT_INFO_SUCCESS = MSG_BASE + 17;
	public static final int MSG_REGISTE_CIMMIT_INFO_FAILED = MSG_BASE + 18;
	public static final int MSG_CIMMIT_VERIFY_CODE = MSG_BASE + 19;
	public static final int MSG_GET_VERIFY_CODE = MSG_BASE + 20;
	public static final int MSG_GET_VERIFY_CODE_SUCCESS = MSG_BASE + 21;
	public static final int MSG_GET_VERIFY_CODE_FAILED = MSG_BASE + 22;
	public static final int MSG_BIND_EMAIL = MSG_BASE + 23;
	public static final int MSG_BIND_EMAIL_SUCCESS = MSG_BASE + 24;
	public static final int MSG_BIND_EMAIL_FAILED = MSG_BASE + 25;
	public static final int MSG_UPLOAD_AVATAR = MSG_BASE + 26;
	public static final int MSG_COMMIT_SUCCESS = MSG_BASE + 27;
	public static final int MSG_COMMIT_FAILED = MSG_BASE + 28;
	public static final int MSG_BIND_PHONE = MSG_BASE + 29;
	public static final int MSG_BIND_PHONE_SUCCESS = MSG_BASE + 30;
	public static final int MSG_BIND_PHONE_FAILED = MSG_BASE + 31;
	public static final int MSG_COMMIT_VERIFY_CODE_SUCCESS = MSG_BASE + 32;
	public static final int MSG_COMMIT_VERIFY_CODE_FAILED = MSG_BASE + 33;
	public static final int MSG_GET_ACCOUNT_INFO_SUCCESS = MSG_BASE + 34;
	public static final int MSG_GET_ACCOUNT_INFO_FAILED = MSG_BASE + 35;
	public static final int MSG_GET_QUESTION_SUCCESS = MSG_BASE + 36;
	public static final int MSG_GET_QUESTION_FAILED = MSG_BASE + 37;
	public static final int MSG_VERIFY_PASSWORD = MSG_BASE + 38;
	public static final int MSG_VERIFY_PASSWORD_SUCCESS = MSG_BASE + 39;
	public static final int MSG_VERIFY_PASSWORD_FAILED = MSG_BASE + 40;
	public static final int MSG_NO_UUID_ERROR = MSG_BASE + 41;
	public static final int MSG_ACCOUNT_CONF = MSG_BASE + 42;
	public static final int MSG_MERGE_SUCCESS = MSG_BASE + 43;
	public static final int MSG_VERFIFY_EMAIL_SUCCESS = MSG_BASE + 44;
	public static final int MSG_MERGE_BIND_EMAIL_SUCCESS = MSG_BASE + 45;
	public static final int MSG_ACCOUNT_NUM_EXIST = MSG_BASE + 46;
	public static final int MSG_COMMIT_FAILED_NOT_SHOW = MSG_BASE + 47;
	public static final int MSG_REQUEST_ERROR = MSG_BASE + 48;
	public static final int MSG_CHECK_PWDCONFLICT_SUCCESS = MSG_BASE + 49; // 验证冲突密码
	public static final int MSG_TEMP_LOGIN_SUCCESS = MSG_BASE + 50; // 临时登录成功
	public static final int MSG_NETWORK_GET_MSGSTSTE_CONNECT_FAILED = MSG_BASE + 51;

	/**
	 * DLG_LOADING is 0, the same as MSG_BASE, and DLG_NO_NETWORK is 100, equal to
	 * REQUEST_CODE_SET_NEWTWORK. These values tell items apart only within their own group.
	 */
	public static final int DLG_LOADING = 0;
	public static final int DLG_CHECK_EMAIL = 1;
	public static final int DLG_NO_NETWORK = 100;

	/**
	 * ID_ values are 0, 1 and 2, one for each kind of account identifier.
	 */
	public static final int ID_PHONE_NUM = 0;
	public static final int ID_EMAIL = 1;
	public static final int ID_USERNAME = 2;

	public static final int REQUEST_CODE_SET_NEWTWORK = 100;

	public static final int HTTP_RECONNECT_TIME_NO_RETRY = 0;
	public static final int HTTP_RECONNECT_TIME = 1;

	/**
	 * Password modes are not declared in value order: SET_PASSWORD is 1, CHANGE_PASSWORD 0 and
	 * CHANGE_CONF_PASSWORD 2, so compare by name rather than relying on order.
	 */
	public static final int SET_PASSWORD = 1;
	public static final int CHANGE_PASSWORD = 0;
	public static final int CHANGE_CONF_PASSWORD = 2;

	public static final String ACTION_UPDATE_VERIFY_CODE = "android.intent.action.UPDATE_VERIFY_CODE";

	/**
	 * Success is 7, between the failure codes 1 to 6 and 8, so a result must be compared with
	 * PASSWORD_SUCCESS instead of tested for zero or for a range.
	 */
	public static final int PASSWORD_SUCCESS = 7; // 密码正确
	public static final int PASSWORD_EMPTY_WRONG = 1; // 密码为空
	public static final int PASSWORD_FORMAT_LESS_WRONG = 2; // 密码过短
	public static final int PASSWORD_FORMAT_MORE_WRONG = 3; // 密码过长
	public static final int PASSWORD_UNFINISHED = 4; // 密码初始化未完成
	public static final int PASSWORD_FORMAT_CHARACTER_WRONG = 5; // 密码为无效字符
	public static final int PASSWORD_CONFIRM_WRONG = 6; // 确认密码错误
	public static final int CONFIRM_PASSWORD_EMPTY_WRONG = 8; // 确认密码为空

	public static final int SERVER_EMAIL_EXIST = 513; // 邮箱已经被绑定
	public static final int SERVER_USERNAME_ILLEGAL = 514; // 用户名非法
	/**
	 * This is 512, the same value as SERVER_ACCOUNT_NUM_EXIST below. A switch on a stat value can
	 * use only one of them as a case label, because Java rejects duplicate case labels.
	 */
	public static final int SERVER_USERNAME_EXIST = 512; // 用户名被占用
	public static final int SERVER_REGISTER_FAILED = 511; // 注册失败
	public static final int SERVER_EMAIL_NOEXIST = 551; // 邮箱不存在
	public static final int SERVER_SENT_VERIFY_CODE_FAILED = 554; // 发送验证码失败

	public static final int SERVER_SENDEMAIL_FAILED = 552; // 邮件发送失败
	public static final int SERVER_ACCOUNT_NUM_EXIST = 512; // 帐号被占用
	public static final int SERVER_VERIFY_PASSWORD_FAILED = 522; // 密保问题匹配错误
	public static final int SERVER_STAT_SMS_ERROR = 404; // 短信验证码错误
	public static final int SERVER_LOGIN_PWDERROR = 400; // 登陆密码错误
	public static final int SERVER_STAT_NICKNAME_ERROR = 440;
	public static final int SERVER_STAT_TOKEN_INVALID_ORGINAL = 441; // token检测无效
	public static final int SERVER_STAT_SUCCESS = 200; // 目标服务器请求成功
	/**
	 * Two constants share the token-invalid comment: 441 above and this 20002, which lies outside
	 * the three-digit range of the others.
	 */
	public static final int SERVER_STAT_TOKEN_INVALID = 20002; // token检测无效

	/**
	 * TAG_ACCOUNT_ACCESS_TOKEN, TAG_ACCOUNT_TOKEN and TAG_ACCOUNT_AUTHTOKEN repeat the strings of
	 * ACCESS_TOKEN, TOKEN and KEY_ACCOUNT_AUTHTOKEN, so either name of a pair refers to the same
	 * field.
	 */
	public static final String TAG_ACCOUNT_ACCESS_TOKEN = "access_token";
	public static final String TAG_ACCOUNT_NAME_TYPE = "accountNameType";
	public static final String TAG_ACCOUNT_NUM = "account";
	public static final String TAG_ACCOUNT_TOKEN = "token";
	public static final String TAG_ACCOUNT_AUTHTOKEN = "authtoken";
	public static final String TAG_ACCOUNT_ID = "id";

	public static final String TAG_PHONE_PWD = "accountpwd";
	public static final String TAG_PHONE_NUM = "phonenum";
	public static final String TAG_EMAIL = "email";
	public static final String TAG_NAME = "name";
	/**
	 * vivoToken here and vivotoken on the next line differ only in case; Java string comparison is
	 * case-sensitive, so they name different fields.
	 */
	public static final String TAG_VIVO_TOKEN = "vivoToken";
	public static final String TAG_ACCOUNT_VIVO_TOKEN = "vivotoken";
	public static final String TAG_STAT = "stat";
	public static final String TAG_MESSAGE = "msg";
	public static final String TAG_GATE_WAY = "gateway";
	public static final String TAG_SYSTEM_QUESTION = "sysquestion";
	public static final String TAG_ANSWER = "answer";
	public static final String TAG_QUESTION = "question";
	public static final String TAG_QUESTIONS = "questions";
	public static final String TAG_HAS_PHONENUM = "hasPhoneNum";
	public static final String TAG_HAS_EMAIL = "hasEmail";
	public static final String TAG_HAS_PWDPRO = "hasPwdPro";
	public static final String TAG_LOCALE = "locale";
	public static final String TAG_NEW_PASSWORD = "newpwd";
	public static final String TAG_OPEN_ID = "openid";
	public static final String TAG_MAIN_OPEN_ID = "mainopenid";
	public static final String TAG_USERID = "userid";
	public static final String TAG_AVATAR_URL = "avatarURL";
	public static final String TAG_MERGEABLE = "mergeable";
	public static final String TAG_UPPWD = "uppwd";
	public static final String TAG_VISITOR = "visitor";
	public static final String TAG_UPEMAIL = "upemail";
	public static final String TAG_SUBINFO = "subinfo";
	public static final String KEY_SUBACCOUNTID = "subid";
	/**
	 * TAG_SUBID and KEY_SUBACCOUNTID above hold the same string, subid.
	 */
	public static final String TAG_SUBID = "subid";
	
	public static final String TAG_ISFORCEUPGRADE = "isForceUpgrade";	//判断是否有自定义升级
	public static final String TAG_ISREMINDUPGRADE = "isRemindUpgrade";
	public static final String TAG_NOTIFY_MSG = "notify_msg";		//是否在状态栏必示通知信
	public static final String TAG_REPORTACTIVATE = "reportActivate";	//激活 
	public static final String TAG_REPORTFIRSTLOGIN = "reportFirstLogin";//登录
	public static final String TAG_FILE = "file";
	public static final String TAG_NUM = "num";
	public static final String TAG_NUMBER = "number";
	
	public static final String TAG_NEED_NOTIFY = "needNotify";

	/**
	 * Together with 600 to 603 below, these fill 600 to 610 with no value repeated.
	 */
	public static final int LOGIN_ASSIST_USE_NAME = 604;
	public static final int LOGIN_ASSIST_USE_EMAIL = 605;
	public static final int LOGIN_ASSIST_USER_FROM = 606;
	public static final int UPDATE_NAME_BUT_CANNOT_MERGE = 607;
	public static final int UPDATE_EMAIL_BUT_CANNOT_MERGE = 608;
	public static final int UPDATE_NAME_EMAIL_BUT_CANNOT_MERGE = 609;
	public static final int MERGED_VERFIFY_EMAIL = 610;

	public static final int MERGE_ONLY = 600;
	public static final int MODIFY_NAME_OR_MERGE = 601;
	public static final int MODIFY_EMAIL_OR_MERGE = 602;
	public static final int MODIFY_NAME_EMAIL_OR_MERGE = 603;

	public static final String TAG_UUID = "uuid";
	public static final String TAG_MERGED_ID = "mid";
	public static final String TAG_MERGED_PWD = "mpwd";

	/**
	 * Login results are 0 for success, -1 for the default error, and 1, 2 and 4 for specific
	 * cases; no constant in this group takes 3.
	 */
	public static final int ACCOUNT_LOGIN_SUCCESS = 0;
	public static final int ACCOUNT_LOGIN_EMPTY_ERROR = 1;
	public static final int ACCOUNT_LOGIN_NO_NETWORK_ERROR = 2;
	public static final int ACCOUNT_LOGIN_DEFAULT_ERROR = -1;
	public static final int ACCOUNT_RELOGIN = 4;

	/**
	 * Login modes are plain values 0 to 3, not bit flags: VIVO_LOGIN is 0, so it cannot be
	 * combined by OR.
	 */
	public static final int VIVO_LOGIN = 0;
	public static final int PCS_LOGIN = 1;
	public static final int VIVO_PCS_LOGIN = 2;
	public static final int VIVO_AUTO_LOGIN = 3;

	public static final String TEST_TAG = "TestLogTAG";
	/**
	 * TEST_FLAG is the only non-final field and starts false; assigning it anywhere changes it for
	 * every reader in the process.
	 */
	public static boolean TEST_FLAG = false;

	public static final String USER_NAME = "userName";
	public static final String PASS_WORD = "passWord";
	public static final String LOGIN_TYPE = "loginType";
	public static final String VERSION_CODE_KEY_INT = "verCodeInt";
	public static final String VERSION_CODE_KEY = "verCode";
	public static final String TOKEN = "token";
	public static final String PARAM_KEY_PASSWORD_MD5_E = "e";
	public static final String PARAM_KEY_TIME = "time";
	public static final String PARAM_KEY_INFO = "info";
	public static final String TOKEN_CS = "cs";
	public static final String TOKEN_SRC = "src";
	public static final String FROM_PHONE = "0";
	public static final String FROM_PC = "1";
	/**
	 * Thirty days in seconds: 30 * 24 * 60 * 60 = 2,592,000, computed in int and widened to long,
	 * well below int overflow.
	 */
	public static final long VALID_TIME = 30 * 24 * 60 * 60;
	// packagefrom
	public static final String PARAM_KEY_PACAKGEFROM = "pacakgefrom";
	public static final String PARAM_KEY_SDKEVENT_PACAKGEFROM = "p_n";
	public static final String PARAM_KEY_MODEL_NUMBER = "model";
	public static final String PARAM_KEY_MIEI = "imei";
	public static final String PARAM_KEY_NEW_PASSWORD = "newPwd";
	public static final String PARAM_KEY_OLD_PASSWORD = "oldPwd";
	public static final String PARAM_KEY_NEW_ACCOUNT = "newAcc";
	/**
	 * PARAM_KEY_USERNAME and PARAM_KEY_EMAIL share their strings with TAG_NAME and TAG_EMAIL.
	 */
	public static final String PARAM_KEY_USERNAME = "name";
	public static final String PARAM_KEY_EMAIL = "email";
	public static final String PARAM_KEY_ACCOUNT_NUM = "account";
	public static final String PARAM_KEY_PASSWORD = "pwd";
	public static final String PARAM_KEY_VERCODE_VALUE = "sysapk_3.2.0";
	public static final String PARAM_KEY_VERIFY_DODE = "code";
	public static final String PARAM_KEY_SERVICE_TYPE = "from";
	/**
	 * PARAM_KEY_FROM and PARAM_KEY_SERVICE_TYPE are both from, and PARAM_KEY_REQUEST_SOURCE below
	 * equals TOKEN_CS, cs, so each pair maps to one request field.
	 */
	public static final String PARAM_KEY_FROM = "from";
	public static final String PARAM_KEY_GAMEAREA = "gamearea";
	public static final String PARAM_KEY_GAMENAME = "gamename";
	public static final String PARAM_KEY_ROLENAME = "rolename";
	public static final String PARAM_KEY_ROLEPROFESSION = "roleprofession";
	public static final String PARAM_KEY_ROLELEVEL = "rolelevel";
	public static final String PARAM_KEY_PAYRECORD = "payrecord";
	public static final String PARAM_KEY_LOGIN_TIME = "loginTime";
	public static final String PARAM_KEY_REGISTER_TIME = "registerTime";
	public static final String PARAM_KEY_ALGORITHM_VERSION_LOGIN = "sVer";
	public static final String PARAM_KEY_REQUEST_SOURCE = "cs";
	public static final String PARAM_KEY_DEVICE_IP = "cip";
	public static final String PARAM_KEY_PUBLIC_KEY = "cpk";
	public static final String PARAM_KEY_VACCSIGN = "s";
	public static final String KEY_SWITCH_ACCOUNT = "switchAccount";
	public static final String KEY_TEMP_UUID = "tempUuid";
	public static final String KEY_FROM_FIND_PASSWD = "key_from_find_passwd";

	public static final String TAG_TOKEN_UPTIME = "tokenUpTime";
	public static final String KEY_SHOW_TEMPLOGIN = "showTempLogin";

	/**
	 * This key comes with two distinct string values; compare those values with equals, since ==
	 * tests identity.
	 */
	public static final String VERIFY_PCS_TOKEN_KEY = "verify_pcs_token_key";
	public static final String VALID_PCS_TOKEN_VALUE = "valid_pcs_token_value";
	public static final String INVALID_PCS_TOKEN_VALUE = "invalid_pcs_token_value";

	/**
	 * The online-service token type is ACCOUNT_TYPE with AuthToken appended.
	 */
	public static final String AUTHTOKEN_TYPE_FOR_ONLINE_SERVICE = "BBKOnLineServiceAuthToken";
	public static final String AUTHTOKEN_TYPE_FOR_PCS_ACCOUNT = "PcsAuthToken";

	/**
	 * Security levels rise with value, 0 for low to 2 for high, so a larger number means a
	 * stronger password.
	 */
	public static final int PASSWORD_SECURITY_LEVEL_LOW = 0;
	public static final int PASSWORD_SECURITY_LEVEL_MID = 1;
	public static final int PASSWORD_SECURITY_LEVEL_HIGH = 2;

	public static final String TAG_SDK_EVENT_DATA = "sdkeventdata";
}
