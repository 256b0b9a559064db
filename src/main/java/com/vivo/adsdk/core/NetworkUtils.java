/*
 * Classifies the active network and performs the SDK's blocking HTTP GET. getNetworkType and the
 * two roaming and blocked checks start from getActiveNetwork, and the Data Saver check makes its
 * own null checks; each gives "none" or false when there is no context, service or network. get
 * sends every url through SdkConfigManager.resolveUrl first, so a test server applies to each
 * request made here.
 */
package com.vivo.adsdk.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.vivo.adsdk.common.util.SdkConfigManager;
import com.vivo.adsdk.common.util.VADLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The network state as the SDK sees it, and its one HTTP GET.
 */
public class NetworkUtils {

    private static final String TAG = "NetworkUtils";
    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 10000;

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no default network exists.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 0 without a connected network, 1 on Wi-Fi, 2 on any other network.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected type other than Wi-Fi, such as Ethernet, counts as mobile here.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    public static boolean isWifi(Context context) {
        return getNetworkType(context) == NETWORK_WIFI;
    }

    public static boolean isMobileNetwork(Context context) {
        return getNetworkType(context) == NETWORK_MOBILE;
    }

    /**
     * Data Saver is on for this app.
     */
    public static boolean isNetworkRestricted(Context context) {
        // getRestrictBackgroundStatus exists from Android 7.0 (API 24), so older releases always
        // report false.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null && cm.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }

    /**
     * The active network is roaming.
     */
    public static boolean isNetworkLimited(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isRoaming();
    }

    /**
     * The system blocks this app's access to the active network.
     */
    public static boolean isNetworkBlocked(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.getDetailedState() == NetworkInfo.DetailedState.BLOCKED;
    }

    /**
     * GETs the url (resolved by SdkConfigManager); the body of a 2xx answer, else null.
     */
    public static byte[] get(String url) {
        HttpURLConnection connection = null;
        // A null url passes through resolveUrl unchanged; new URL then throws and the catch
        // returns null.
        url = SdkConfigManager.getInstance().resolveUrl(url);
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            int code = connection.getResponseCode();
            // Only 200 to 299 carries a body back; 404 or 500, for example, is logged and gives
            // null.
            if (code < 200 || code >= 300) {
                VADLog.w(TAG, "http " + code + " for " + url);
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reads 8 KB at a time until end of stream; the whole body is held in memory.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            VADLog.w(TAG, "request failed: " + url + " " + e);
            return null;
        } finally {
            // Runs on every path, including the early null return for a non-2xx code.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
