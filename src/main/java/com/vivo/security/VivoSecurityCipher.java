/*
 * Encrypts request URLs, POST parameter maps and raw bytes, and decrypts responses, using the
 * native AES routine in SecurityCryptor and a CryptoEntry envelope. aesEncryptBinary wraps native
 * ciphertext in an entry whose header holds key version 2, encrypt type 5 and a key token built
 * from the package name. aesDecryptBinary accepts an entry only when those same header fields
 * match. The URL and POST methods pass their text through aesEncryptBinary and then Base64-encode
 * it into a jvq_param value; aesDecryptResponse reverses that path. Every public method requires
 * MobileAgentManager to report initialization, or fails with 503.
 */
package com.vivo.security;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.security.ic.VLog;
import com.vivo.security.jni.SecurityCryptor;
import com.vivo.security.protocol.CryptoEntry;
import com.vivo.security.protocol.CryptoEntryFactory;
import com.vivo.security.protocol.CryptoHeader;
import com.vivo.security.utils.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * AES对称加密/解密数据(数据可以是三种类型 url/post body/二进制数据) 1.调用MobileAgentManager初始化，获得AES密钥
 *
 */
public class VivoSecurityCipher {
    /**
     * Passed as the key-length argument to both nativeAesEncrypt and nativeAesDecrypt, so the two
     * directions use the same value.
     */
    public final static int AES_KEY_LENGTH_128 = 128;
    private static final String ENCRYPT_URL_FORMAT = "%s?jvq_param=%s";
    /**
     * An encrypted URL longer than 2048 characters is rejected with code 504.
     */
    private static final int URL_MAX_LEN = 2048;
    private Context mContext;

    /**
     * 对称加密构造函数
     */
    public VivoSecurityCipher(Context context) {
        if (context != null) {
            this.mContext = context.getApplicationContext();
        }
    }

    /**
     * 请求url内容加密
     */
    public String aesEncryptUrl(String url) throws JVQException {
        if (TextUtils.isEmpty(url)) throw new JVQException("invalid input params!", 501);

        if (!MobileAgentManager.getInstance().checkInited()) {
            throw new JVQException("not inited or init failed!", 503);
        }
        try {
            // If either the base or the parameter string comes back empty, the URL is returned as
            // given, unencrypted.
            String baseUrl = CommonUtils.getBaseUrl(url);
            String requestParams = CommonUtils.encodeParameters(url, null);
            if (TextUtils.isEmpty(requestParams) || TextUtils.isEmpty(baseUrl)) {
                VLog.w(MobileAgentManager.TAG, "request params(or baseUrl) of url is empty, return url!");
                return url;
            }
            byte[] encryptData = aesEncryptBinary(requestParams.getBytes("utf-8"));
            byte[] encodeData = SecurityCryptor.nativeBase64Encrypt(encryptData);
            String encodeUrl = String.format(ENCRYPT_URL_FORMAT, baseUrl, new String(encodeData, "US-ASCII"));
            if (TextUtils.isEmpty(encodeUrl) || encodeUrl.length() > URL_MAX_LEN) {
                VLog.w(MobileAgentManager.TAG, "url is invalid or encodeUrl > " + URL_MAX_LEN + "!");
                throw new JVQException("encrypt url length > " + URL_MAX_LEN + "!", 504);
            }
            return encodeUrl;
        } catch (Exception e) {
            VLog.e(MobileAgentManager.TAG, "aesEncryptUrl", e);
            // A JVQException from inside, such as 504 above or 507 from aesEncryptBinary, keeps
            // its code; any other exception becomes 520.
            if (e instanceof JVQException) throw (JVQException) e;
            throw new JVQException(520);
        }
    }

    /**
     * 请求post参数加密， 加密后的结果 key 为 jvq_param
     */
    public Map<String, String> aesEncryptPostParams(final Map<String, String> params) throws JVQException {
        if (params == null || params.size() == 0) throw new JVQException("invalid input params!", 501);

        if (!MobileAgentManager.getInstance().checkInited()) {
            throw new JVQException("not inited or init failed!", 503);
        }
        try {
            // The whole map is flattened by CommonUtils.joinMapString and encrypted as one unit,
            // so the result has a single jvq_param entry and none of the original keys.
            byte[] encryptBytes = aesEncryptBinary(CommonUtils.joinMapString(params, false, true).getBytes("utf-8"));
            byte[] encodeData = SecurityCryptor.nativeBase64Encrypt(encryptBytes);
            Map<String, String> result = new HashMap<String, String>();
            result.put("jvq_param", new String(encodeData, "US-ASCII"));
            return result;
        } catch (Exception e) {
            VLog.e(MobileAgentManager.TAG, "aesEncryptPostParams", e);
            if (e instanceof JVQException) throw (JVQException) e;
            throw new JVQException(520);
        }
    }

    /**
     * 响应解密
     */
    public String aesDecryptResponse(String content) throws JVQException, UnsupportedEncodingException {
        if (TextUtils.isEmpty(content)) throw new JVQException("invalid input params!", 501);

        if (!MobileAgentManager.getInstance().checkInited()) {
            throw new JVQException("not inited or init failed!", 503);
        }
        try {
            // Expects ASCII Base64 text of a CryptoEntry; header and body errors from
            // aesDecryptBinary keep their 505–510 codes through the rethrow below.
            byte[] decodeBytes = SecurityCryptor.nativeBase64Decrypt(content.getBytes("US-ASCII"));
            byte[] decryptData = aesDecryptBinary(decodeBytes);
            return new String(decryptData, "utf-8");
        } catch (Exception e) {
            VLog.e(MobileAgentManager.TAG, "aesDecryptResponse", e);
            if (e instanceof JVQException)
                throw new JVQException(e.getMessage(), ((JVQException) e).getErrorCode());
            throw new JVQException(520);
        }
    }

