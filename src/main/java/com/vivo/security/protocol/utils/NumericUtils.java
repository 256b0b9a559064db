package com.vivo.security.protocol.utils;

/**
 * Numbers to bytes and back, low byte first.
 */
public class NumericUtils {

    public static byte[] shortToBytes(short value) {
        return toBytes(value, 2);
    }

    public static byte[] intToBytes(int value) {
        return toBytes(value, 4);
    }

    public static byte[] longToBytes(long value) {
        return toBytes(value, 8);
    }

    /** Reads up to four bytes, low byte first, as an unsigned number. */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (int i = 0; i < bytes.length && i < 4; i++) {
            value |= (bytes[i] & 0xFF) << (8 * i);
        }
        return value;
    }

    private static byte[] toBytes(long value, int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) (value >>> (8 * i));
        }
        return bytes;
    }
}
