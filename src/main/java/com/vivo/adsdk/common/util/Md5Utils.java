package com.vivo.adsdk.common.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class Md5Utils {

    /**
     * Lower-case hex MD5 of the UTF-8 text; "" when it can't be computed.
     */
    public static String getMd5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
