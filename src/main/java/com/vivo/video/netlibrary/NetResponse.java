/*
 * Success result handed to INetCallback.onSuccess. It carries the requested URL, the raw response
 * text, the decoded data and a code, plus the key and tag copied from the UrlConfig. Connector
 * fills the raw text only for String callbacks, leaves it null for byte arrays, and sets the code
 * to 0.
 */
package com.vivo.video.netlibrary;

public class NetResponse<T> {

    // response结果
    private String mUrl;
    private String mRawString;
    private T mData;
    // request key
    private String mKey;
    // request tag
    private Object mTag;
    private int mCode;

    public NetResponse(String requestUrl, String rawString, T data,
                       String key, Object tag, int code) {
        this.mUrl = requestUrl;
        this.mRawString = rawString;
        this.mData = data;
        this.mKey = key;
        this.mTag = tag;
        this.mCode = code;
    }

    public void setRawString(String rawString) {
        this.mRawString = rawString;
    }

    public String getRawString() {
        return mRawString;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        this.mTag = tag;
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
    }
}
