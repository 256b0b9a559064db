/*
 * Wraps the native SecurityCryptor Base64, AES and RSA routines into helpers for strings, byte
 * arrays, query URLs and POST parameter maps. Most methods first reject empty input with code 501,
 * then require MobileAgentManager to report itself inited, and then run the native calls inside a
 * try that logs failures and turns them into JVQException 520. The URL and map helpers share one
 * pipeline: take the base URL, join the parameters, tag them with a jvq_type value, encode them,
 * and emit a param payload plus the jvq version. aesEncryptBinary and aesDecryptBinary form a
 * pair, and the second accepts only the header values the first writes.
 */
package com.vivo.security;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.security.ic.VLog;
import com.vivo.security.jni.SecurityCryptor;
import com.vivo.security.protocol.CryptoEntry;
import com.vivo.security.protocol.CryptoEntryFactory;
import com.vivo.security.protocol.CryptoHeader;
import com.vivo.security.utils.AESUtils;
import com.vivo.security.utils.CommonUtils;
import com.vivo.security.utils.RSAUtils;
import com.vivo.security.utils.VersionComparator;

import java.util.HashMap;
import java.util.Map;

/**
 * The only instance field is the application context; every other field is a static constant, and
 * whether calls succeed depends on MobileAgentManager's init state, which this class reads but
 * never changes.
 */
public class SecurityCipher {

    /**
     * Sent as the jvq value in every encoded URL and map, and compared against 1.1.0 to decide the
     * isEncode flag used when joining parameters.
     */
    public static final String SDK_VAERSION = "1.0.9";
    /**
     * Cipher codes written into the jvq_type parameter: the Base64-only paths send 0, the AES URL
     * and POST paths send 1, and the RSA-wrapped POST paths send 4.
     */
    private static final int SECURITY_CIPHER_BASE64 = 0;
    private static final int SECURITY_CIPHER_AES_128 = 1;
    private static final int SECURITY_CIPHER_AES_192 = 2;
    private static final int SECURITY_CIPHER_AES_256 = 3;
    private static final int SECURITY_CIPHER_RSA = 4;

    /**
     * Keys of the map returned by getRSAKeyPair.
     */
    public static final String RSA_PUBLIC_KEY = "public_key";
    public static final String RSA_PRIVATE_KEY = "private_key";

    /**
     * Longest encoded URL accepted. A 2049-character result exceeds it and a 2048-character one
     * does not; encodeUrl falls back to another URL when it is exceeded, while aesEncryptUrl
     * throws 504.
     */
    private static final int URL_MAX_LEN = 2048;
    /**
     * Produces base?param=<payload>&jvq=<version>, where the payload is Base64 text from the
     * native encoder.
     */
    private static final String ENCODE_URL_FORMAT = "%s?param=%s&jvq=%s";
    private static final String URL_FORMAT = "%s?%s";
    /**
     * Inner payloads that receive an outer Base64 pass: encrypt holds the Base64 ciphertext,
     * jvq_type holds the cipher code, and in the RSA variant jvq_key holds the RSA-encrypted AES
     * key.
     */
    private static final String ENCRYPT_PARAM_FORMAT = "encrypt=%s&jvq_type=%s";
    private static final String RSA_ENCRYPT_PARAM_FORMAT =
            "encrypt=%s&jvq_type=%s&jvq_key=%s";
    /**
     * Appended to the Base64-only payloads; formatted with SECURITY_CIPHER_BASE64 it yields
     * &jvq_type=0 inside the encoded text.
     */
    private static final String ENCRYPT_TYPE_FORMAT = "&jvq_type=%s";

    /**
     * Key sizes passed to the native AES calls, and the only lengths generateAESKey accepts.
     */
    public static final int AES_KEY_LENGTH_128 = 128;
    public static final int AES_KEY_LENGTH_192 = 192;
    public static final int AES_KEY_LENGTH_256 = 256;

    /**
     * Read only by aesEncryptBinary to get the package name; it stays null when the constructor
     * receives null.
     */
    private Context mContext;

    /**
     * Keeps the application context rather than the one passed in. A null context is tolerated
     * here, but aesEncryptBinary then throws inside its try and reports 520.
     */
    public SecurityCipher(Context context) {
        if (null != context) {
            mContext = context.getApplicationContext();
        }
    }

