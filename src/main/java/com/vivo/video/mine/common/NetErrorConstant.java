package com.vivo.video.mine.common;

/**
 * Net Error Code
 */
public class NetErrorConstant {
    /**
     * User account invalidate.
     */
    public static final int ACCOUNT_INVALIDATE = 10009;

}
