/*
 * Sends one identity report to the upload server and passes a successful reply to the listener.
 * run() builds the parameters from the identity, the optional upload record, the battery
 * receiver's state, the package name and the SDK version. SecurityCipher encodes them, and post()
 * form-posts them and returns the reply text. Whatever the outcome, run() ends by unregistering
 * the battery receiver and releasing the identity info. The caller must therefore register the
 * receiver before the task runs and not reuse it afterwards.
 */
package com.vivo.security.identity;

import android.content.Context;

import com.vivo.security.Configuration;
import com.vivo.security.MobileAgentManager;
import com.vivo.security.SecurityCipher;
import com.vivo.security.ic.VLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads one identity with the device's upload record and battery state, encoded by
 * SecurityCipher, and hands the server's answer (token, whether more uploads are allowed today)
 * to the listener. A failed upload stores nothing, so the next check uploads again.
 */
public class UploadInfoTask implements Runnable {
    /** The identity server; a setting so it can point at another server. */
    public static String UPLOAD_URL = "http://identity.example/identity/upload";
    /**
     * In milliseconds, used for both the connect and the read timeout, so each stage of a stalled
     * request gives up after about 5 s.
     */
    private static final int TIMEOUT = 5000;

    private final Configuration mConfiguration;
    private final IdentityInfo mIdentityInfo;
    private final UploadInfo mUploadInfo;
    private final BatteryReceiver mBatteryReceiver;
    /**
     * Called only when the server accepts the upload; refusals and failures end with a log line
     * and no callback.
     */
    private final IdentityAndUploadInfoManager.IListener mListener;

    public UploadInfoTask(Configuration configuration, IdentityInfo identityInfo, UploadInfo uploadInfo,
                          BatteryReceiver batteryReceiver, IdentityAndUploadInfoManager.IListener listener) {
        mConfiguration = configuration;
        mIdentityInfo = identityInfo;
        mUploadInfo = uploadInfo;
        mBatteryReceiver = batteryReceiver;
        mListener = listener;
    }

    @Override
    public void run() {
        Context context = mConfiguration.context;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("imei", mIdentityInfo.imei);
            params.put("model", mIdentityInfo.model);
            params.put("timestamp", String.valueOf(mIdentityInfo.timestamp));
            // With no upload record, deviceId, tokenKey and uploadNum are left out of the request
            // entirely rather than sent empty.
            if (mUploadInfo != null) {
                params.put("deviceId", mUploadInfo.deviceId);
                params.put("tokenKey", mUploadInfo.tokenKey);
                params.put("uploadNum", String.valueOf(mUploadInfo.uploadNum));
            }
            // Read when the task runs, not when it was created, so the values reflect the battery
            // at send time.
            params.put("battery", String.valueOf(mBatteryReceiver.getLevel()));
            params.put("plugged", String.valueOf(mBatteryReceiver.getPlugged()));
            params.put("packageName", context.getPackageName());
            params.put("sdkVersion", SecurityCipher.SDK_VAERSION);

            // The encoded map goes to post() as form fields; a reply that is not JSON throws here
            // and is caught below.
            JSONObject reply = new JSONObject(post(new SecurityCipher(context).encodeUrlParams(params)));
            JSONObject data = reply.optJSONObject("data");
            // A missing code defaults to -1, so a reply without one counts as refused, as does one
            // whose data is absent or not an object.
            if (reply.optInt("code", -1) != 0 || data == null) {
                VLog.w(MobileAgentManager.TAG, "identity upload refused: " + reply);
                return;
            }
            VLog.i(MobileAgentManager.TAG, "identity upload success");
            // A missing dayUpload counts as true (more uploads allowed), and a missing tokenKey is
            // passed on as null.
            mListener.onUpdateInfo(data.optBoolean("dayUpload", true), data.optString("tokenKey", null),
                    mIdentityInfo);
        } catch (Exception e) {
            // Network errors, non-200 statuses and bad JSON all end here, so the listener hears
            // nothing of them.
            VLog.e(MobileAgentManager.TAG, "identity upload failed", e);
        } finally {
            try {
                // Throws IllegalArgumentException when the receiver was never registered or was
                // already removed; that is only logged so the release below still runs.
                context.unregisterReceiver(mBatteryReceiver);
            } catch (IllegalArgumentException e) {
                VLog.w(MobileAgentManager.TAG, "battery receiver was not registered");
            }
            // Runs after the listener call, so the listener receives the info before it is
            // released.
            IdentityInfo.releaseIdentityInfo(mIdentityInfo);
        }
    }

    /** Posts the params as a form and returns the reply text. */
    private static String post(Map<String, String> params) throws Exception {
        // Keys and values are URL-encoded as UTF-8, null values become empty and pairs follow the
        // map's order, e.g. {a=1, b="x y"} gives "a=1&b=x+y".
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        // UPLOAD_URL is read on every call, so changing it affects the next upload.
        HttpURLConnection conn = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Closing the stream before getResponseCode() ensures the whole body has been sent
            // before the status is read.
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("http status " + conn.getResponseCode());
            }
            // The reply is collected in full before being decoded, so a UTF-8 character split
            // across two reads still decodes correctly.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } finally {
            // Runs on success and on any exception, including the non-200 throw.
            conn.disconnect();
        }
    }
}
