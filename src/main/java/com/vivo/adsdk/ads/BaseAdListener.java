package com.vivo.adsdk.ads;

import com.vivo.adsdk.common.constants.VivoADConstants;

/**
 * Callbacks of one ad, delivered on the main thread.
 */
public interface BaseAdListener {

    void onADPresent();

    /**
     * A video ad starts playing; the argument is the material type (0 full screen, 1 not).
     */
    void onAdPlayerStart(int vastPosition);

    void onADClicked();

    /**
     * The ad was clicked and the media should open this content: a web page, an app or a deep
     * link.
     */
    void onNeedJump(VivoADConstants.AdJumpType type, String adContent);

    void onADDismiss(VivoADConstants.DismissReason reason);

    /**
     * No ad is shown; the code is one of VivoADErrorCode.
     */
    void onNoAD(int errorCode);
}
