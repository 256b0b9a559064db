/*
 * Routes sign requests to one statically held ILibEncrypt; until setEncryptImpl supplies one,
 * getSign returns an empty string.
 */
package com.vivo.video.baselibrary.security;

/**
 * External encrypt
 */

public class EncryptFacade {
    private static ILibEncrypt sEncryptImpl;

    public static void setEncryptImpl(ILibEncrypt sEncryptImpl) {
        EncryptFacade.sEncryptImpl = sEncryptImpl;
    }

    public static String getSign(String signStr) {
        return sEncryptImpl == null ? "" : sEncryptImpl.getSign(signStr);
    }
}
