/*
 * Sends error reports to a fixed HTTP endpoint as query parameters, on a background HandlerThread.
 * reportError only queues work, so callers never wait on the network. realReportError gathers
 * error code, description, encryption type, package name, a value from SystemUtils.getImei, SDK
 * version and system version, encodes them into the URL with addParams and issues the request.
 * Reports run one at a time in the order posted, and failures are printed and dropped.
 */
package com.vivo.security;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.vivo.security.ic.SystemUtils;
import com.vivo.security.ic.VLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Reporter {


    public static final String ENCRYP_TYPE = "encryptype";
    public static final String ERR_CODE = "errcode";
    public static final String ERR_DESCRIBE = "errdescribe";
    public static final String IMEI = "imei";
    public static final String PACKAGE_NAME = "packagename";
    public static final String SDK_VERSION = "sdkversion";
    public static final String SYS_VERSION = "sysversion";

    public static String REPORT_URL = "https://report.example/contradiction";

    private static Reporter sReporter;
    private HandlerThread mThread;
    private Handler mHandler;
    /**
     * One thread is started per Reporter and never stopped, so getInstance keeps a single
     * instance.
     */
    private Reporter() {
        mThread = new HandlerThread("Reporter-Thread");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    /**
     * synchronized so concurrent first calls create only one Reporter and one thread.
     */
    public synchronized static Reporter getInstance() {
        if (sReporter == null) {
            sReporter = new Reporter();
        }
        return sReporter;
    }

    public void reportError(final Context context, final String errorDescribe,
                            final int encrypType, final int errCode ) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    realReportError(context,errorDescribe,encrypType,errCode);
                }
            });
        }

    }

    private void realReportError(Context context ,String errorDescribe,int encrypType ,int errCode){
        HashMap<String,String> params = new HashMap<>();

        params.put(ERR_CODE,String.valueOf(errCode));
        params.put(ERR_DESCRIBE,errorDescribe);

        params.put(ENCRYP_TYPE,String.valueOf(encrypType));

        // Without a context, the package name and device value are left out of the report.
        if (context != null){
            params.put(PACKAGE_NAME,context.getPackageName());
            params.put(IMEI, SystemUtils.getImei(context));
        }

        params.put(SDK_VERSION,"1.0.9");
        params.put(SYS_VERSION,SystemUtils.getSysVersion());


        String requsetUrl = addParams(REPORT_URL,params);
        URL url ;
        HttpURLConnection conn = null;
        try {
            url = new URL(requsetUrl);
            conn = openConnection(url);
             // getResponseCode sends the request; only a 200 is logged, and other statuses are
             // ignored.
             int status =  conn.getResponseCode();
             if (200 == status){
                 VLog.i(MobileAgentManager.TAG,"reportError success");
             }
        } catch (Exception e) {
            // Exceptions are swallowed so a failed report cannot break the caller.
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

    }

    private static String addParams(String url, Map<String, String> params) {
        if (url == null || params == null) {
            return url;
        }

        final StringBuffer sb = new StringBuffer(url);

        Set<Map.Entry<String, String>> entrys = params.entrySet();
        // HashMap order is unspecified, so the parameter order in the URL can vary.
        for (Map.Entry<String, String> entry : entrys) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Null keys or values are skipped rather than written as "null".
            if (key == null || value == null) {
                continue;
            }
            // The first parameter gets "?" and later ones "&"; a base URL that already holds "?"
            // gets "&" from the start. Example: errcode 501 and errdescribe "init err" yield
            // ?errcode=501&errdescribe=init+err, in either order.
            if (sb.toString().contains("?")) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            String k, v;
            try {
                k = URLEncoder.encode(key, "UTF-8");
                v = URLEncoder.encode(value, "UTF-8");
                sb.append(k).append("=").append(v);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                sb.append(key).append("=").append(value);
            }
        }

        return sb.toString();
    }

    private HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection conn = createConnection(url);
        // 2.5-second connect and read limits keep the report thread from hanging.
        conn.setConnectTimeout(2500);
        conn.setReadTimeout(2500);
        conn.setUseCaches(false);
        conn.setDoInput(true);
        return conn;
    }

    private HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Copies the process-wide redirect default onto this connection.
        conn.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());

        return conn;
    }
}
