/*
 * Checks SecurityCipher and VivoSecurityCipher round trips, the encrypted URL and post-param
 * forms, and the JVQException codes raised by malformed or foreign ciphertext. setUp starts a
 * StubServer, resets the SDK singletons through SecurityTests.reset and requires
 * SecurityInit.initialize to succeed before both ciphers are built. The helpers turn results into
 * forms the assertions compare: b64 gives Base64 text, between extracts a slice of a URL, and
 * assertFails expects a given error code.
 */
package com.vivo.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.util.Base64;

import com.vivo.security.protocol.utils.NumericUtils;
import com.vivo.video.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The ciphers in the forms their callers use (analytics: VivoSecurityCipher binary and post
 * params; upgrade: SecurityCipher.encodeUrl; storage: strings and bytes).
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityCipherTest {
    /**
     * Mixes non-ASCII characters with +, =, & so both UTF-8 handling and URL-reserved characters
     * are exercised.
     */
    private static final String TEXT = "视频 a+b=c&d";

    private Application mApp;
    private StubServer mServer;
    private SecurityCipher mCipher;
    private VivoSecurityCipher mVivoCipher;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = StubServer.start(0);
        // Reset comes before initialize so each test starts from fresh singletons pointed at this
        // test's server.
        SecurityTests.reset(mServer);
        assertTrue(SecurityInit.initialize(mApp));
        mCipher = new SecurityCipher(mApp);
        mVivoCipher = new VivoSecurityCipher(mApp);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private static String b64(byte[] data) {
        // NO_WRAP keeps line breaks out of the text handed to decryptString and
        // aesDecryptResponse.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Returns the text after the first start up to the next end, or to the end of text when end is
     * null; for example, "u?param=X&jvq=1" with "?param=" and "&jvq=" gives "X".
     */
    private static String between(String text, String start, String end) {
        int from = text.indexOf(start) + start.length();
        return end == null ? text.substring(from) : text.substring(from, text.indexOf(end, from));
    }

    @Test
    public void encryptThenDecryptGivesBackTheInput() throws Exception {
        byte[] bytes = TEXT.getBytes("UTF-8");
        String encrypted = mCipher.encryptString(TEXT);
        // The ciphertext must not contain the plain characters.
        assertFalse(encrypted.contains("视频"));
        assertEquals(TEXT, mCipher.decryptString(encrypted));
        assertArrayEquals(bytes, mCipher.decryptBinary(mCipher.encryptBinary(bytes)));
        assertEquals(TEXT, mCipher.decodeString(mCipher.encodeString(TEXT)));
        assertArrayEquals(bytes, mCipher.aesDecryptBinary(mCipher.aesEncryptBinary(bytes)));
        assertArrayEquals(bytes, mVivoCipher.aesDecryptBinary(mVivoCipher.aesEncryptBinary(bytes)));
        // aesDecryptResponse accepts the Base64 text of the binary form and returns the decoded
        // string.
        assertEquals(TEXT, mVivoCipher.aesDecryptResponse(b64(mVivoCipher.aesEncryptBinary(bytes))));
    }

    @Test
    public void urlsAndPostParamsCarryTheirQueryEncrypted() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1");
        params.put("b", "x y");
        // The params are joined in LinkedHashMap insertion order, with the space sent as +, under
        // jvq_param.
        assertEquals("a=1&b=x+y",
                mVivoCipher.aesDecryptResponse(mVivoCipher.aesEncryptPostParams(params).get("jvq_param")));

        String vivoUrl = mVivoCipher.aesEncryptUrl("http://h/p?a=1&b=x%20y");
        assertTrue(vivoUrl.startsWith("http://h/p?jvq_param="));
        // The %20 in the original query comes back as +, so the query was decoded and re-encoded
        // before encryption.
        assertEquals("a=1&b=x+y", mVivoCipher.aesDecryptResponse(between(vivoUrl, "jvq_param=", null)));

        String url = mCipher.aesEncryptUrl("http://h/p?a=1");
        // SecurityCipher puts the encrypted query in param and appends &jvq with the SDK version.
        assertTrue(url.endsWith("&jvq=" + SecurityCipher.SDK_VAERSION));
        assertEquals("a=1", mCipher.decryptResponse(between(url, "?param=", "&jvq=")));
        // encodeUrl adds jvq_type=0 to the query before encoding, and decodeString reads it back.
        assertEquals("a=1&jvq_type=0",
                mCipher.decodeString(between(mCipher.encodeUrl("http://h/p?a=1"), "?param=", "&jvq=")));
        // a url without query is not worth encoding
        assertEquals("http://h/p", mCipher.encodeUrl("http://h/p"));

        // the RSA-wrapped form needs only the public key, while the key pair itself stays behind
        // the app signature check, which the stand-in never passes
        String rsa = mCipher.decodeString(mCipher.encryptPostParams(params).get("param"));
        // The RSA post form carries jvq_type=4 and a jvq_key alongside the params.
        assertTrue(rsa.contains("&jvq_type=4&jvq_key="));
        assertTrue(mCipher.getRSAKeyPair().isEmpty());
    }

    /**
     * fail throws an AssertionError, which is not an Exception, so it escapes both catches; any
     * other exception is rethrown so it is not mistaken for a wrong code.
     */
    private static void assertFails(int code, Call call) {
        try {
            call.run();
            fail("expected error " + code);
        } catch (JVQException e) {
            assertEquals(code, e.getErrorCode());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Like Runnable, but allows checked exceptions, so lambdas can call cipher methods that
     * declare them.
     */
    private interface Call {
        void run() throws Exception;
    }

    @Test
    public void tamperedOrForeignCipherTextFailsWithItsCode() throws Exception {
        byte[] entry = mCipher.aesEncryptBinary(TEXT.getBytes("UTF-8"));
        // The first two bytes of an entry give the header length, and the encrypted body follows
        // the header.
        int headerLen = NumericUtils.bytesToInt(Arrays.copyOf(entry, 2));

        byte[] otherType = entry.clone();
        otherType[headerLen - 1] = 1;
        // Setting the last header byte to 1 makes both ciphers fail with 509.
        assertFails(509, () -> mCipher.aesDecryptBinary(otherType));
        assertFails(509, () -> mVivoCipher.aesDecryptBinary(otherType));
        // A header with no body gives 506.
        assertFails(506, () -> mVivoCipher.aesDecryptBinary(Arrays.copyOf(entry, headerLen)));
        // Bytes not in the header form give 505, whether passed raw or as Base64.
        assertFails(505, () -> mCipher.aesDecryptBinary("foreign bytes".getBytes("UTF-8")));
        assertFails(505, () -> mVivoCipher.aesDecryptResponse(b64("foreign bytes".getBytes("UTF-8"))));
        // a cut body can't be decrypted
        assertFails(520, () -> mVivoCipher.aesDecryptBinary(Arrays.copyOf(entry, entry.length - 1)));
        // Fifteen decoded bytes, an invalid Base64 string and an empty string give 520, 520 and
        // 501.
        assertFails(520, () -> mCipher.decryptString(b64(new byte[15])));
        assertFails(520, () -> mCipher.decryptString("not base64!"));
        assertFails(501, () -> mCipher.decryptString(""));
        // a body encrypted under another key fails the padding check
        Cipher other = Cipher.getInstance("AES/CBC/PKCS5Padding");
        other.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[16], "AES"), new IvParameterSpec(new byte[16]));
        byte[] body = other.doFinal(TEXT.getBytes("UTF-8"));
        // Keeps the real header and replaces the body with one made under a different key.
        byte[] foreign = Arrays.copyOf(entry, headerLen + body.length);
        System.arraycopy(body, 0, foreign, headerLen, body.length);
        assertFails(520, () -> mVivoCipher.aesDecryptBinary(foreign));
        // A key length of 100 yields null instead of a key.
        assertNull(mCipher.generateAESKey(100));
    }
}