    public String encodeString(String input) throws JVQException {
        // Input is validated before the init check, so a bad argument is reported as 501 even when
        // the SDK is not inited; the same order holds in every checked method below.
        if (TextUtils.isEmpty(input)) {
            throw new JVQException("invalid input params!",
                    501);
        }
        if (!MobileAgentManager.getInstance().checkInited()) {
            throw new JVQException("not inited or init failed!",
                    503);
        }

        try {
            // The input is encoded as UTF-8 before the native Base64 call, and the result is read
            // back with the platform default charset; decodeString mirrors this by reading its
            // output as UTF-8.
            byte[] encryptData = SecurityCryptor.nativeBase64Encrypt(input.getBytes("utf-8"));
            return new String(encryptData);
        } catch (Exception e) {
            VLog.e(MobileAgentManager.TAG, "encodeString", e);
            // The cause is only logged, so callers see code 520 without the original message.
            throw new JVQException(520);
        }
    }

    public byte[] encodeBinary(byte[] input) throws JVQException {
        // Unlike encodeString, an empty array is accepted here; only null is rejected.
        if (null == input) {
            throw new JVQException("invalid input params!",
                    501);
        }
        if (!MobileAgentManager.getInstance().checkInited()) {
            throw new JVQException("not inited or init failed!",
                    503);
        }

        try {
            return SecurityCryptor.nativeBase64Encrypt(input);
        } catch (Exception e) {
            VLog.e(MobileAgentManager.TAG, "encodeBinary", e);
            throw new JVQException(520);
        }
    }

    public String decodeString(String input) throws JVQException {
        if (TextUtils.isEmpty(input)) {
            throw new JVQException("invalid input params!",
                    501);
        }
        if (!MobileAgentManager.getInstance().checkInited()) {
            throw new JVQException("not inited or init failed!",
                    503);
        }

        try {
            // Input bytes use the platform default charset, while the decoded bytes are read as
            // UTF-8 to match encodeString.
            byte[] decryptData = SecurityCryptor.nativeBase64Decrypt(input.getBytes());
            return new String(decryptData, "utf-8");
        } catch (Exception e) {
            VLog.e(MobileAgentManager.TAG, "decodeString", e);
            throw new JVQException(520);
        }
    }

    /**
     * Byte-array counterpart of decodeString with no charset conversion on either side; empty
     * arrays go straight to the native decoder.
     */
    public byte[] decodeBinary(byte[] input) throws JVQException {
        if (null == input) {
            throw new JVQException("invalid input params!",
                    501);
        }
        if (!MobileAgentManager.getInstance().checkInited()) {
            throw new JVQException("not inited or init failed!",
                    503);
        }

        try {
            return SecurityCryptor.nativeBase64Decrypt(input);
        } catch (Exception e) {
            VLog.e(MobileAgentManager.TAG, "decodeBinary", e);
            throw new JVQException(520);
        }
    }

    public String encodeUrl(String url, Map<String, String> paramMap) throws JVQException {

        // Parameters come only from paramMap: of url, only what CommonUtils.getBaseUrl returns is
        // kept.
        if (TextUtils.isEmpty(url) || (null == paramMap) || (0 == paramMap.size())) {
            throw new JVQException("invalid input params!",
                            501);
        }
        if (!MobileAgentManager.getInstance().checkInited()) {
            throw new JVQException("not inited or init failed!",
                    503);
        }

        try {
            String encodeUrl = null;
            String baseUrl = CommonUtils.getBaseUrl(url);
            boolean isEncode = false;
            // isEncode, passed as the third argument of joinMapString, is true only when
            // SDK_VAERSION compares at or above 1.1.0.
            if (VersionComparator.compare(SDK_VAERSION, "1.1.0") >= 0) {
                isEncode = true;
            }

            String requestParams = CommonUtils.joinMapString(paramMap, false, isEncode);
            // The joined parameters gain &jvq_type=0, are UTF-8 encoded and Base64-encoded
            // natively, and become base?param=<b64>&jvq=1.0.9.
            byte[] encryptData = SecurityCryptor.nativeBase64Encrypt((requestParams
                    + String.format(ENCRYPT_TYPE_FORMAT, SECURITY_CIPHER_BASE64))
                    .getBytes("utf-8"));

            encodeUrl = String.format(ENCODE_URL_FORMAT, baseUrl, new String(encryptData),
                    SDK_VAERSION);
            // When the result is over 2048 characters, the method returns base?params with the
            // joined parameters not encoded, rather than failing.
            if ((encodeUrl.length() > URL_MAX_LEN)) {
                VLog.w(MobileAgentManager.TAG, "encodeUrl(): url is invalid or encodeUrl > 2048!");
                encodeUrl = String.format(URL_FORMAT, baseUrl, requestParams);
            }

            return encodeUrl;
        } catch (Exception e) {
            VLog.e(MobileAgentManager.TAG, "encodeUrl", e);
            throw new JVQException(520);
        }
    }

