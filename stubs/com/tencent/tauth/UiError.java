/*
 * Stand-in for QQ's open SDK (com.tencent.tauth.UiError), which no registry serves: why a call to
 * QQ failed.
 */
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
