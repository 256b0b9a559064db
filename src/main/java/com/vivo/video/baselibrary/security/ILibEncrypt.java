package com.vivo.video.baselibrary.security;

/**
 * Encrypt sign interface
 */

public interface ILibEncrypt {
    /**
     * Produces the signature for signStr; EncryptFacade forwards every getSign call here.
     */
    String getSign(String signStr);
}
