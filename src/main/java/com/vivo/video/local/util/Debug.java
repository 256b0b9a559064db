/*
 * Locale checks: isRtl compares the default locale's layout direction to 1, and isLocalNumber
 * matches languages starting "ar" or "ne".
 */
package com.vivo.video.local.util;

import android.text.TextUtils;

import java.util.Locale;

public class Debug {
    public static boolean isRtl() {
        return 1 == TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
    }

    public static boolean isLocalNumber() {
        String language = Locale.getDefault().getLanguage();
        return language.startsWith("ar") || language.startsWith("ne");
    }
}
