package com.vivo.adsdk.ads.lockscreen;

/**
 * A loaded lock-screen ad, handed to LockScreenADListener.onADLoaded.
 */
public class LockScreenADInfo {
}
