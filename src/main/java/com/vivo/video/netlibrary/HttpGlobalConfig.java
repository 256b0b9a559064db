/*
 * Process-wide static settings that requests read when they are built. UrlConfig.build prepends
 * the host. EnqueueCall falls back to the response type here when a request sets none. Connector
 * consults the common-params, cookie, interceptor and signing hooks. Most setters only store a
 * value, so a change affects only requests built afterwards.
 */
package com.vivo.video.netlibrary;

import android.text.TextUtils;

import com.vivo.video.netlibrary.internal.HttpsConfig;
import com.vivo.video.netlibrary.internal.NetLog;

/**
 * Http常用配置
 */
public class HttpGlobalConfig {

    // 环境配置
    private static String sHost = "https://video.example/";
    /**
     * Default parse target, used only when a UrlConfig has no response type of its own.
     */
    private static Class<? extends IServerResponse> sResponseType;

    // 全局配置
    private static IParamsFetcher sParamsFetcher;
    /**
     * Read by Connector only for requests marked needCookie.
     */
    private static ICookieFetcher sCookieFetcher;
    private static RequestInterceptor sInterceptor;
    /**
     * Applied only to requests marked setSign; while it is null, signing is skipped even for
     * those.
     */
    private static UrlEncryptPolicy sEncPolicy;

    public static void debug(boolean on) {
        NetLog.init(on);
    }

    public static void setHost(String host) {
        HttpGlobalConfig.sHost = host;
        if (!(TextUtils.isEmpty(host) || host.charAt(host.length() - 1) == '/')) {
            HttpGlobalConfig.sHost = HttpGlobalConfig.sHost + "/";
        }
    }

    public static String getHost() {
        return sHost;
    }

    public static void setResponseType(Class<? extends IServerResponse> cls) {
        HttpGlobalConfig.sResponseType = cls;
    }

    public static Class<? extends IServerResponse> getResponseType() {
        return sResponseType;
    }

    public static void setCommonParamsFetcher(IParamsFetcher paramsFetcher) {
        HttpGlobalConfig.sParamsFetcher = paramsFetcher;
    }

    public static IParamsFetcher getCommonParamsFetcher() {
        return HttpGlobalConfig.sParamsFetcher;
    }

    public static void setCookieFetcher(ICookieFetcher cookieFetcher) {
        HttpGlobalConfig.sCookieFetcher = cookieFetcher;
    }

    public static ICookieFetcher getCookieFetcher() {
        return HttpGlobalConfig.sCookieFetcher;
    }

    public static void setTrustAllHttps(boolean trustAllHttps) {
        HttpsConfig.setTrustAll(trustAllHttps);
    }

    public static void setRequestInterceptor(RequestInterceptor interceptor) {
        HttpGlobalConfig.sInterceptor = interceptor;
    }

    public static RequestInterceptor getRequestInterceptor() {
        return HttpGlobalConfig.sInterceptor;
    }

    public static void setUrlEncryptPolicy(UrlEncryptPolicy encPolicy) {
        HttpGlobalConfig.sEncPolicy = encPolicy;
    }

    public static UrlEncryptPolicy getUrlEncryptPolicy() {
        return HttpGlobalConfig.sEncPolicy;
    }
}
