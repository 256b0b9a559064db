package com.vivo.security.protocol;

import com.vivo.security.ic.VLog;
import com.vivo.security.protocol.exception.CryptoEntryParseException;

/**
 * Makes crypto entries. V2 is the only protocol there is, so every version asked for gets it.
 */
public class CryptoEntryFactory {
    private static final String TAG = "CryptoEntryFactory";

    /** An empty entry to fill and render. */
    public static CryptoEntry getEntry(int version, boolean verifyHeader) {
        return new CryptoEntryV2(verifyHeader);
    }

    /** The entry the bytes hold; bytes that can't be parsed give an entry without header. */
    public static CryptoEntry getEntry(byte[] data, boolean verifyData) {
        try {
            return new CryptoEntryV2(data, verifyData);
        } catch (CryptoEntryParseException e) {
            VLog.w(TAG, "getEntry: " + e.getMessage());
            return new CryptoEntryV2(verifyData);
        }
    }
}
