/*
 * Holds the stat key and stat values read from account SDK replies; -1 is also the fallback when a
 * reply has no stat.
 */
package com.vivo.video.app.sdk.account;

public class HostAccountError {
	static final String KEY_STAT = "stat";
	static final String KEY_MSG = "msg";

	public static final int DEFAULT_STAT_VALUE = -1;
	public static final int STAT_VALUE_ACCOUNT_INVALID = -2;  // token 失效
	public static final int STAT_VALUE_ACCOUNT_EXPIRED = 20002;  // 账号到期
	public static final int STAT_VALUE_NETWORK_ERROR = 13;
}
