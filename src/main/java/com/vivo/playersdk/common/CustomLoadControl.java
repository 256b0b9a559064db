package com.vivo.playersdk.common;

import com.google.android.exoplayer2.LoadControl;

/**
 * A load control whose loading can be held, e.g. while the app is in the background and must not
 * keep downloading (IMediaPlayer.setAllowContinueBuffering).
 */
public class CustomLoadControl implements LoadControl {

    private volatile boolean mAllowBuffering = true;

    public void setAllowBuffering(boolean allowBuffering) {
        mAllowBuffering = allowBuffering;
    }

    public boolean isAllowBuffering() {
        return mAllowBuffering;
    }

    @Override
    public boolean shouldContinueLoading(long bufferedBytes) {
        return mAllowBuffering;
    }
}
