package com.vivo.reportsdk;

/**
 * Follows one exposure tracker: each poll, the exposure, and the end of tracking.
 */
public interface ExposureEventListener {

    void onExposureSuccess();

    void onStop();

    void onTrack();
}
