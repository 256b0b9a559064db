/*
 * Failure passed to INetCallback.onFailure, carrying an error code, a message and optional raw
 * data. The shorter constructors default the message to an empty string and the data to null.
 */
package com.vivo.video.netlibrary;

public class NetException extends Exception {

    private int mErrorCode;
    private String mErrorMsg;
    private String mData;

    public NetException(int code) {
        this(code, "", null);
    }

    public NetException(int code, String errorMsg) {
        this(code, errorMsg, null);
    }

    public NetException(int code, String errorMsg, String data) {
        this.mErrorCode = code;
        this.mErrorMsg = errorMsg;
        this.mData = data;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public String getData() {
        return mData;
    }

    @Override
    public String toString() {
        return "NetException{" +
                "errorCode=" + mErrorCode +
                ", errorMsg='" + mErrorMsg + '\'' +
                ", data='" + mData + '\'' +
                '}';
    }
}
