/*
 * One helper that turns any map into text via String.valueOf.
 */
package com.vivo.upgradelibrary.utils;

import java.util.Map;

public final class MapFormatUtils {

    /** "{k=v, ...}", or "null". */
    public static String format(Map map) {
        return String.valueOf(map);
    }
}
