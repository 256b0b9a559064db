/*
 * Keeps the server host used for network calls. getDefaultHost reads it from HostStorage under one
 * key and falls back to SERVER_TEST_HOST when nothing or an empty string is stored. setDefaultHost
 * writes the host back and also hands it to HttpGlobalConfig.
 */
package com.vivo.video.app.network;

import com.vivo.video.app.storage.HostStorage;
import com.vivo.video.baselibrary.utils.StringUtils;
import com.vivo.video.netlibrary.HttpGlobalConfig;

public class HostApi {
	public static final String SERVER_RELEASE_HOST = "http://video.example";
	public static final String SERVER_TEST_HOST = "http://203.0.113.1:58080/";
	public static final String SERVER_DEV_HOST = "http://203.0.113.2:8080/";
	public static final String APP_TEST_HOST = "http://203.0.113.3:1024/m4bw1f!39/";

	private static final String TAG = "HostApi";
	/**
	 * Changing this key orphans any saved host, so getDefaultHost returns the fallback.
	 */
	private static final String SP_HOST_API = "sp_host_api_test_v4";

	/** 获取默认的服务器地址 */
	public static String getDefaultHost() {
		String host = HostStorage.getInstance().sp().getString(SP_HOST_API, null);
		return StringUtils.isNullOrEmpty(host) ? SERVER_TEST_HOST : host;
	}

	/** 设置默认的服务器地址 */
	public static void setDefaultHost(String host) {
		HostStorage.getInstance().sp().putString(SP_HOST_API, host);
		HttpGlobalConfig.setHost(host);
	}
}
