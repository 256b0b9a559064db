package com.vivo.playersdk.common;

import android.content.Context;
import android.os.Build;

/**
 * Process-wide settings of the player SDK, set once by the app (PlayerConfig.init).
 */
public class PlaySDKConfig {

    private static final PlaySDKConfig sInstance = new PlaySDKConfig();

    private Context mContext;
    private PlayerTypeConfig mPlayerTypeConfig = new PlayerTypeConfig();
    private int mRedirectTimeOut = 10 * 1000;
    private boolean mForceUseSurfaceView = false;
    /**
     * Where ReporterHelper sends play-begin / play-error; ends with '/'.
     */
    private String mReportHost = "http://st.vendor.example/";

    /**
     * Which engines beside ExoPlayer and MediaPlayer may be used.
     */
    public static class PlayerTypeConfig {
        public boolean ijkEnable;
    }

    public static PlaySDKConfig getInstance() {
        return sInstance;
    }

    public void init(Context context, PlayerTypeConfig playerTypeConfig) {
        mContext = context;
        mPlayerTypeConfig = playerTypeConfig;
    }

    public Context getContext() {
        return mContext;
    }

    public PlayerTypeConfig getPlayerTypeConfig() {
        return mPlayerTypeConfig;
    }

    public void setRedirectTimeOut(int redirectTimeOut) {
        mRedirectTimeOut = redirectTimeOut;
    }

    public int getRedirectTimeOut() {
        return mRedirectTimeOut;
    }

    public String getUserAgent() {
        return "VivoPlayerSDK/1.2.20 (Linux;Android " + Build.VERSION.RELEASE + ")";
    }

    /**
     * ExoPlayerImpl then builds on CustomLoadControl, which backs setAllowContinueBuffering.
     */
    public boolean isUseCustomLoadControl() {
        return true;
    }

    /**
     * VivoPlayerView renders on a SurfaceView instead of a TextureView while this is set.
     */
    public void setForceUseSurfaceView(boolean forceUseSurfaceView) {
        mForceUseSurfaceView = forceUseSurfaceView;
    }

    public boolean isForceUseSurfaceView() {
        return mForceUseSurfaceView;
    }

    public void setReportHost(String reportHost) {
        mReportHost = reportHost;
    }

    public String getReportHost() {
        return mReportHost;
    }
}
