/*
 * Sends a report as a single GET request and tells whether the server answered 200. The map
 * overload adds the common device fields from UrlHelpers, turns the map into a query string and
 * passes the URL to the string overload. That overload checks connectivity, opens an
 * HttpURLConnection with short timeouts and reads only the status code.
 */
package com.vivo.playersdk.common.report;

import com.vivo.playersdk.common.LogEx;
import com.vivo.playersdk.common.PlaySDKConfig;
import com.vivo.video.baselibrary.utils.NetworkUtils;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * URL Connection for reporter
 */
public class  ReporterUrlConnection {
    /**
     * Timeouts are in milliseconds: 3 s to connect and 2 s to read.
     */
    public static final int CONNECT_TIME_OUT = 3000;
    public static final int READ_TIME_OUT = 2000;
    private static final String TAG = "ReporterUrlConnection";
    private static final int HTTP_OK = HttpURLConnection.HTTP_OK;

    /**
     * 请求上报
     *
     * @param requestUrl requestUrl
     * @param params params
     *
     * @return 是否成功
     */
    public boolean doRequestReport(String requestUrl, HashMap<String, String> params) {
        HashMap<String, String> _params = params;
        if (params == null) {
            _params = new HashMap<String, String>();
        }
        // The common fields are written into the caller's own map, so a map passed in is changed,
        // and any key it already holds under one of those names is overwritten.
        UrlHelpers.appendGreneralInfomation(_params);
        String newUrl = UrlHelpers.addParams(requestUrl, _params);
        return doRequestReport(newUrl);
    }

    /**
     * 请求上报
     *
     * @param requestUrl requestUrl
     *
     * @return 是否成功
     */
    public boolean doRequestReport(String requestUrl) {
        boolean isSuccess = false;
        // With no connection type the method returns false without opening a connection.
        if (NetworkUtils.getConnectionType(PlaySDKConfig.getInstance().getContext()) == NetworkUtils.CONNECTION_TYPE_NULL) {
            // 无网络情况处理
            return isSuccess;
        }
        LogEx.d(TAG, "requestUrl " + requestUrl);
        BufferedOutputStream bout = null;
        OutputStream out = null;
        HttpURLConnection conn = null;
        boolean outputClosed = false;
        boolean boutClosed = false;
        try {
        	URL url = new URL(requestUrl);
            conn = createUrlConnection(url);
            conn.setConnectTimeout(CONNECT_TIME_OUT);
            conn.setReadTimeout(READ_TIME_OUT);
            conn.setDoOutput(false);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            // getResponseCode() sends the request and waits for the status line; the response body
            // is never read.
            int responseCode = conn.getResponseCode();
            LogEx.d(TAG, "http resp code = "+responseCode);
            if (responseCode == HTTP_OK) {
                isSuccess = true;
            }
        } catch (EOFException e1) {
            // Every failure, including a bad URL or a timeout, is only logged and leaves the
            // result false.
            LogEx.d(TAG, "EOFException happen");
        } catch (IOException e2) {
            LogEx.d(TAG, "IOException happen");
        } catch (Exception e3) {
            LogEx.d(TAG, "Exception happen");
        } finally {
            try {
                if (boutClosed) {
                    bout.close();
                }

                if (outputClosed) {
                    out.close();
                }

                // conn is still null when the URL could not be built or opened, so disconnect is
                // guarded.
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
			}
        }

        return isSuccess;
    }

    private HttpURLConnection createUrlConnection(URL url) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		return urlConnection;
	}
}
