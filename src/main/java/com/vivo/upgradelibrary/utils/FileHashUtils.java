package com.vivo.upgradelibrary.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of files and streams as lower-case hex, and the 64-bit hash the patch checks compare: the
 * first 8 bytes of the MD5 of the data, big-endian.
 */
public final class FileHashUtils {

    /** The 64-bit hash of an MD5 text; null counts as "". */
    public static long hashMd5(String md5) {
        return computeHash((md5 == null ? "" : md5).getBytes(StandardCharsets.UTF_8));
    }

    /** 0 for null data. */
    public static long computeHash(byte[] data) {
        if (data == null) {
            return 0L;
        }
        return ByteBuffer.wrap(md5().digest(data)).getLong();
    }

    /** null when the file can't be read. */
    public static String getFileMd5(String path) {
        try {
            return md5OfStream(new FileInputStream(path));
        } catch (IOException e) {
            return null;
        }
    }

    /** Reads the stream to its end and closes it; null for a null stream or a read error. */
    public static String md5OfStream(InputStream in) {
        if (in == null) {
            return null;
        }
        MessageDigest digest = md5();
        byte[] buffer = new byte[8192];
        try {
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        StringBuilder hex = new StringBuilder(32);
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The whole file, or null when it can't be read. */
    public static byte[] readFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