    public String encodeUrl(String url) throws JVQException {
        // Single-URL variant that reads the query out of url itself. It returns url unchanged when
        // the SDK is not inited, when the query or base is empty, when the result is too long, or
        // when any step throws.
        VLog.d(MobileAgentManager.TAG, "encodeUrl url:" + url);
        if (TextUtils.isEmpty(url)) {
            throw new JVQException("invalid input params!",
                    501);
        }
        if (!MobileAgentManager.getInstance().checkInited()) {
            return url;
        }

        try {
            String encodeUrl = null;
            String baseUrl = CommonUtils.getBaseUrl(url);
            // encodeParameters takes the query from url; a URL without one gives empty
            // requestParams, and the method returns the URL as given.
            String requestParams = CommonUtils.encodeParameters(url, null);
            if (TextUtils.isEmpty(requestParams) || TextUtils.isEmpty(baseUrl)) {
                VLog.w(MobileAgentManager.TAG,
                        "request params(or baseUrl) of url is empty, return url!");
                return url;
            }

            requestParams += String.format(ENCRYPT_TYPE_FORMAT, SECURITY_CIPHER_BASE64);
            byte[] encryptData = SecurityCryptor.nativeBase64Encrypt(requestParams
                    .getBytes("utf-8"));
            encodeUrl = String.format(ENCODE_URL_FORMAT, baseUrl, new String(encryptData),
                    SDK_VAERSION);
            // The isEmpty test also covers a null result. In the over-length case this overload
            // returns the original url, not the plain base?params form that the map overload
            // builds.
            if (TextUtils.isEmpty(encodeUrl) || (encodeUrl.length() > URL_MAX_LEN)) {
                VLog.w(MobileAgentManager.TAG, "encodeUrl(): url is invalid or encodeUrl > 2048!");
                encodeUrl = url;
            }

            return encodeUrl;
        } catch (Exception e) {
            VLog.e(MobileAgentManager.TAG, "encodeUrl", e);
        }

        return url;
    }

    public Map<String, String> encodeUrlParams(Map<String, String> paramMap) throws JVQException {
        // On success this returns a new map holding only param and jvq. When the SDK is not
        // inited, or any step fails, it returns the caller's own map, so callers must check the
        // keys to know whether encoding happened.
        if ((null == paramMap) || (0 == paramMap.size())) {
            throw new JVQException("invalid input params!",
                    501);
        }
        if (!MobileAgentManager.getInstance().checkInited()) {
            return paramMap;
        }

        boolean isEncode = false;
        try {
            if (VersionComparator.compare(SDK_VAERSION, "1.1.0") >= 0) {
                isEncode = true;
            }

            String requestParams = CommonUtils.joinMapString(paramMap, false, isEncode);
            Map<String, String> encodeParamsMap = new HashMap<String, String>();
            requestParams += String.format(ENCRYPT_TYPE_FORMAT, SECURITY_CIPHER_BASE64);
            byte[] encryptData = SecurityCryptor.nativeBase64Encrypt(requestParams
                    .getBytes("utf-8"));

            encodeParamsMap.put("param", new String(encryptData));
            encodeParamsMap.put("jvq", SDK_VAERSION);

            return encodeParamsMap;
        } catch (Exception e) {
            VLog.e(MobileAgentManager.TAG, "encodeUrlParams", e);
        }

        return paramMap;
    }

