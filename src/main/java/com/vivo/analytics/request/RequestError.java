/*
 * Carries a request failure code, one of the ERROR_ constants, to listeners; only ERROR_NETWORK
 * gets a default message, set by the constructor.
 */
package com.vivo.analytics.request;

public final class RequestError {
    public static final int ERROR_NETWORK = 0;//网络错误
    public static final int ERROR_OTHER = 2;
    public static final int ERROR_RESPONSE = 1;//返回失败响应
    public static final int ERROR_UNKNOWN = -1;//未知错误
    public static final int STATUS_OK = 200;
    private int code = ERROR_UNKNOWN;
    private String message;
    /**
     * state starts at ERROR_UNKNOWN and only private members of this class can change it.
     */
    private int state = ERROR_UNKNOWN;

    public RequestError(int i) {
        this.code = i;
        // Any other code leaves message null.
        if (this.code == ERROR_NETWORK) {
            this.message = "网络异常";
        }
    }

    public final int getCode() {
        return this.code;
    }

    @SuppressWarnings("unused")
    private void setState(int i) {
        this.state = i;
    }

    @SuppressWarnings("unused")
    private int getState() {
        return this.state;
    }

    @SuppressWarnings("unused")
    private void setMessage(String str) {
        this.message = str;
    }

    @SuppressWarnings("unused")
    private String getMessage() {
        return this.message;
    }
}
