/*
 * Gathers device, app, network and time fields into a new object each time create runs.
 * HostApiConfig's params fetcher calls it on every fetch and turns the result into a map.
 */
package com.vivo.video.app.network.input;

import android.os.Build;
import android.support.annotation.Keep;

import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.utils.ImsiUtils;
import com.vivo.video.baselibrary.utils.NetworkUtils;
import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.baselibrary.utils.SystemUtils;

import java.util.Locale;

@Keep
public class CommonParamsInput {
	public String vOs;  // 操作系统
	public String av;  // 操作系统版本号
	public String vName;  // 版本名称
	public String vApp;  // 版本号
	public String appName;  // 应用名称
	public String pName;  // 包名
	public String mac;  // mac地址
	public String imei;
	public String androidId;
	public String model;  // 设备名称
	public String resolution;
	public String density;
	public String dpi;
	public int net;
	public String carrier;  // 运营商
	public long t;
	public int from;	// 应用来源

	public static CommonParamsInput create() {
		CommonParamsInput commonParam = new CommonParamsInput();
		commonParam.vOs = SystemUtils.getAndroidName();
		commonParam.av = String.valueOf(Build.VERSION.SDK_INT);
		commonParam.vName = SystemUtils.getAppVersionName();
		commonParam.vApp = String.valueOf(SystemUtils.getAppVersionCode());
		commonParam.appName = "示例视频";
		commonParam.pName = SystemUtils.getAppPackageName();
		commonParam.mac = SystemUtils.getMacAddress();
		commonParam.imei = SystemUtils.getImei();
		commonParam.androidId = SystemUtils.getAndroidId();
		commonParam.model = SystemUtils.getModelName();
		commonParam.resolution = getResolution();
		commonParam.density = String.valueOf(ResourceUtils.getScreenDensity());
		commonParam.dpi = String.valueOf(ResourceUtils.getScreenDpi());
		commonParam.net = getNetType();
		commonParam.carrier = ImsiUtils.getOperator();
		// Milliseconds since the epoch, read at each create call, so t is the time the params were
		// built.
		commonParam.t = System.currentTimeMillis();
		commonParam.from = 1;
		return commonParam;
	}

	private static String getResolution() {
		int width = ResourceUtils.getScreenWidth();
		int height = ResourceUtils.getScreenHeight();
		// Locale.US keeps the digits ASCII whatever the device language; a 1080 by 2340 screen
		// gives "1080x2340".
		return String.format(Locale.US, "%dx%d", width, height);
	}

	// 将连接类型映射为服务端的网络类型值
	private static int getNetType() {
		int type = NetworkUtils.getConnectionType(GlobalContext.get());
		// Types 1 and 5 both give 14, 2 gives 1 and 4 gives 13; 3 and any other value fall to -1.
		switch (type) {
		  case 1:
		  case 5:
			return 14;
		  case 2:
		  	return 1;
		  case 4:
			return 13;
		  default:
			return -1;
		}
	}
}
