/*
 * Marks the BaseAdListener callbacks as those of a splash ad and adds none of its own.
 */
package com.vivo.adsdk.ads.splash;

import com.vivo.adsdk.ads.BaseAdListener;

public interface SplashADListener extends BaseAdListener {
}