    public String encryptString(String input) throws JVQException {
        // AES-128 encrypts the UTF-8 bytes with the native call's default key, then Base64-encodes
        // the result so it is printable; decryptString undoes both steps in reverse order.
        if (TextUtils.isEmpty(input)) {
            throw new JVQException("invalid input params!",
                    501);
        }
        if (!MobileAgentManager.getInstance().checkInited()) {
            throw new JVQException("not inited or init failed!",
                    503);
        }

        try {
            byte[] aesEncryptData = SecurityCryptor.nativeAesEncrypt(input.getBytes("UTF-8"),
                    AES_KEY_LENGTH_128);
            byte[] outputData = SecurityCryptor.nativeBase64Encrypt(aesEncryptData);
            return new String(outputData);
        } catch (Exception e) {
            VLog.e(MobileAgentManager.TAG, "encryptString", e);
            throw new JVQException(520);
        }
    }

    public byte[] encryptBinary(byte[] input) throws JVQException {
        // Same two steps as encryptString on raw bytes, returning Base64 bytes rather than a
        // String, so the output is text, unlike aesEncryptBinary's framed entry.
        if (null == input) {
            throw new JVQException("invalid input params!",
                    501);
        }
        if (!MobileAgentManager.getInstance().checkInited()) {
            throw new JVQException("not inited or init failed!",
                    503);
        }

        try {
            byte[] aesEncryptData = SecurityCryptor.nativeAesEncrypt(input,
                    AES_KEY_LENGTH_128);
            return SecurityCryptor.nativeBase64Encrypt(aesEncryptData);
        } catch (Exception e) {
            VLog.e(MobileAgentManager.TAG, "encryptBinary", e);
            throw new JVQException(520);
        }
    }

    public byte[] aesEncryptBinary(byte[] inputData) throws JVQException {

        VLog.d(MobileAgentManager.TAG, "start aesEncryptBinary");
        long begin = System.currentTimeMillis();

        if (null == inputData) {
            throw new JVQException("invalid input params!",
                    501);
        }
        // Caps the plaintext at 10 * 1024 * 1024 = 10485760 bytes and rejects larger input with
        // 507 before the init check or any encryption work.
        int durcationLength = 10 * 1024 * 1024;
        if (inputData.length > durcationLength) {
            throw new JVQException("input length > 10M",
                    507);
        }
        if (!MobileAgentManager.getInstance().checkInited()) {
            throw new JVQException("not inited or init failed!",
                    503);
        }

        // The entry is built outside the try so it is still in scope for getEntryBytes after
        // rendering.
        CryptoEntry entry = CryptoEntryFactory
                .getEntry(1, false);
        try{
            String packageName = mContext.getPackageName();
            byte[] encryptParamData;
            encryptParamData = SecurityCryptor
                    .nativeAesEncrypt(inputData, AES_KEY_LENGTH_128);
            // The key token becomes jnisgmain@ plus the package name; aesDecryptBinary rejects any
            // token without that marker, and it also requires the key version 2 and encrypt type 5
            // set just below.
            packageName = "jnisgmain@" + packageName;

            entry.setKeyVersion(2);
            entry.setBody(encryptParamData);
            entry.setEncryptType(5);
            entry.setKeyToken(packageName);
            // render is called only after the version, body, type and token are all set, and the
            // entry bytes are read only after it.
            entry.render();
        } catch (Exception e) {
            VLog.e(MobileAgentManager.TAG, "aesEncryptBinary", e);
            // A JVQException raised inside keeps its message and code; any other exception becomes
            // 520.
            if (e instanceof JVQException) {
                throw new JVQException(e.getMessage(), ((JVQException) e).getErrorCode());
            }
            throw new JVQException(520);
        }

        VLog.d(MobileAgentManager.TAG, "aesEncryptBinary consume time: "
                + (System.currentTimeMillis() - begin));
        return entry.getEntryBytes();
    }

