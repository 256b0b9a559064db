/*
 * Holds the media's choices for one splash ad as plain fields read back through getters. Only the
 * position id is fixed by the constructor. The three load and timeout values start at
 * VivoADConstants defaults, and the other fields start at Java defaults (null, false or 0).
 */
package com.vivo.adsdk.ads.splash;

import android.view.animation.Animation;

import com.vivo.adsdk.common.constants.VivoADConstants;

/**
 * What the media sets for one splash ad: the position, the page to open after the ad and the
 * timeouts (ms).
 */
public class SplashADSettings {

    private String mPositionID;
    private Animation mShowAnimation;
    /**
     * The page class opened after the ad; null until setTargetClass is called.
     */
    private Class mTargetClass;
    /**
     * Whether the current activity is closed after the ad is skipped; false unless set.
     */
    private boolean mCloseCurrentActiviyAfterSkip;
    /**
     * This class has no setter for the view height, the show time or the countdown, so they read 0
     * here.
     */
    private int mADViewHeight;
    private int mAdShowTime;
    private int mCountDownTime;
    /**
     * This class has no setter for it, so getMaxLoadTime always returns the default.
     */
    private int mMaxLoadTime = VivoADConstants.DEFAULT_SPLASHAD_LOAD_TIME;
    /**
     * Both timeouts are in ms; setAdQueryTimeout and setAdDownloadMtTimeout replace the defaults.
     */
    private int mAdQueryTimeout = VivoADConstants.DEFAULT_AD_LOAD_TIME_OUT;
    private int mAdDownloadMtTimeout = VivoADConstants.DEFAULT_AD_MATERIAL_DOWNLOAD_TIME_OUT;

    public SplashADSettings(String positionID) {
        mPositionID = positionID;
    }

    public String getPositionID() {
        return mPositionID;
    }

    public Animation getShowAnimation() {
        return mShowAnimation;
    }

    public void setShowAnimation(Animation showAnimation) {
        mShowAnimation = showAnimation;
    }

    public Class getTargetClass() {
        return mTargetClass;
    }

    public void setTargetClass(Class targetClass) {
        mTargetClass = targetClass;
    }

    public boolean isCloseCurrentActiviyAfterSkip() {
        return mCloseCurrentActiviyAfterSkip;
    }

    public void setCloseCurrentActiviyAfterSkip(boolean close) {
        mCloseCurrentActiviyAfterSkip = close;
    }

    public int getADViewHeight() {
        return mADViewHeight;
    }

    /**
     * Seconds; 0 leaves it to the ad.
     */
    public int getAdShowTime() {
        return mAdShowTime;
    }

    public int getCountDownTime() {
        return mCountDownTime;
    }

    public int getMaxLoadTime() {
        return mMaxLoadTime;
    }

    public int getAdQueryTimeout() {
        return mAdQueryTimeout;
    }

    public void setAdQueryTimeout(int adQueryTimeout) {
        mAdQueryTimeout = adQueryTimeout;
    }

    public int getAdDownloadMtTimeout() {
        return mAdDownloadMtTimeout;
    }

    public void setAdDownloadMtTimeout(int adDownloadMtTimeout) {
        mAdDownloadMtTimeout = adDownloadMtTimeout;
    }
}
