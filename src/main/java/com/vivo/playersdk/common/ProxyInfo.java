package com.vivo.playersdk.common;

import android.text.TextUtils;
import android.util.Base64;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;

/**
 * The proxy a player's HTTP requests go through, from the map given to IMediaPlayer.setProxy:
 * "host", "port", "type" ("http" or "socks", default http), and optional "username"/"password".
 * No host means a direct connection.
 */
public class ProxyInfo {

    private Proxy mProxy = Proxy.NO_PROXY;
    private String mAuthInfo;

    public void setProxy(Map<String, String> proxyInfo) {
        mProxy = Proxy.NO_PROXY;
        mAuthInfo = null;
        if (proxyInfo == null || TextUtils.isEmpty(proxyInfo.get("host"))) {
            return;
        }
        int port = 80;
        try {
            port = Integer.parseInt(proxyInfo.get("port"));
        } catch (NumberFormatException e) {
            LogEx.w("ProxyInfo", "bad proxy port: " + proxyInfo.get("port"));
        }
        Proxy.Type type = "socks".equalsIgnoreCase(proxyInfo.get("type")) ? Proxy.Type.SOCKS : Proxy.Type.HTTP;
        mProxy = new Proxy(type, InetSocketAddress.createUnresolved(proxyInfo.get("host"), port));
        String user = proxyInfo.get("username");
        if (!TextUtils.isEmpty(user)) {
            String pair = user + ":" + (proxyInfo.get("password") == null ? "" : proxyInfo.get("password"));
            mAuthInfo = "Basic " + Base64.encodeToString(pair.getBytes(), Base64.NO_WRAP);
        }
    }

    public Proxy getProxy() {
        return mProxy;
    }

    /**
     * The Proxy-Authorization value for a request to url, or null when no credentials are set.
     */
    public String getProxyAuthInfo(URL url) {
        return mProxy.type() == Proxy.Type.DIRECT ? null : mAuthInfo;
    }
}
