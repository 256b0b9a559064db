package com.vivo.security.protocol.exception;

/**
 * The bytes are no entry of the expected protocol version.
 */
public class CryptoEntryParseException extends RuntimeException {
    public CryptoEntryParseException(String message) {
        super(message);
    }
}
