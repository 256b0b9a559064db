package com.vivo.upgradelibrary.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public final class FileUtils3 {

    /** True for an existing plain file. */
    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** True while external storage is mounted writable. */
    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean delete(String path) {
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }

    /** Deletes a plain file only. */
    public static boolean deleteFile(String path) {
        return isFileExists(path) && new File(path).delete();
    }
}
