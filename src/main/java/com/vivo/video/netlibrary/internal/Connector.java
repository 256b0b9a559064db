/*
 * Turns a UrlConfig and an input object into an OkHttp request and runs it. enqueue runs it
 * asynchronously and reports to an INetCallback on OkHttp's callback thread; execute blocks.
 * getRequest builds each request in a fixed order: interceptor, query string from common and GET
 * params, optional signature, headers, cookie, then a form or multipart body for POST. Each call
 * derives its own client from one shared OkHttpClient, so a per-request timeout does not change
 * other requests. enqueue picks how to read the body from the callback's generic type argument.
 */
package com.vivo.video.netlibrary.internal;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.vivo.video.netlibrary.Constants;
import com.vivo.video.netlibrary.HttpGlobalConfig;
import com.vivo.video.netlibrary.ICookieFetcher;
import com.vivo.video.netlibrary.INetCallback;
import com.vivo.video.netlibrary.IParamsFetcher;
import com.vivo.video.netlibrary.JsonUtils;
import com.vivo.video.netlibrary.MultipartFormData;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.netlibrary.NetResponse;
import com.vivo.video.netlibrary.RequestInterceptor;
import com.vivo.video.netlibrary.UrlConfig;
import com.vivo.video.netlibrary.UrlEncryptPolicy;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp请求链接处理器
 */
public class Connector {
    private static final String TAG = "Connector";

    private static Connector sConnector = new Connector();
    /**
     * Base client. newBuilder keeps its connection pool and dispatcher, so derived clients reuse
     * connections.
     */
    private static OkHttpClient sClient = new OkHttpClient();

    public static Connector get() {
        return sConnector;
    }

