/*
 * Opens HTTP connections with fixed timeouts and headers, and reads a response body into a string,
 * unzipping gzip bodies. openConnection3 returns a configured but not yet connected connection, or
 * null. The caller checks the status code and then passes the connection to readResponse, which
 * caps the declared size and closes its streams; disconnecting is left to the caller.
 */
package com.vivo.upgradelibrary.network;

import com.vivo.upgradelibrary.log.LogPrinter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public final class HttpUrlHelper {
    public static HttpURLConnection openConnection3(String url) {
        return createConnection(url);
    }

    /**
     * Any failure while parsing the URL or opening the connection is logged and becomes null, so
     * callers must expect a null connection.
     */
    private static HttpURLConnection createConnection(String urlString) {
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(urlString).openConnection();
            // Both timeouts are in milliseconds, 10 seconds each. Nothing connects yet; the first
            // getResponseCode call does.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");
            urlConnection.setRequestProperty("Accept-Encoding", "gzip");
            urlConnection.setUseCaches(false);
        } catch (Exception e) {
            LogPrinter.print("DefaultUrlConnectionHelper", "getURLConnection error.", e);
            urlConnection = null;
        }
        return urlConnection;
    }

    /**
     * Returns the body with line breaks removed (a body "a\nb" comes back as "ab"), or null when
     * the declared size is too large or reading fails.
     */
    public static String readResponse(HttpURLConnection urlConnection) {
        String result = null;
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            int blockSize = urlConnection.getContentLength();
            LogPrinter.print("DefaultUrlConnectionHelper", "getResponseData, size = ", Integer.valueOf(blockSize));
            // getContentLength is -1 when the length is unknown, and -1 passes this check. So only
            // a declared size of 1048576 bytes (1 MiB) or more is refused, and bodies without a
            // length are read in full.
            if (blockSize >= 1048576) {
                LogPrinter.print("DefaultUrlConnectionHelper", "getResponseData, content length =", Integer.valueOf(blockSize), ", beyond max size", Integer.valueOf(1048576), ", illegal size, abort.");
                return null;
            }
            StringBuilder sb;
            inputStream = urlConnection.getInputStream();
            String contentEncoding = urlConnection.getContentEncoding();
            // Lowercasing makes "GZIP" also pick the GZIPInputStream branch. Any other or missing
            // encoding is read as plain text in the platform default charset.
            if (contentEncoding == null || !contentEncoding.toLowerCase().equals("gzip")) {
                inputStreamReader = new InputStreamReader(inputStream);
            } else {
                inputStreamReader = new InputStreamReader(new GZIPInputStream(inputStream));
            }
            reader = new BufferedReader(inputStreamReader);
            sb = new StringBuilder();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
            LogPrinter.print("DefaultUrlConnectionHelper", "getResponseData, read size = ", Integer.valueOf(sb.length()));
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            LogPrinter.print("DefaultUrlConnectionHelper", "readResponseData error.", e);
        } finally {
            // Errors while closing are swallowed so they cannot replace a result already read.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }
}
