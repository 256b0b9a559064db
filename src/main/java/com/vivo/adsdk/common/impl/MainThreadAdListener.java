/*
 * Wraps another BaseAdListener and re-delivers each callback by posting a Runnable to the handler
 * from MainThreadHandler.getHandler(), so the wrapped listener runs on that handler's thread
 * rather than the caller's. Each method returns before the delegate runs. With a null delegate
 * every callback is dropped without posting anything.
 */
package com.vivo.adsdk.common.impl;

import com.vivo.adsdk.ads.BaseAdListener;
import com.vivo.adsdk.common.constants.VivoADConstants;
import com.vivo.adsdk.common.util.MainThreadHandler;

public class MainThreadAdListener implements BaseAdListener {

    /**
     * Delegate that receives the reposted callbacks; nothing in this class reassigns it, so a null
     * passed to the constructor silences every method for the wrapper's lifetime.
     */
    private BaseAdListener listener;

    public MainThreadAdListener(BaseAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onADPresent() {
        if (listener != null) {
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onADPresent();
                }
            });
        }
    }

    @Override
    public void onAdPlayerStart(final int vastPosition) {
        if (listener != null) {
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdPlayerStart(vastPosition);
                }
            });
        }
    }

    @Override
    public void onADClicked() {
        if (listener != null) {
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onADClicked();
                }
            });
        }
    }

    @Override
    public void onNeedJump(final VivoADConstants.AdJumpType type, final String adContent) {
        if (listener != null) {
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onNeedJump(type, adContent);
                }
            });
        }
    }

    @Override
    public void onADDismiss(final VivoADConstants.DismissReason reason) {
        // The reason is forwarded as is, so the delegate sees the same enum constant the caller
        // passed.
        if (listener != null) {
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onADDismiss(reason);
                }
            });
        }
    }

    @Override
    public void onNoAD(final int errorCode) {
        if (listener != null) {
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onNoAD(errorCode);
                }
            });
        }
    }
}
