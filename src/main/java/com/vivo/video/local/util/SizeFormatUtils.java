/*
 * Formats a byte count as KB, MB or GB with two decimals in the default locale and appends three
 * spaces; the class cannot be instantiated.
 */
package com.vivo.video.local.util;

import java.util.Locale;

public class SizeFormatUtils {
    private SizeFormatUtils() {
        throw new IllegalArgumentException("SizeFormatUtils can not be  instantiated");
    }

    public static String formatLocalSize(long videoSize) {
        String itemSize = "";
        // Binary thresholds: 1536 gives "1.50KB   " and 1048576 gives "1.00MB   ". A locale with a
        // comma separator gives "1,50KB   ".
        if (videoSize < 1024 * 1024) {
            double size_k = (double) videoSize / 1024d;
            itemSize = String.format(Locale.getDefault(), "%.2f", size_k) + "KB   ";
        } else if (videoSize >= 1024 * 1024 && videoSize < 1024 * 1024 * 1024) {
            double size_m = (double) videoSize / (1024 * 1024d);
            itemSize = String.format(Locale.getDefault(), "%.2f", size_m) + "MB   ";
        } else {
            double size_g = (double) videoSize / (1024 * 1024 * 1024d);
            itemSize = String.format(Locale.getDefault(), "%.2f", size_g) + "GB   ";
        }
        return itemSize;
    }
}
