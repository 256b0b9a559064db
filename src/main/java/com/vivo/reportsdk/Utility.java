package com.vivo.reportsdk;

public class Utility {

    /**
     * Seconds since the epoch.
     */
    public static long currentUnixTimestamp() {
        return System.currentTimeMillis() / 1000L;
    }
}