    public String decryptString(String input) throws JVQException {
        if (TextUtils.isEmpty(input)) {
            throw new JVQException("invalid input params!",
                    501);
        }
        if (!MobileAgentManager.getInstance().checkInited()) {
            throw new JVQException("not inited or init failed!",
                    503);
        }

        try {
            byte[] outputData;
            // Reverses encryptString: Base64-decode, then AES-128 decrypt, then read the bytes as
            // UTF-8; the input bytes use the platform default charset.
            outputData = SecurityCryptor.nativeAesDecrypt(
                    SecurityCryptor.nativeBase64Decrypt(input.getBytes()), AES_KEY_LENGTH_128);
            return new String(outputData, "utf-8");
        } catch (Exception e) {
            VLog.e(MobileAgentManager.TAG, "decryptString", e);
            throw new JVQException(520);
        }
    }

    public byte[] decryptBinary(byte[] input) throws JVQException {
        // Expects the Base64 bytes produced by encryptBinary, not aesEncryptBinary's framed entry.
        if (null == input) {
            throw new JVQException("invalid input params!",
                    501);
        }
        if (!MobileAgentManager.getInstance().checkInited()) {
            throw new JVQException("not inited or init failed!",
                    503);
        }

        try {
            byte[] outputData;
            outputData = SecurityCryptor.nativeAesDecrypt(
                    SecurityCryptor.nativeBase64Decrypt(input), AES_KEY_LENGTH_128);
            return outputData;
        } catch (Exception e) {
            VLog.e(MobileAgentManager.TAG, "decryptBinary", e);
            throw new JVQException(520);
        }
    }
    public byte[] aesDecryptBinary(byte[] inputData) throws JVQException {
        VLog.d(MobileAgentManager.TAG, "start aesDecryptBinary");

        long begin = System.currentTimeMillis();

        if (null == inputData) {
            throw new JVQException("invalid input params!",
                    501);
        }
        if (!MobileAgentManager.getInstance().checkInited()) {
            throw new JVQException("not inited or init failed!",
                    503);
        }
        // Parses the framed entry written by aesEncryptBinary. Each check below has its own code:
        // missing header or key token 505, missing body 506, wrong type 509, oversized body 508,
        // bad token or version 510.
        CryptoEntry entry = CryptoEntryFactory.getEntry(inputData, false);
        CryptoHeader header = entry.getHeader();

        if(null == header){
            VLog.w(MobileAgentManager.TAG, "aesDecryptBinary CryptoHeader is null!");
            throw new JVQException("crypto header problem", 505);
        }

        String packageName = header.getKeyToken();
        if(TextUtils.isEmpty(packageName)){
            VLog.w(MobileAgentManager.TAG, "aesDecryptBinary CryptoHeader packageName is empty!");
            throw new JVQException("crypto header problem", 505);
        }
        VLog.d(MobileAgentManager.TAG,"aesDecryptBinary packageName=" + packageName);

        byte[] bodyData = entry.getBody();
        if(null == bodyData){
            VLog.w(MobileAgentManager.TAG, "aesDecryptBinary CryptoEntry body is null!");
            throw new JVQException("crypto body problem", 506);
        }

        byte[] decryptData;
        try{
            int keyVersion = header.getKeyVersion();
            VLog.d(MobileAgentManager.TAG,"aesDecryptBinary keyVersion=" + keyVersion);
            int encryptType = header.getEncryptType();
            VLog.d(MobileAgentManager.TAG,"aesDecryptBinary encryptType=" + encryptType);

            if (5 != encryptType) {
                VLog.w(MobileAgentManager.TAG, "encrypt type error!");
                throw new JVQException("encrypt type error!", 509);
            }
            // Allows 10485760 + 16 = 10485776 bytes, which leaves room for one extra 16-byte AES
            // block over the plaintext limit that aesEncryptBinary enforces.
            int durcationLength = 10 * 1024 * 1024 + 16;
            if (bodyData.length > durcationLength) {
                throw new JVQException("input length > 10M + 16",
                        508);
            }

            // The token check uses contains, so the marker may sit anywhere in the token. The
            // package name after it is only logged, never compared to this app's package.
            if (!packageName.contains("jnisgmain@") || 2 != keyVersion) {
                VLog.w(MobileAgentManager.TAG, "keyToken or keyVersion error!");
                throw new JVQException("keyToken or keyVersion error!", 510);
            }
            decryptData = SecurityCryptor.nativeAesDecrypt(bodyData, AES_KEY_LENGTH_128);
        } catch (Exception e) {
            VLog.e(MobileAgentManager.TAG, "aesDecryptBinary", e);
            // Keeps the code of a JVQException thrown by the checks above; other failures, such as
            // from the native decrypt, become 520.
            if (e instanceof JVQException) {
                throw new JVQException(e.getMessage(), ((JVQException) e).getErrorCode());
            }
            throw new JVQException(520);
        }
        VLog.d(MobileAgentManager.TAG, "aesDecryptBinary consume time: "
                + (System.currentTimeMillis() - begin));

        return decryptData;
    }

