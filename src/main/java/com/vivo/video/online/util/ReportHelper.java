package com.vivo.video.online.util;

/**
 * Values the reports share.
 */
public class ReportHelper {

    /**
     * The report's content type of a feed row, as the row click reports send it: 3 a video, 2 an
     * operate entry or banner, 1 an ad.
     */
    public static int getVideoType(int itemType) {
        switch (itemType) {
            case 1:
                return 3;
            case 3:
                return 1;
            default:
                return 2;
        }
    }
}
