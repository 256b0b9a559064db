/*
 * Appends URL-encoded key=value pairs from a map to a base URL and turns the first separator into
 * ? when the URL has none. build checks its inputs, then combineParams does the work; the pairs
 * follow the map's iteration order.
 */
package com.vivo.upgradelibrary.network;

import android.text.TextUtils;

import com.vivo.upgradelibrary.log.LogPrinter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

/**
 * @file：UrlBuilder.java
 * @brief：将请求连接服务器的需要拼装到url中的参数组装为 ”数据1=数据值1&数据2=数据值2……“的格式
 */
public final class UrlBuilder {
    private String url = null;
    private Map params = null;
    private String charset = "UTF-8";

    public UrlBuilder(String url, Map params) {
        super();
        this.url = url;
        this.params = params;
    }

    public final String build() {
        // An empty url or a null map throws IllegalArgumentException; an empty map returns url
        // unchanged.
        if (TextUtils.isEmpty(url) || params == null) {
            throw new IllegalArgumentException(" url and params can't be null");
        }
        return combineParams();
    }

    private String combineParams() {
        final StringBuilder sb = new StringBuilder(url);
        try {
            for (final Map.Entry entry : ((Set<Map.Entry>) params.entrySet())) {
                String paramName = (String) entry.getKey();
                String paramValue = (String) entry.getValue();
                // 先编码
                if (null != paramName) {
                    // A null key or value is appended as the text null by StringBuilder.
                    paramName = URLEncoder.encode(paramName, charset);
                }
                if (null != paramValue) {
                    paramValue = URLEncoder.encode(paramValue, charset);
                }
                // 组装数据
                sb.append("&").append(paramName).append("=").append(paramValue);
            }
        } catch (final UnsupportedEncodingException e) {
            // If encoding throws, the pairs appended so far are kept and the rest are dropped.
            LogPrinter.print("CombineUrl", "not support encoding type",charset);
        }

        String url = sb.toString();
        if (true != url.contains("?")) {
            url = url.replaceFirst("&", "?");
        }
        return url;
    }
}
