package com.vivo.video.app.setting;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.utils.NumberUtils;

import java.io.File;

/**
 * The app's cache: the files in its internal and external cache folders (images, played media,
 * share thumbnails). Settings shows its size and clears it.
 */
public class CacheClear {

    private static final CacheClear sInstance = new CacheClear();

    public static CacheClear getInstance() {
        return sInstance;
    }

    /** The size of the cache files, formatted, e.g. "1.5MB". */
    public String getCacheSize() {
        long size = 0;
        for (File dir : getCacheDirs()) {
            size += sizeOf(dir);
        }
        return NumberUtils.getFormatSize(size);
    }

    /**
     * Deletes the cache files. Glide empties its own folder (it keeps that open), so this runs off
     * the main thread.
     */
    public void clearAll() {
        Glide.get(GlobalContext.get()).clearDiskCache();
        for (File dir : getCacheDirs()) {
            File[] files = dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (!DiskCache.Factory.DEFAULT_DISK_CACHE_DIR.equals(files[i].getName())) {
                    delete(files[i]);
                }
            }
        }
    }

    private static File[] getCacheDirs() {
        Context context = GlobalContext.get();
        File external = context.getExternalCacheDir();
        return external != null ? new File[]{context.getCacheDir(), external}
                : new File[]{context.getCacheDir()};
    }

    private static long sizeOf(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File child : files) {
            size += sizeOf(child);
        }
        return size;
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        file.delete();
    }
}