    public String aesEncryptUrl(String url) throws JVQException {
        // Strict variant of encodeUrl: it requires init (503) and throws 504 when the URL grows
        // past 2048 characters, instead of returning plaintext. An empty query or base still
        // returns url unchanged.
        if (TextUtils.isEmpty(url)) {
            throw new JVQException("invalid input params!",
                    501);
        }
        if (!MobileAgentManager.getInstance().checkInited()) {
            throw new JVQException("not inited or init failed!",
                    503);
        }

        try {
            String encryptUrl = null;
            String baseUrl = CommonUtils.getBaseUrl(url);
            String requestParams = CommonUtils.encodeParameters(url, null);
            VLog.d(MobileAgentManager.TAG,"baseUrl:" + baseUrl + " requestParams:" + requestParams);
            if (TextUtils.isEmpty(requestParams) || TextUtils.isEmpty(baseUrl)) {
                VLog.w(MobileAgentManager.TAG,
                        "request params(or baseUrl) of url is empty, return url!");
                return url;
            }

            // Two layers: the query is AES-128 encrypted and Base64-encoded into
            // encrypt=<b64>&jvq_type=1, and that whole string is Base64-encoded again to form the
            // param value.
            byte[] encryptData = SecurityCryptor.nativeAesEncrypt(
                    requestParams.getBytes("utf-8"), AES_KEY_LENGTH_128);
            String finalParams = String.format(ENCRYPT_PARAM_FORMAT, new String(
                    SecurityCryptor.nativeBase64Encrypt(encryptData), "US-ASCII"),
                    SECURITY_CIPHER_AES_128);
            byte[] encodeData = SecurityCryptor.nativeBase64Encrypt(finalParams.getBytes());

            encryptUrl = String.format(ENCODE_URL_FORMAT, baseUrl,
                    new String(encodeData, "US-ASCII"), SDK_VAERSION);
            if (TextUtils.isEmpty(encryptUrl) || (encryptUrl.length() > URL_MAX_LEN)) {
                VLog.w(MobileAgentManager.TAG, "url is invalid or encodeUrl > 2048!");
                throw new JVQException("encrypt url length > 2048!",
                        504);
            }

            return encryptUrl;
        } catch (Exception e) {
            VLog.e(MobileAgentManager.TAG, "aesEncryptUrl", e);
            if (e instanceof JVQException) {
                throw new JVQException(e.getMessage(), ((JVQException) e).getErrorCode());
            }
            throw new JVQException(520);
        }
    }

    public Map<String, String> aesEncryptPostParams(Map<String, String> paramMap)
            throws JVQException {
        // Same two-layer encoding as aesEncryptUrl, applied to a parameter map and returned as a
        // new map with param and jvq for a POST body. There is no length limit and no fallback to
        // the input map.
        if ((null == paramMap) || (0 == paramMap.size())) {
            throw new JVQException("invalid input params!",
                    501);
        }
        if (!MobileAgentManager.getInstance().checkInited()) {
            throw new JVQException("not inited or init failed!",
                    503);
        }

        boolean isEncode = false;
        try {
            if (VersionComparator.compare(SDK_VAERSION, "1.1.0") >= 0) {
                isEncode = true;
            }

            String requestParams = CommonUtils.joinMapString(paramMap, false, isEncode);
            byte[] encryptData = SecurityCryptor.nativeAesEncrypt(
                    requestParams.getBytes("utf-8"), AES_KEY_LENGTH_128);
            String finalParams = String.format(ENCRYPT_PARAM_FORMAT, new String(
                    SecurityCryptor.nativeBase64Encrypt(encryptData), "US-ASCII"),
                    SECURITY_CIPHER_AES_128);

            Map<String, String> encodeParamsMap = new HashMap<String, String>();

            byte[] encodeData = SecurityCryptor.nativeBase64Encrypt(finalParams.getBytes());

            encodeParamsMap.put("param", new String(encodeData, "US-ASCII"));
            encodeParamsMap.put("jvq", SDK_VAERSION);

            return encodeParamsMap;
        } catch (Exception e) {
            VLog.e(MobileAgentManager.TAG, "aesEncryptPostParams", e);
            throw new JVQException(520);
        }
    }

