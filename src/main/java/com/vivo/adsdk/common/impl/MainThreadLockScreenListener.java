/*
 * Wraps a LockScreenADListener and forwards each of its three callbacks by posting a Runnable to
 * the handler from MainThreadHandler.getHandler(), so the wrapped listener runs later on that
 * handler's thread. With a null delegate the callbacks are ignored.
 */
package com.vivo.adsdk.common.impl;

import com.vivo.adsdk.ads.lockscreen.LockScreenADInfo;
import com.vivo.adsdk.ads.lockscreen.LockScreenADListener;
import com.vivo.adsdk.common.util.MainThreadHandler;

public class MainThreadLockScreenListener implements LockScreenADListener {

    private LockScreenADListener listener;

    public MainThreadLockScreenListener(LockScreenADListener listener) {
        this.listener = listener;
    }

    @Override
    public void onADLoaded(final LockScreenADInfo adInfo) {
        if (listener != null) {
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onADLoaded(adInfo);
                }
            });
        }
    }

    @Override
    public void onNoAD() {
        if (listener != null) {
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onNoAD();
                }
            });
        }
    }

    @Override
    public void onADError(final int errorCode) {
        if (listener != null) {
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onADError(errorCode);
                }
            });
        }
    }
}
