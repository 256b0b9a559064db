package com.vivo.analytics.device;

import android.content.Context;
import android.os.Build;

import java.util.Locale;
import java.util.Map;

/**
 * Common params that UrlHelper adds after its own fixed keys: the Android release and the locale.
 */
public final class CommonParams {
    private CommonParams() {
    }

    public static void fill(Context context, Map<String, String> map) {
        map.put("av", Build.VERSION.RELEASE);
        map.put("locale", Locale.getDefault().toString());
    }
}