    public Map<String, String> encryptPostParams(Map<String, String> paramMap)
            throws JVQException {

        // A fresh AES key per call encrypts the parameters, and the key itself travels
        // RSA-encrypted under the native public key in jvq_key, with jvq_type=4.
        if ((null == paramMap) || (0 == paramMap.size())) {
            throw new JVQException("invalid input params!",
                    501);
        }

        if (!MobileAgentManager.getInstance().checkInited()) {
            throw new JVQException("not inited or init failed!",
                    503);
        }

        boolean isEncode = false;
        try {
            if (VersionComparator.compare(SDK_VAERSION, "1.1.0") >= 0) {
                isEncode = true;
            }

            String requestParams = CommonUtils.joinMapString(paramMap, false, isEncode);
            // The generated key string is Base64-decoded natively into raw key bytes. The same
            // bytes feed both the AES step and the RSA wrap, so the receiver can recover the key
            // that encrypted the data.
            byte[] aeskeyBytes = SecurityCryptor.nativeBase64Decrypt(AESUtils.generateKey(128)
                    .getBytes("US-ASCII"));

            byte[] encryptByte = SecurityCryptor.nativeAesEncrypt(requestParams.getBytes("utf-8"),
                    aeskeyBytes, AES_KEY_LENGTH_128);
            byte[] encryptAesKeyBytes = RSAUtils.encryptByPublicKey(aeskeyBytes,
                    SecurityCryptor.nativeGetRsaPublicKey());

            String encryptStr = new String(SecurityCryptor.nativeBase64Encrypt(encryptByte));
            String encryptAesKey = new String(
                    SecurityCryptor.nativeBase64Encrypt(encryptAesKeyBytes), "US-ASCII");
            String finalParams = String.format(RSA_ENCRYPT_PARAM_FORMAT, encryptStr,
                    SECURITY_CIPHER_RSA, encryptAesKey);

            Map<String, String> encodeParamsMap = new HashMap<String, String>();
            byte[] encodeData = SecurityCryptor.nativeBase64Encrypt(finalParams.getBytes());

            encodeParamsMap.put("param", new String(encodeData, "US-ASCII"));
            encodeParamsMap.put("jvq", SDK_VAERSION);

            return encodeParamsMap;

        } catch (Throwable e) {
            VLog.e(MobileAgentManager.TAG, "encodeUrlParams", e);
            throw new JVQException(520);
        }

    }

    public Map<String, String> encryptPostParams(Map<String, String> paramMap, String aesKey)
            throws JVQException {

        // Caller-supplied key variant: aesKey must be Base64 text and there is no init check. The
        // native call is told 256 bits however long the decoded key is, and a null aesKey throws
        // inside the try and becomes 520.
        if ((null == paramMap) || (0 == paramMap.size())) {
            throw new JVQException("invalid input params!",
                    501);
        }
        boolean isEncode = false;
        try {
            if (VersionComparator.compare(SDK_VAERSION, "1.1.0") >= 0) {
                isEncode = true;
            }

            String requestParams = CommonUtils.joinMapString(paramMap, false, isEncode);
            byte[] aeskeyBytes = SecurityCryptor.nativeBase64Decrypt(aesKey.getBytes("US-ASCII"));

            byte[] encryptBytes = SecurityCryptor.nativeAesEncrypt(requestParams.getBytes("utf-8"),
                    aeskeyBytes, AES_KEY_LENGTH_256);
            byte[] encryptAesKeyBytes = RSAUtils.encryptByPublicKey(aeskeyBytes,
                    SecurityCryptor.nativeGetRsaPublicKey());

            String finalParams = String.format(RSA_ENCRYPT_PARAM_FORMAT, new String(
                    SecurityCryptor.nativeBase64Encrypt(encryptBytes), "US-ASCII"),
                    SECURITY_CIPHER_RSA, new String(
                            SecurityCryptor.nativeBase64Encrypt(encryptAesKeyBytes), "US-ASCII"));

            Map<String, String> encodeParamsMap = new HashMap<String, String>();
            byte[] encodeData = SecurityCryptor.nativeBase64Encrypt(finalParams.getBytes());
            encodeParamsMap.put("param", new String(encodeData, "US-ASCII"));
            encodeParamsMap.put("jvq", SDK_VAERSION);

            return encodeParamsMap;
        } catch (Exception e) {
            VLog.e(MobileAgentManager.TAG, "encodeUrlParams", e);
            throw new JVQException(520);
        }
    }

