package com.vivo.upgradelibrary.utils;

import android.content.Context;

public final class FileNameUtils {

    /**
     * The download's file name without suffix: the package name, as VersionCheckTask expects when
     * it deletes the leftovers.
     */
    public static String getDownloadFileName(Context context) {
        return context.getPackageName();
    }
}
