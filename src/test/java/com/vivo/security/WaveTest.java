/*
 * Checks Wave's request signs: their format, their independence from host, path and param order,
 * and how encoded values are treated. Results must match SecuritySignature's for the same input.
 * For POST, the body is signed as if its params were appended to the URL query.
 */
package com.vivo.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * Request signing: the sign covers the values of the query and of the post body, in any order.
 */
@RunWith(RobolectricTestRunner.class)
public class WaveTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void getSignCoversTheQueryValuesInAnyOrder() throws Exception {
        // The sign is URL-encoded "2|" followed by a possibly negative integer.
        String sign = Wave.getValueForGetRequest(mApp, "http://h/list?id=7&t=1");
        assertTrue(sign.matches("2%7C-?\\d+"));
        // Host, path and param order do not affect the sign, but a changed value does.
        assertEquals(sign, Wave.getValueForGetRequest(mApp, "http://other/x?t=1&id=7"));
        assertNotEquals(sign, Wave.getValueForGetRequest(mApp, "http://h/list?id=8&t=1"));
        assertEquals(sign, SecuritySignature.getValueForGetRequest("http://h/list?id=7&t=1"));
        // encoded values are signed decoded; four-byte characters are left out
        assertEquals(Wave.getValueForGetRequest(mApp, "h?q=a b"), Wave.getValueForGetRequest(mApp, "h?q=a%20b"));
        assertEquals(Wave.getValueForGetRequest(mApp, "h?q=ab"),
                Wave.getValueForGetRequest(mApp, "h?q=a%F0%9F%98%80b"));
        // A URL without a query signs to the empty string.
        assertEquals("", Wave.getValueForGetRequest(mApp, "http://h/list"));
    }

    @Test
    public void postSignCoversTheUrlAndBodyValuesAsOneQuery() throws Exception {
        HashMap<String, String> body = new HashMap<>();
        body.put("content", "nice");
        body.put("videoId", "42");
        String sign = Wave.getValueForPostRequest(mApp, "http://h/comment/add?t=1", body);
        // the same text EasyNet signs for a post: the url with the body params appended
        assertEquals(sign, Wave.getValueForGetRequest(mApp, "http://h/comment/add?t=1&content=nice&videoId=42"));
        assertEquals(sign, SecuritySignature.getValueForPostRequest("http://h/comment/add?t=1", body));
        body.put("content", "bad");
        // Changing one body value changes the POST sign.
        assertNotEquals(sign, Wave.getValueForPostRequest(mApp, "http://h/comment/add?t=1", body));

        // With no query and a null body, Wave returns "", whereas SecuritySignature throws a
        // JVQException with code 501.
        assertEquals("", Wave.getValueForPostRequest(mApp, "http://h/comment/add", null));
        try {
            SecuritySignature.getValueForPostRequest("http://h/comment/add", null);
            throw new AssertionError();
        } catch (JVQException e) {
            assertEquals(501, e.getErrorCode());
        }
    }
}