    /**
     * 网络响应结果通过aes128加密， 此处兼容base64解码
     *
     * @throws JVQException
     */
    public String decryptResponse(String input) throws JVQException {
        // No init check here. The input is Base64 of a query string whose encrypt field holds
        // Base64 AES-128 ciphertext, so decoding runs outer Base64, parse, inner Base64, AES, then
        // UTF-8; a null encrypt value throws inside the try and becomes 520.
        if (TextUtils.isEmpty(input)) {
            throw new JVQException("invalid input params!",
                    501);
        }
        try {
            byte[] outputData;
            byte[] decodeData;
            decodeData = SecurityCryptor.nativeBase64Decrypt(input.getBytes("US-ASCII"));
            Map<String, String> params = CommonUtils.parseRequestParams(new String(decodeData,
                    "US-ASCII"));
            String encryptData = params.get("encrypt");

            outputData = SecurityCryptor.nativeAesDecrypt(
                    SecurityCryptor.nativeBase64Decrypt(encryptData.getBytes("US-ASCII")),
                    AES_KEY_LENGTH_128);

            return new String(outputData, "utf-8");
        } catch (Exception e) {
            VLog.e(MobileAgentManager.TAG, "decryptResponse", e);
            throw new JVQException(520);
        }
    }

    /**
     * 生成aes对称密钥，供加解密使用
     *
     * @param aesLen 密钥长度 128,192,256
     */
    public String generateAESKey(int aesLen) {
        // Returns null for an unsupported length such as 100 and also when AESUtils throws, so
        // callers must check for null.
        String ret = null;
        if (AES_KEY_LENGTH_128 != aesLen && AES_KEY_LENGTH_192 != aesLen
                && AES_KEY_LENGTH_256 != aesLen) {
            VLog.w(MobileAgentManager.TAG, "generateAesKey invalid params(aesLen is 128, 192 or 256)!");
            return ret;
        }
        try {
            ret = AESUtils.generateKey(aesLen);
        } catch (Throwable e) {
            VLog.e(MobileAgentManager.TAG, "generateAesKey", e);
        }

        return ret;
    }

    /**
     * 获取RSA公钥私钥
     *
     */
    public Map<String, String> getRSAKeyPair() {
        // The map is created first, so every path returns a map. It is empty when the native
        // signature check fails, and it can hold only the public key if encoding the private key
        // throws.
        Map<String, String> keyMap = new HashMap<String, String>();

        if (!SecurityCryptor.nativeCheckSignatures()) {
            VLog.w(MobileAgentManager.TAG, "getRSAKeyPair invalid app signatures!");
            return keyMap;
        }
        try {
            byte[] publicKeyByte = SecurityCryptor.nativeGetRsaPublicKey();
            byte[] privateKeyByte = SecurityCryptor.nativeGetRsaPrivateKey();

            keyMap.put(RSA_PUBLIC_KEY,
                    new String(SecurityCryptor.nativeBase64Encrypt(publicKeyByte)));
            keyMap.put(RSA_PRIVATE_KEY,
                    new String(SecurityCryptor.nativeBase64Encrypt(privateKeyByte)));
        } catch (Exception e) {
            VLog.e(MobileAgentManager.TAG, "generateRSAKeyPair", e);
        }
        return keyMap;
    }
}
