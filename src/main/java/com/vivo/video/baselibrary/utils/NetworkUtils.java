/*
 * Reports the current network state from the active NetworkInfo of the ConnectivityManager.
 * isConnected and isWifiConnected query the service through the global context directly.
 * isMobileConnected goes through getConnectionType, which maps the active network's type onto the
 * CONNECTION_TYPE_* codes. Each method falls back to false or CONNECTION_TYPE_NULL when the
 * service or the active network is missing. Nothing is cached, so each call reflects the state at
 * that moment.
 */
package com.vivo.video.baselibrary.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vivo.video.baselibrary.GlobalContext;

/**
 * 网络状态工具类
 */
public class NetworkUtils {
    /**
     * Local codes returned by getConnectionType. They are compared only with each other, never
     * with ConnectivityManager.TYPE_* values.
     */
    public static final int CONNECTION_TYPE_NULL = 0x000;
    public static final int CONNECTION_TYPE_MOBILE = 0x001;
    public static final int CONNECTION_TYPE_WIFI = 0x002;
    public static final int CONNECTION_TYPE_BLUETOOTH = 0x003;
    public static final int CONNECTION_TYPE_ETHERNET = 0x004;
    public static final int CONNECTION_TYPE_MOBILE_DUN = 0x005;

    /**
     * Has no members or constraints, so it only labels ints that hold a CONNECTION_TYPE_* code.
     * Nothing enforces the range.
     */
    public @interface ConnectType {

    }

    public static boolean isConnected() {
        boolean isConnected = false;
        ConnectivityManager conMan = (ConnectivityManager) GlobalContext.get()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMan != null) {
            NetworkInfo netInfo = conMan.getActiveNetworkInfo();
            // Uses isConnected(), while the other methods compare getState() with CONNECTED.
            if (netInfo != null && netInfo.isConnected()) {
                isConnected = true;
            }
        }
        return isConnected;
    }

    public static boolean isWifiConnected() {
        boolean isConnected = false;
        ConnectivityManager conMan = (ConnectivityManager) GlobalContext.get()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (conMan != null) {
            NetworkInfo netInfo = conMan.getActiveNetworkInfo();
            // Both state and type must match. A connected mobile network, or a Wi-Fi network that
            // is still connecting, gives false.
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED
                    && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                isConnected = true;
            }
        }
        return isConnected;
    }

    public static boolean isMobileConnected() {
        Context context = GlobalContext.get();
        @ConnectType int connectType = getConnectionType(context);
        // Plain mobile and mobile DUN both count as mobile; for example, an active TYPE_MOBILE_DUN
        // network returns true.
        return connectType == CONNECTION_TYPE_MOBILE || connectType == CONNECTION_TYPE_MOBILE_DUN;
    }

    /**
     * 获取网络类型:CONNECTION_TYPE_*
     *
     * @param context
     * @return
     */
    @ConnectType
    public static int getConnectionType(Context context) {
        int connectionType = CONNECTION_TYPE_NULL;
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMan != null) {
            NetworkInfo netInfo = conMan.getActiveNetworkInfo();
            // Any state other than CONNECTED, such as CONNECTING, leaves CONNECTION_TYPE_NULL.
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                int netWorkType = netInfo.getType();
                // Types outside the five handled here, such as VPN, fall through and stay
                // CONNECTION_TYPE_NULL even when connected.
                if (netWorkType == ConnectivityManager.TYPE_WIFI) {
                    connectionType = CONNECTION_TYPE_WIFI;
                } else if (netWorkType == ConnectivityManager.TYPE_MOBILE) {
                    connectionType = CONNECTION_TYPE_MOBILE;
                } else if (netWorkType == ConnectivityManager.TYPE_BLUETOOTH) {
                    connectionType = CONNECTION_TYPE_BLUETOOTH;
                } else if (netWorkType == ConnectivityManager.TYPE_ETHERNET) {
                    connectionType = CONNECTION_TYPE_ETHERNET;
                } else if (netWorkType == ConnectivityManager.TYPE_MOBILE_DUN) {
                    connectionType = CONNECTION_TYPE_MOBILE_DUN;
                }
            }
        }
        return connectionType;
    }

}
