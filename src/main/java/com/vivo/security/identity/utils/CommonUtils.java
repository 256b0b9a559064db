/*
 * Small helpers for the identity code: the IMEI via SystemUtils, hex text of bytes and a random
 * UUID.
 */
package com.vivo.security.identity.utils;

import android.content.Context;

import com.vivo.security.ic.SystemUtils;

import java.util.UUID;

public class CommonUtils {

    public static String getImei(Context context) {
        return SystemUtils.getImei(context);
    }

    /** Lower-case hex of the bytes, "" for null. */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                // Each byte always gives exactly two digits, e.g. 10 gives "0a" and -1 gives "ff".
                sb.append(String.format("%02x", b & 0xFF));
            }
        }
        return sb.toString();
    }

    public static String generateUUID() {
        // Random (version 4), as 36-character text with hyphens.
        return UUID.randomUUID().toString();
    }
}
