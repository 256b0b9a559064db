/*
 * Describes one request through a fluent builder: path, method, upload, signing, cookie, timeout,
 * retry count, key, tag, multipart data and response type. build must be called last, after any
 * removeHost call and after the global host is set, because only build computes the full URL.
 * Until then getUrl returns null.
 */
package com.vivo.video.netlibrary;

/**
 * 请求的URL配置
 */
public class UrlConfig {

    private String mUrl;
    private String mPath;
    private boolean mIsPost = false;
    private boolean mIsUpload = false;
    private boolean mIsSign = false;
    /**
     * Cleared by removeHost, or by build when the path is already absolute.
     */
    private boolean mHasHostPrefix = true;
    private boolean mNeedCookie = false;
    private int mRetryCount;
    private int mTimeout;
    private String mKey;
    private Object mTag;
    private MultipartFormData mMultipartData;
    private Class<? extends IServerResponse> mResponseType;

    public UrlConfig(String url) {
        mPath = url;
    }

    public UrlConfig usePost() {
        mIsPost = true;
        return this;
    }

    /**
     * An upload is always a POST, and Connector sends the multipart data in place of a form body.
     */
    public UrlConfig setUpload() {
        mIsUpload = true;
        mIsPost = true;
        return this;
    }

    public UrlConfig retry(int retryCount) {
        mRetryCount = retryCount;
        return this;
    }

    /**
     * Milliseconds; zero or less keeps the shared client's timeouts.
     */
    public UrlConfig timeout(int timeout) {
        mTimeout = timeout;
        return this;
    }

    public UrlConfig needCookie() {
        mNeedCookie = true;
        return this;
    }

    public UrlConfig removeHost() {
        mHasHostPrefix = false;
        return this;
    }

    /**
     * Copied with the tag into every NetResponse, so one callback can tell its requests apart.
     */
    public UrlConfig key(String key) {
        mKey = key;
        return this;
    }

    public UrlConfig tag(Object tag) {
        mTag = tag;
        return this;
    }

    public UrlConfig setMultipartFormData(MultipartFormData multipartData) {
        mMultipartData = multipartData;
        return this;
    }

    /**
     * Takes precedence over HttpGlobalConfig's response type for this request only.
     */
    public UrlConfig setResponseType(Class<? extends IServerResponse> clazz) {
        mResponseType = clazz;
        return this;
    }

    /**
     * Has effect only while a UrlEncryptPolicy is set globally.
     */
    public UrlConfig setSign() {
        mIsSign = true;
        return this;
    }

    public UrlConfig build() {
        // If the url start with "http://" or "https://" skip adding the host
        if (mPath.startsWith("http://") || mPath.startsWith("https://")) {
            mHasHostPrefix = false;
        }
        mUrl = (mHasHostPrefix ? HttpGlobalConfig.getHost() : "") + mPath;
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isPost() {
        return mIsPost;
    }

    public int getTimeout() {
        return mTimeout;
    }

    public boolean isUpload() {
        return mIsUpload;
    }

    public boolean isSign() {
        return mIsSign;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public boolean hasCookie() {
        return mNeedCookie;
    }

    public String getKey() {
        return mKey;
    }

    public Object getTag() {
        return mTag;
    }

    public MultipartFormData getMultipartFormData() {
        return mMultipartData;
    }

    public Class<? extends IServerResponse> getResponseType() {
        return mResponseType;
    }
}
