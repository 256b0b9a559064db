/*
 * Callbacks of a lock-screen ad load: a loaded ad, no ad, or an error code.
 */
package com.vivo.adsdk.ads.lockscreen;

public interface LockScreenADListener {

    void onADLoaded(LockScreenADInfo adInfo);

    void onNoAD();

    void onADError(int errorCode);
}
