/*
 * Sends one HTTP request synchronously on the calling thread and reports the outcome through the
 * abstract onError and onResponse hooks. request first checks connectivity and the configured
 * network limit, then takes the "data" entry out of the params. Without data, requestWithQuery
 * sends the params as a GET query, or as a POST body past the configured post size. With data, the
 * payload is turned into bytes, optionally gzipped and then encrypted per the flag bits, and
 * posted as a binary body, with the remaining params in the URL. An empty response from either
 * path is reported as a network error.
 */
package com.vivo.analytics.request;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.analytics.device.Config;
import com.vivo.analytics.device.DataEncoder;
import com.vivo.analytics.device.EventLogger;
import com.vivo.analytics.device.NetworkUtils;
import com.vivo.security.VivoSecurityCipher;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public abstract class HttpService implements HttpClient {
    /**
     * Bit flags for the flags argument of request. A value of 3 sets both, and the body is then
     * gzipped before it is encrypted.
     */
    public static final int TYPE_ENCRYPT = 2;
    public static final int TYPE_GZIP = 1;
    private static final String TAG = "HttpService";
    private static final int BUFFER_SIZE = 8192;
    /**
     * Milliseconds: 20 s to connect and 10 s for each read.
     */
    private static final int CONNECT_TIMEOUT = 20000;
    private static final int READ_TIMEOUT = 10000;
    private final Context context;
    private VivoSecurityCipher cipher;
    private final Config config;

    HttpService(Context context) {
        this.context = context;
        this.config = Config.getInstance(this.context);
        // Each service instance builds its own cipher, which is used only when the TYPE_ENCRYPT
        // bit is set.
        this.cipher = new VivoSecurityCipher(this.context);
    }

    /**
     * Reads until end of stream and decodes all bytes once as UTF-8 at the end, so a multi-byte
     * character split across two 8 KB reads still decodes correctly. The stream is left open for
     * the caller to close.
     */
    private static String readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] bArr = new byte[BUFFER_SIZE];
        while (true) {
            int read = inputStream.read(bArr, 0, BUFFER_SIZE);
            if (read == -1) {
                byteArrayOutputStream.flush();
                return new String(byteArrayOutputStream.toByteArray(), "utf-8");
            }
            byteArrayOutputStream.write(bArr, 0, read);
        }
    }

    @Override
    public final void request(String url, HashMap<String, String> params, int flags) {
        String result;
        // With no network the request fails at once with ERROR_NETWORK, and the URL is logged.
        if (NetworkUtils.isNetworkAvailable(this.context)) {
            String data;
            // When the net limit type is 1, the request goes ahead only while the network type is
            // also 1. Otherwise it ends with ERROR_NETWORK and a Wi-Fi limit log.
            if (this.config.getNetLimitType() != 1 || NetworkUtils.getNetworkType(this.context) == 1) {
                if (params == null) {
                    // A null map becomes an empty one, so the remove and the query loop below
                    // still work.
                    params = new HashMap<>();
                }
                // Removing "data" changes the caller's map and keeps the payload out of the URL
                // query built below.
                data = params.remove("data");
                if (TextUtils.isEmpty(data)) {
                    // requestWithQuery returns null on any failure, and the empty-result check
                    // below turns that into ERROR_NETWORK.
                    result = requestWithQuery(url, params);
                } else {
                    byte[] bytes;
                    long length;
                    long compressedLength;
                    try {
                        bytes = data.getBytes("UTF-8");
                        // length counts UTF-8 bytes, not characters. "é" is one character in the
                        // logged origin size but two bytes here.
                        length = (long) (bytes == null ? 0 : bytes.length);
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("origin size: ");
                        stringBuilder.append(data == null ? "0" : Integer.valueOf(data.length()));
                        stringBuilder.append(" ;byte size = ");
                        stringBuilder.append(length);
                        stringBuilder.append("; data ; ");
                        stringBuilder.append(data);
                        EventLogger.info(TAG, stringBuilder.toString());
                        long currentTimeMillis = System.currentTimeMillis();
                        // flag bit 1: gzip the body
                        if ((flags & TYPE_GZIP) != 0) {
                            if (bytes != null && bytes.length != 0) {
                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(byteArrayOutputStream);
                                gZIPOutputStream.write(bytes);
                                // The gzip stream must be closed before its bytes are taken, so
                                // that its trailer is written; taking them earlier would give a
                                // truncated archive.
                                gZIPOutputStream.close();
                                bytes = byteArrayOutputStream.toByteArray();
                            } else {
                                bytes = null;
                            }
                        }
                        // Without the gzip bit this equals length, e.g. 1000 bytes stay 1000.
                        compressedLength = bytes == null ? 0 : (long) bytes.length;
                        EventLogger.info(TAG, "compress size = " + compressedLength + " ;cost = " + (System.currentTimeMillis() - currentTimeMillis));
                        long currentTimeMillis2 = System.currentTimeMillis();
                        // flag bit 2: encrypt the body
                        if ((flags & TYPE_ENCRYPT) != 0) {
                            bytes = this.cipher.aesEncryptBinary(bytes);
                        }
                        stringBuilder = new StringBuilder();
                        stringBuilder.append("encrypt byte size = ");
                        stringBuilder.append(bytes == null ? "0" : Integer.valueOf(bytes.length));
                        stringBuilder.append(" ;cost = ");
                        stringBuilder.append(System.currentTimeMillis() - currentTimeMillis2);
                        EventLogger.info(TAG, stringBuilder.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        EventLogger.error(TAG, "handle data error");
                        onError(new RequestError(-1));
                        return;
                    }
                    // A null body also ends the request with ERROR_UNKNOWN before any connection
                    // is opened.
                    if (bytes == null) {
                        EventLogger.error(TAG, "valueBytes is null");
                        onError(new RequestError(-1));
                        return;
                    }
                    // postSize is only logged on this path. A data body is always posted, whatever
                    // its size.
                    int postSize = this.config.getPostSize();
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("configLen: ");
                    stringBuilder.append(postSize);
                    stringBuilder.append("  srcLength: ");
                    if (TextUtils.isEmpty(data)) {
                        // flags is reused for logging from here on. The flags are no longer read.
                        flags = 0;
                    } else {
                        flags = data.length();
                    }
                    stringBuilder.append(flags);
                    stringBuilder.append(" ; resLength:");
                    if (bytes == null) {
                        flags = 0;
                    } else {
                        flags = bytes.length;
                    }
                    stringBuilder.append(flags);
                    EventLogger.info(TAG, stringBuilder.toString());
                    HttpURLConnection httpURLConnection = null;
                    OutputStream outputStream = null;
                    BufferedOutputStream bufferedOutputStream = null;
                    InputStream inputStream = null;
                    Uri.Builder builder = new Uri.Builder();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        // Entries with an empty key or value are left out, and Uri.Builder
                        // percent-encodes the rest.
                        if (!(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))) {
                            builder.appendQueryParameter(key, value);
                        }
                    }
                    if (Config.isDebug) {
                        builder.appendQueryParameter("testVersion", "1030");
                        builder.appendQueryParameter("srclen", String.valueOf(length));
                        builder.appendQueryParameter("comlen", String.valueOf(compressedLength));
                    }
                    // len is the byte count actually posted, after compression and encryption. For
                    // example, 1000 bytes of data gzipped to 300 give len=300 when the encrypt bit
                    // is clear.
                    builder.appendQueryParameter("len", String.valueOf(bytes.length));
                    String query = builder.build().getEncodedQuery();
                    // A URL that already has a query gets the new parameters joined with &, so
                    // /p?a=1 becomes /p?a=1&len=300.
                    if (url.contains("?")) {
                        url = url + "&" + query;
                    } else {
                        url = url + "?" + query;
                    }
                    // Stays empty if anything below throws, and an empty result is then reported
                    // as ERROR_NETWORK.
                    result = "";
                    try {
                        httpURLConnection = openConnection(new URL(url));
                        httpURLConnection.setConnectTimeout(CONNECT_TIMEOUT);
                        httpURLConnection.setReadTimeout(READ_TIMEOUT);
                        httpURLConnection.setDoOutput(true);
                        httpURLConnection.setUseCaches(false);
                        httpURLConnection.setRequestMethod("POST");
                        httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
                        httpURLConnection.setRequestProperty("Cache-Control", "no-cache");
                        // The body is raw, possibly gzipped or encrypted bytes, so it is declared
                        // as an opaque octet stream.
                        httpURLConnection.setRequestProperty("Content-Type", "application/octet-stream");
                        outputStream = httpURLConnection.getOutputStream();
                        bufferedOutputStream = new BufferedOutputStream(outputStream);
                        bufferedOutputStream.write(bytes);
                        bufferedOutputStream.flush();
                        // HttpURLConnection throws from getInputStream on an HTTP error status, so
                        // such a response also leaves result empty.
                        inputStream = httpURLConnection.getInputStream();
                        result = readStream(inputStream);
                        EventLogger.info(TAG, "result : " + result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The buffered stream is closed first so that it flushes into the
                        // underlying stream before that one closes. Closing the same stream a
                        // second time has no effect.
                        if (bufferedOutputStream != null) {
                            try {
                                bufferedOutputStream.close();
                            } catch (IOException e) {
                            }
                        }
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                            }
                        }
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                            }
                        }
                        if (httpURLConnection != null) {
                            httpURLConnection.disconnect();
                        }
                    }
                }
                // Both the query path and the data path meet here, and exactly one of onError or
                // onResponse is called for the result.
                if (TextUtils.isEmpty(result)) {
                    onError(new RequestError(RequestError.ERROR_NETWORK));
                } else {
                    onResponse(new HttpResponse(result));
                }
                return;
            }
            onError(new RequestError(RequestError.ERROR_NETWORK));
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("wifi limit and current nettype is not wifi !!!!!!!!");
            EventLogger.error(TAG, stringBuilder.toString());
            return;
        }
        onError(new RequestError(RequestError.ERROR_NETWORK));
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("request url : ");
        stringBuilder.append(url);
        stringBuilder.append(" error reason by net is unavailable");
        EventLogger.error(TAG, stringBuilder.toString());
    }

    private static HttpURLConnection openConnection(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }

    /**
     * Builds the params into an encoded query and sends it, returning the response body, or null
     * on any failure. The query goes in the URL as a GET when it fits the configured post size;
     * otherwise it is sent as a POST body.
     */
    private String requestWithQuery(String url, HashMap<String, String> params) {
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // A "data" entry is passed through DataEncoder and then URLEncoder before Uri.Builder
            // applies its own percent-encoding. A failure in that encoding returns null.
            if ("data".equals(key)) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("orignal data:  lenght: ");
                stringBuilder.append(value.length());
                stringBuilder.append(" value： ");
                stringBuilder.append(value);
                EventLogger.info(TAG, stringBuilder.toString());
                value = DataEncoder.encode(value);
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("utf encode data:  lenght: ");
                    stringBuilder.append(value.length());
                    EventLogger.info(TAG, stringBuilder.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            builder.appendQueryParameter(key, value);
        }
        int postSize = this.config.getPostSize();
        String encodedQuery = builder.build().getEncodedQuery();
        // With no params the query is empty, so the request becomes a GET to the URL with a bare
        // "?" appended.
        if (encodedQuery == null) {
            encodedQuery = "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("configLen: ");
        stringBuilder.append(postSize);
        stringBuilder.append("  queryLength: ");
        stringBuilder.append(TextUtils.isEmpty(encodedQuery) ? 0 : encodedQuery.length());
        stringBuilder.append(" query: ");
        stringBuilder.append(encodedQuery);
        EventLogger.info(TAG, stringBuilder.toString());
        // 1: query fits the configured length and goes in the URL (GET); 2: query is posted as the body
        final int requestType = encodedQuery.length() <= postSize ? 1 : 2;
        // With a post size of 2048, a 1500-character query is appended to the URL, while a
        // 3000-character one is posted as the body.
        if (requestType == 1) {
            if (url.contains("?")) {
                url = url + "&" + encodedQuery;
            } else {
                url = url + "?" + encodedQuery;
            }
        }
        stringBuilder = new StringBuilder();
        stringBuilder.append("url: ");
        stringBuilder.append(url);
        EventLogger.info(TAG, stringBuilder.toString());
        stringBuilder = new StringBuilder();
        stringBuilder.append("queryString: ");
        stringBuilder.append(encodedQuery);
        EventLogger.info(TAG, stringBuilder.toString());
        stringBuilder = new StringBuilder();
        stringBuilder.append("requestType: ");
        stringBuilder.append(requestType);
        EventLogger.info(TAG, stringBuilder.toString());
        BufferedOutputStream bufferedOutputStream = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        String response = null;
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setConnectTimeout(CONNECT_TIMEOUT);
            httpURLConnection.setReadTimeout(READ_TIMEOUT);
            if (requestType == 2) {
                httpURLConnection.setDoOutput(true);
                // The encoded query is all ASCII, so its byte length in the default charset
                // matches the ISO-8859-1 bytes written below, and the fixed length stays correct.
                httpURLConnection.setFixedLengthStreamingMode(encodedQuery.getBytes().length);
                httpURLConnection.setRequestMethod("POST");
                outputStream = httpURLConnection.getOutputStream();
                bufferedOutputStream = new BufferedOutputStream(outputStream);
                bufferedOutputStream.write(encodedQuery.getBytes("ISO-8859-1"));
                bufferedOutputStream.flush();
            } else {
                httpURLConnection.setRequestMethod("GET");
                bufferedOutputStream = null;
                outputStream = null;
            }
            // Any exception here, including an HTTP error status raised by getInputStream, is
            // printed and leaves response null.
            inputStream = httpURLConnection.getInputStream();
            response = readStream(inputStream);
            stringBuilder = new StringBuilder();
            stringBuilder.append("response: ");
            stringBuilder.append(response);
            EventLogger.info(TAG, stringBuilder.toString());
            inputStream.close();
        } catch (EOFException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return response;
    }

    /**
     * request calls exactly one of these two hooks directly for each call, on the thread that
     * called request.
     */
    protected abstract void onError(RequestError requestError);

    protected abstract void onResponse(HttpResponse httpResponse);
}