    /**
     * 二进制数据aes加密，如果data为null， 抛出JVQException异常，错误码为501
     */
    public byte[] aesEncryptBinary(byte[] data) throws JVQException {
        VLog.d(MobileAgentManager.TAG, "start aesEncryptBinary");
        long startTime = System.currentTimeMillis();
        if (data == null) throw new JVQException("invalid input params!", 501);

        // The limit is 10 * 1024 * 1024 = 10485760 bytes; input of exactly that length passes, and
        // one byte more gives 507.
        if (data.length > 10 * 1024 * 1024) throw new JVQException("input length > 10M",
                507);

        if (!MobileAgentManager.getInstance().checkInited()) {
            throw new JVQException("not inited or init failed!", 503);
        }
        // The entry is obtained before the try block, so an exception from the factory is not
        // converted to 520.
        CryptoEntry cryptoEntry = CryptoEntryFactory.getEntry(1, false);
        try {
            // A null mContext, left by a null constructor argument, throws NullPointerException
            // here, which the catch turns into 520.
            String packageName = mContext.getPackageName();
            byte[] encodecBytes = SecurityCryptor.nativeAesEncrypt(data, AES_KEY_LENGTH_128);
            String keyToken = "jnisgmain@" + packageName;
            cryptoEntry.setKeyVersion(2);
            cryptoEntry.setBody(encodecBytes);
            cryptoEntry.setEncryptType(5);
            cryptoEntry.setKeyToken(keyToken);
            // render() is called after every field is set and before getEntryBytes() is read
            // below.
            cryptoEntry.render();
        } catch (Exception e) {
            VLog.e(MobileAgentManager.TAG, "aesEncryptBinary", e);
            if (e instanceof JVQException)
                throw new JVQException(e.getMessage(), ((JVQException) e).getErrorCode());
            throw new JVQException(520);
        }
        long now = System.currentTimeMillis();
        VLog.d(MobileAgentManager.TAG, "aesEncryptBinary consume time: " + (now - startTime));
        return cryptoEntry.getEntryBytes();
    }

    /**
     * 二进制数据aes解密，如果data为null，抛出JVQException异常，错误码为501
     */
    public byte[] aesDecryptBinary(byte[] data) throws JVQException {
        VLog.d(MobileAgentManager.TAG, "start aesDecryptBinary");
        long startTime = System.currentTimeMillis();
        byte[] decodeBytes = null;
        if (data == null) throw new JVQException("invalid input params!", 501);

        if (!MobileAgentManager.getInstance().checkInited()) {
            throw new JVQException("not inited or init failed!", 503);
        }

        // Parsing and the header, token and body checks run outside the try block, so their
        // 505/506 exceptions and any parse exception are thrown directly.
        CryptoEntry cryptoEntry = CryptoEntryFactory.getEntry(data, false);
        CryptoHeader header = cryptoEntry.getHeader();
        if (header == null) {
            VLog.w(MobileAgentManager.TAG, "aesDecryptBinary CryptoHeader is null!");
            throw new JVQException("crypto header problem", 505);
        }

        String keyToken = header.getKeyToken();
        if (TextUtils.isEmpty(keyToken)) {
            VLog.w(MobileAgentManager.TAG, "aesDecryptBinary CryptoHeader packageName is empty!");
            throw new JVQException("crypto header problem", 505);
        }
        VLog.d(MobileAgentManager.TAG, "aesDecryptBinary packageName=" + keyToken);

        byte[] body = cryptoEntry.getBody();
        if (body == null) {
            VLog.w(MobileAgentManager.TAG, "aesDecryptBinary CryptoEntry body is null!");
            throw new JVQException("crypto body problem", 506);
        }

        try {
            // 校验加密类型、数据长度与密钥版本
            int keyVersion = header.getKeyVersion();
            VLog.d(MobileAgentManager.TAG, "aesDecryptBinary keyVersion=" + keyVersion);
            int encryptType = header.getEncryptType();
            VLog.d(MobileAgentManager.TAG, "aesDecryptBinary encryptType=" + encryptType);
            // Type 5 is the value aesEncryptBinary sets; any other value is rejected with 509.
            if (5 != encryptType) {
                VLog.w(MobileAgentManager.TAG, "encrypt type error!");
                throw new JVQException("encrypt type error!", 509);
            }
            // The body limit is 10485760 + 16 = 10485776 bytes, 16 above the input limit in
            // aesEncryptBinary; a longer body gives 508.
            if (body.length > 10 * 1024 * 1024 + 16) throw new JVQException("input length > 10M + 16",
                    508);
            // Rejects unless the token contains "jnisgmain@" and the key version is 2.
            if (!keyToken.contains("jnisgmain@") || 2 != keyVersion) {
                VLog.w(MobileAgentManager.TAG, "keyToken or keyVersion error!");
                throw new JVQException("keyToken or keyVersion error!", 510);
            }
            // Uses the same 128 key-length argument as encryption, and whatever the native call
            // returns is returned unchanged.
            decodeBytes = SecurityCryptor.nativeAesDecrypt(body, AES_KEY_LENGTH_128);
        } catch (Exception e) {
            VLog.e(MobileAgentManager.TAG, "aesDecryptBinary", e);
            if (e instanceof JVQException)
                throw new JVQException(e.getMessage(), ((JVQException) e).getErrorCode());
            throw new JVQException(520);
        }
        long now = System.currentTimeMillis();
        // The logged time covers parsing, the checks and the native decryption.
        VLog.d(MobileAgentManager.TAG, "aesDecryptBinary consume time: " + (now - startTime));
        return decodeBytes;
    }

}
