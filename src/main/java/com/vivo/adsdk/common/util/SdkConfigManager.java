package com.vivo.adsdk.common.util;

import android.text.TextUtils;

import com.vivo.adsdk.ads.config.PositionModel;
import com.vivo.adsdk.ads.config.SdkConfig;

import org.json.JSONObject;

/**
 * The media's config from the ad server, the media id, and the ad server's address. Every url
 * the SDK requests goes through resolveUrl (NetworkUtils.get), so a test server set by
 * useTestServer takes them all.
 */
public class SdkConfigManager {

    private static final String TAG = "SdkConfigManager";

    /** The ad server and its paths. */
    private static final String AD_SERVER = "https://adsdk.example/";
    private static final String PATH_CONFIG = "config";
    private static final String PATH_AD_QUERY = "ads";
    private static final String PATH_AD_EVENT = "event";

    private static final String KEY_CONFIG = "com.vivo.adsdk.spkey.SDK_CONFIG";

    private static final SdkConfigManager sInstance = new SdkConfigManager();

    private volatile SdkConfig mConfig = new SdkConfig(new JSONObject());
    private volatile String mMediaId = "";
    private volatile String mTestServer;
    private boolean mPreferClientWebview;

    public static SdkConfigManager getInstance() {
        return sInstance;
    }

    /**
     * Never null: an empty config (status 0) until one is loaded or fetched.
     */
    public SdkConfig getConfig() {
        return mConfig;
    }

    public PositionModel getPositionModel(String positionId) {
        return mConfig.getPositionModel(positionId);
    }

    /**
     * Takes the config the server sent and keeps it for the next start.
     */
    public SdkConfig saveConfig(JSONObject json) {
        mConfig = new SdkConfig(json);
        SharedPreferencesHelper.getInstance().putString(KEY_CONFIG, json.toString());
        return mConfig;
    }

    /**
     * The config kept from the last fetch, or an empty one.
     */
    public void loadConfig() {
        String saved = SharedPreferencesHelper.getInstance().getString(KEY_CONFIG, null);
        JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(saved)) {
            try {
                json = new JSONObject(saved);
            } catch (Exception e) {
                VADLog.e(TAG, "saved config is broken", e);
            }
        }
        mConfig = new SdkConfig(json);
    }

    public String getMediaId() {
        return mMediaId;
    }

    public void setMediaId(String mediaId) {
        mMediaId = mediaId;
    }

    public void setTestServer(String testServer) {
        mTestServer = testServer;
    }

    public void setPreferClientWebview(boolean preferClientWebview) {
        mPreferClientWebview = preferClientWebview;
    }

    public String getConfigUrl() {
        return AD_SERVER + PATH_CONFIG;
    }

    public String getAdQueryUrl() {
        return AD_SERVER + PATH_AD_QUERY;
    }

    public String getAdEventUrl() {
        return AD_SERVER + PATH_AD_EVENT;
    }

    /**
     * With a test server set, "https://host/path?q" becomes "<test server>host/path?q".
     */
    public String resolveUrl(String url) {
        if (TextUtils.isEmpty(mTestServer) || url == null) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        return (mTestServer.endsWith("/") ? mTestServer : mTestServer + "/") + url.substring(schemeEnd + 3);
    }
}
