package com.vivo.security.protocol;

/**
 * One encrypted payload with its header: set the fields and render() it, or parse received bytes
 * and read getHeader() and getBody().
 */
public interface CryptoEntry {
    byte[] getBody();

    void setBody(byte[] body);

    byte[] getEntryBytes();

    /** The parsed header, or null when the bytes held no readable one. */
    CryptoHeader getHeader();

    byte[] render();

    void setEncryptType(int encryptType);

    void setKeyToken(String keyToken);

    void setKeyVersion(int keyVersion);
}
