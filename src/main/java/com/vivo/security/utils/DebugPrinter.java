/*
 * Logs byte arrays as hex through VLog, up to a given count that defaults to six, and logs a null
 * marker for null or empty arrays.
 */
package com.vivo.security.utils;

import com.vivo.security.ic.VLog;

public class DebugPrinter {
    
    private static final String TAG = Contants.PRE_AG + "DebugPrinter";
    
    public static void printShortBytes(byte[] src) {
        printShortBytes(src, 6);
    }
    
    public static void printShortBytes(byte[] src, int num) {
        if (isEmptyArray(src)) {
            VLog.i(TAG, "bytes data: null");
            return;
        }
        StringBuilder sb = new StringBuilder(20);
        for (int i = 0; i < num && i < src.length; ++i) {
            // Masking with 0xFF prints -1 as "ff"; there is no zero padding, so 10 shows as "0xa".
            sb.append("0x").append(Integer.toHexString(src[i] & 0xFF)).append(' ');
        }
        
        VLog.i(TAG, "bytes data:" + sb);
    }
    
    public static void printBytes(byte[] src) {
        if (isEmptyArray(src)) {
            VLog.i(TAG, "bytes data: null");
            return;
        }
        printShortBytes(src, src.length);
    }
    
    public static boolean isEmptyArray(byte[] array) {
        return null == array || array.length <= 0;
    }
}
