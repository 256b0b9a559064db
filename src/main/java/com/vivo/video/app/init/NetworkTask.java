/*
 * Sets the HTTP library's global settings at startup. The encryption manager is initialised first.
 * Then request and response logging is turned off, and the host, response type, common parameters,
 * cookie source and URL encryption policy are taken from the host API code.
 */
package com.vivo.video.app.init;

import android.content.Context;

import com.vivo.video.app.network.HostApi;
import com.vivo.video.app.network.HostApiConfig;
import com.vivo.video.app.sdk.security.HostEncryptManager;
import com.vivo.video.netlibrary.HttpGlobalConfig;

public class NetworkTask extends AbsInitTask {

    @Override
    public void onInit(Context context) {
        HostEncryptManager.init(context);
        HttpGlobalConfig.debug(false);                                 // false:不打印请求和返回的log
        HttpGlobalConfig.setHost(HostApi.getDefaultHost());                         // host地址
        HttpGlobalConfig.setResponseType(HostApiConfig.getServerResponseType());    // 数据返回格式
        HttpGlobalConfig.setCommonParamsFetcher(HostApiConfig.getCommonParamsFetcher());  // 通用参数
        HttpGlobalConfig.setCookieFetcher(HostApiConfig.getCookieFetcher());    // cookie获取
        HttpGlobalConfig.setUrlEncryptPolicy(HostApiConfig.getUrlEncryptPolicy());  // 是否整体加密
    }
}
