package com.vivo.security;

/**
 * Error of the security SDK; the code tells what went wrong: 501 bad params, 503 not inited,
 * 504 url too long, 505/506 bad header/body, 507/508 too large, 509 bad type, 510 bad token,
 * 520 internal.
 */
public class JVQException extends Exception {
    private final int mErrorCode;

    public JVQException(String message, int errorCode) {
        super(message);
        mErrorCode = errorCode;
    }

    public JVQException(int errorCode) {
        this("security error " + errorCode, errorCode);
    }

    public JVQException(Throwable cause, int errorCode) {
        super(cause);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
