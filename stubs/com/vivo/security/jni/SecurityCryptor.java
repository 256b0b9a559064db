/*
 * Stand-in for the security SDK's native library (com.vivo.security.jni.SecurityCryptor), which
 * can't be had. Plain Java with the JDK's digests and ciphers and a key of its own: it holds none
 * of the real library's keys, reads raw/security_data only to see that it is there, and its
 * signature check never passes, since it has no signing certificate to compare with.
 */
package com.vivo.security.jni;

import android.content.Context;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityCryptor {
    /** This stand-in's own secret; its AES and signing keys are derived from it. */
    private static final byte[] OWN_SECRET = "stand-in security cryptor".getBytes(StandardCharsets.UTF_8);
    private static final int SECURITY_DATA_ERROR = -1;
    private static KeyPair sRsaKeyPair;

    /** 0 when the region of the data file can be read whole, else an error code. */
    public static int nativeSecurityInit(Context context, FileDescriptor fd, long offset, long length) {
        try {
            FileChannel channel = new FileInputStream(fd).getChannel();
            ByteBuffer buffer = ByteBuffer.allocate((int) length);
            long position = offset;
            int read;
            while (buffer.hasRemaining() && (read = channel.read(buffer, position)) > 0) {
                position += read;
            }
            return length > 0 && !buffer.hasRemaining() ? 0 : SECURITY_DATA_ERROR;
        } catch (Exception e) {
            return SECURITY_DATA_ERROR;
        }
    }

    /** Drops the RSA key pair; a new one is made when next asked for. */
    public static synchronized boolean nativeFreeResource() {
        sRsaKeyPair = null;
        return true;
    }

    public static byte[] nativeBase64Encrypt(byte[] data) {
        return Base64.getEncoder().encode(data);
    }

    /** Throws IllegalArgumentException on text that is not Base64. */
    public static byte[] nativeBase64Decrypt(byte[] data) {
        return Base64.getDecoder().decode(data);
    }

    /** AES with this stand-in's own key of the given bits. */
    public static byte[] nativeAesEncrypt(byte[] data, int bits) throws GeneralSecurityException {
        return aes(Cipher.ENCRYPT_MODE, ownKey(bits), data);
    }

    /** AES with the caller's key. */
    public static byte[] nativeAesEncrypt(byte[] data, byte[] key, int bits) throws GeneralSecurityException {
        return aes(Cipher.ENCRYPT_MODE, key, data);
    }

    /** Throws on data that was not encrypted with the own key (bad length or padding). */
    public static byte[] nativeAesDecrypt(byte[] data, int bits) throws GeneralSecurityException {
        return aes(Cipher.DECRYPT_MODE, ownKey(bits), data);
    }

    /** X.509 encoding of the RSA public key, made once per process. */
    public static byte[] nativeGetRsaPublicKey() throws GeneralSecurityException {
        return rsaKeyPair().getPublic().getEncoded();
    }

    /** PKCS#8 encoding of the RSA private key. */
    public static byte[] nativeGetRsaPrivateKey() throws GeneralSecurityException {
        return rsaKeyPair().getPrivate().getEncoded();
    }

    /** The app's signature is never confirmed here (see the top of this file). */
    public static boolean nativeCheckSignatures() {
        return false;
    }

    /** The first 8 bytes of HMAC-SHA256 of the text's UTF-8 bytes under the own key. */
    public static long nativeWaveStringNet(String text) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(digest("wave"), "HmacSHA256"));
        return ByteBuffer.wrap(mac.doFinal(text.getBytes(StandardCharsets.UTF_8))).getLong();
    }

    private static byte[] ownKey(int bits) throws GeneralSecurityException {
        return Arrays.copyOf(digest("aes"), bits / 8);
    }

    /** SHA-256 of the own secret with a purpose, so each use has its own key. */
    private static byte[] digest(String purpose) throws GeneralSecurityException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(OWN_SECRET);
        return digest.digest(purpose.getBytes(StandardCharsets.UTF_8));
    }

    /** AES/CBC/PKCS5Padding with an IV derived from the key. */
    private static byte[] aes(int mode, byte[] key, byte[] data) throws GeneralSecurityException {
        byte[] iv = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    private static synchronized KeyPair rsaKeyPair() throws GeneralSecurityException {
        if (sRsaKeyPair == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            sRsaKeyPair = generator.generateKeyPair();
        }
        return sRsaKeyPair;
    }
}
