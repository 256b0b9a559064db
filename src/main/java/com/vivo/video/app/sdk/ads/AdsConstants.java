/*
 * Holds the ad identifier strings for the splash position and the test and release media.
 */
package com.vivo.video.app.sdk.ads;

public class AdsConstants {

    public final static String SPLASH_POSITION_ID = "YOUR_SPLASH_POSITION_ID";

    public final static String TEST_MEDIA_ID = "YOUR_TEST_MEDIA_ID";

    public final static String RELEASE_MEDIA_ID = "todo";
}
