package com.vivo.analytics.device;

/**
 * Messages about the SDK's own use: wrong call order and missing fields.
 */
public final class DataUtils {
    private static final String TAG = "DataUtils";

    private DataUtils() {
    }

    public static void log(String message) {
        EventLogger.info(TAG, message);
    }

    public static void reportError(String message) {
        EventLogger.error(TAG, message);
    }
}
