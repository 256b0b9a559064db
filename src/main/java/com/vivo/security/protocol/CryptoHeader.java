package com.vivo.security.protocol;

/**
 * The header fields of a crypto entry.
 */
public interface CryptoHeader {
    int getEncryptType();

    String getKeyToken();

    int getKeyVersion();
}
