package com.vivo.upgradelibrary.log;

import android.util.Log;

/**
 * The library's one log call: a tag and any number of parts, joined by spaces.
 */
public final class LogPrinter {

    public static void print(String tag, Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(part);
        }
        Log.d("VivoUpgrade." + tag, sb.toString());
    }
}