    public <T> void enqueue(final UrlConfig url,
                            Object params,
                            final INetCallback<T> cb) {
        OkHttpClient client = getClient(url);
        client.newCall(getRequest(url, params))
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        // A null callback still sends the request; only the result is dropped.
                        if (cb != null) {
                            cb.onFailure(new NetException(Constants.ERR_CODE_UNKNOWN, e.getMessage()));
                        }
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) {
                        if (cb != null) {
                            ResponseBody body = response.body();
                            if (body == null) {
                                // A missing body is reported with the unknown code and an empty
                                // message.
                                cb.onFailure(new NetException(Constants.ERR_CODE_UNKNOWN, ""));
                            } else if (!response.isSuccessful()) {
                                // An HTTP error status (404, 500 ...) is a failure, not data.
                                body.close();
                                cb.onFailure(new NetException(Constants.ERR_CODE_UNKNOWN, response.message()));
                            } else {
                                try {
                                    // The callback's type argument selects the reading. A type
                                    // containing "byte[]" reads raw bytes and one containing
                                    // "java.lang.String" reads text. EnqueueCall's anonymous
                                    // callbacks keep their type argument, which is why this lookup
                                    // works for them.
                                    String type = GenericUtils.getObjectType(cb).toString();
                                    if (type != null) {
                                        if (type.contains("byte[]")) {
                                            NetResponse<T> result;
                                            byte[] bs;
                                            // bytes() and string() read the whole body and close
                                            // it, which releases the connection.
                                            bs = body.bytes();
                                            // The raw string stays null for byte data, and a
                                            // success always carries code 0.
                                            result = new NetResponse<>(url.getUrl(), null,
                                                    (T) bs, url.getKey(), url.getTag(),
                                                    0);
                                            cb.onSuccess(result);
                                        } else if (type.contains("java.lang.String")) {
                                            NetResponse<T> result;
                                            T data;
                                            String rawString = body.string();
                                            data = (T) rawString;
                                            result = new NetResponse<>(url.getUrl(), rawString,
                                                    data, url.getKey(), url.getTag(), 0);
                                            cb.onSuccess(result);
                                        }
                                    }
                                } catch (IOException e) {
                                    // A failure while reading the body is reported with the
                                    // unknown code and an empty message.
                                    cb.onFailure(new NetException(Constants.ERR_CODE_UNKNOWN, ""));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * This call blocks, so it must not run on the main thread. It returns null on an IO failure,
     * a missing body or an HTTP error status.
     */
    public byte[] execute(final UrlConfig url, Object params) {
        byte[] data = null;

        OkHttpClient client = getClient(url);
        try {
            Response response = client.newCall(getRequest(url, params)).execute();
            ResponseBody body = response.body();
            if (body != null) {
                // The body is read in full, which closes it, before an error status discards the
                // bytes.
                data = body.bytes();
                if (!response.isSuccessful()) {
                    data = null;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    private OkHttpClient getClient(UrlConfig url) {
        OkHttpClient oldClient = sClient;
        OkHttpClient.Builder builder = oldClient.newBuilder();

        // One value sets both the connect and the read timeout. For example, timeout(5000) gives 5
        // s each, while 0 keeps the base client's values. HttpsConfig adjusts the builder last.
        if (url.getTimeout() > 0) {
            builder.connectTimeout(url.getTimeout(), TimeUnit.MILLISECONDS);
            builder.readTimeout(url.getTimeout(), TimeUnit.MILLISECONDS);
        }

        return HttpsConfig.httpsBuilder(builder).build();
    }

    private Request getRequest(final UrlConfig url, Object inputData) {

        // The interceptor runs before anything else reads RealRequest, so the encode strategy and
        // headers it sets are the ones used below.
        RealRequest realRequest = new RealRequest(url);
        RequestInterceptor interceptor = HttpGlobalConfig.getRequestInterceptor();
        if (interceptor != null) {
            interceptor.intercept(realRequest);
        }

        // Null unless build has run on the UrlConfig.
        String realUrl = url.getUrl();
        Request.Builder builder = new Request.Builder();
        // Add the common params, and the input data for get method, on the url
        String urlWithParams = realUrl + realRequest.mEncodeStrategy.encodeParams(getQueryParams(url, inputData));

        // Need encrypt for the url
        UrlEncryptPolicy encPolicy = HttpGlobalConfig.getUrlEncryptPolicy();
        // Signing needs both a global policy and setSign on this request. For POST, the form
        // params are appended to the target so the signature covers them. Only the signature
        // suffix reaches the real URL; the params themselves travel in the body.
        if (encPolicy != null && url.isSign()) {
            String targetUrl = urlWithParams;
            if (url.isPost()) {
                String rawParams = realRequest.mEncodeStrategy.encodeParams(JsonUtils.toMap(inputData));
                // The leading "?" becomes "&" only when the URL already has a query, so "u?a=1"
                // plus "?b=2" becomes "u?a=1&b=2". A lone "?" is appended as is.
                if (urlWithParams.contains("?") && rawParams.startsWith("?")) {
                    if (rawParams.length() > 1) {
                        rawParams = "&" + rawParams.substring(1, rawParams.length());
                    }
                }
                targetUrl = targetUrl + rawParams;
            }

            String encrypt = encPolicy.getEncrypt(targetUrl);
            urlWithParams += encrypt;
        }
        builder = builder.url(urlWithParams);

        if (realRequest.mHeaders != null) {
            for (Header header : realRequest.mHeaders) {
                builder.addHeader(header.getName(), header.getValue());
            }
        }

        // A cookie header is added only for needCookie requests, and only when the fetcher yields
        // a non-empty string.
        if (url.hasCookie()) {
            String cookieString = getCookieHeader();
            if (!TextUtils.isEmpty(cookieString)) {
                builder.addHeader("cookie", getCookieHeader());
            }
        }

        // A request that is not POST keeps OkHttp's default GET with no body.
        if (url.isPost()) {
            if (url.isUpload()) {
                builder.post(getMultipartPostBody(url.getMultipartFormData()));
            } else {
                builder.post(getNormalPostBody(inputData));
            }
        }

        Request request = builder.build();

        NetLog.i("+++++++++ Request [" + request.method() + "]: " + request.url());
        return request;
    }

    /**
     * Common params go in first, so a GET input key with the same name overrides the common value.
     * Null or empty keys and values are dropped from both sources.
     */
    private Map<String, String> getQueryParams(UrlConfig url, Object inputData) {
        Map<String, String> queryParams = new HashMap<>();

        IParamsFetcher requestParamsFetcher = HttpGlobalConfig.getCommonParamsFetcher();
        if (requestParamsFetcher != null && requestParamsFetcher.fetch() != null) {
            queryParams.putAll(filterEmptyMap(requestParamsFetcher.fetch()));
        }

        // Get request will add the input data into query parameters
        if (!url.isPost() && inputData != null) {
            Map<String, String> inputParams = JsonUtils.toMap(inputData);
            if (inputParams != null) {
                queryParams.putAll(filterEmptyMap(inputParams));
            }
        }

        return queryParams;
    }

    private RequestBody getNormalPostBody(Object inputData) {
        FormBody.Builder builder = new FormBody.Builder();
        // A null input or one that toMap cannot convert gives an empty form body. Entries with an
        // empty key or value are skipped.
        Map<String, String> params = JsonUtils.toMap(inputData);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    builder.add(key, value);
                }
            }
        }

        NetLog.i(">>>>> post params: " + params);
        return builder.build();
    }

    private RequestBody getMultipartPostBody(MultipartFormData data) {
        return OkHttpMultipart.getRequestBody(data);
    }

    /**
     * Joins cookies as "k1=v1; k2=v2" in the map's iteration order. It returns null without a
     * fetcher or map, and an empty string for an empty map.
     */
    private String getCookieHeader() {
        ICookieFetcher cookieFetcher = HttpGlobalConfig.getCookieFetcher();
        if (cookieFetcher == null) {
            return null;
        }

        Map<String, String> cookies = cookieFetcher.fetch();
        if (cookies == null) {
            return null;
        }

        StringBuilder buffer = new StringBuilder();
        int i = 0;
        for (Map.Entry<String, String> cookie : cookies.entrySet()) {
            if (i > 0) {
                buffer.append("; ");
            }

            String key = cookie.getKey();
            String value = cookie.getValue();
            buffer.append(key).append('=').append(value);
            i++;
        }

        return buffer.toString();
    }

    /**
     * 过滤Map中空的值
     */
    private Map<String, String> filterEmptyMap(Map<String, String> params) {
        // Builds a new map and leaves the argument unchanged.
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                result.put(key, value);
            }
        }

        return result;
    }
}
