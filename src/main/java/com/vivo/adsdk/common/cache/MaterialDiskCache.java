/*
 * Reads and removes ad materials on disk by url through BaseDiskCache, and adds new ones. A save
 * writes the bytes to a temp file, moves the file into the cache folder under the same file name,
 * and only then adds its size and calls ensureSpaceAndTouch.
 */
package com.vivo.adsdk.common.cache;

import android.graphics.Bitmap;

import com.vivo.adsdk.common.util.DeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The disk cache of ad materials, one file per material url.
 */
public class MaterialDiskCache extends BaseDiskCache {

    private final String mPath;

    public MaterialDiskCache(String path) {
        super(path);
        mPath = path;
    }

    public byte[] getGifBytes(String url) {
        return getBytes(url);
    }

    public Bitmap getAdBitmap(String url) {
        return getBitmap(url);
    }

    public void removeAdCache(String url) {
        remove(url);
    }

    /**
     * Stores a material: written to the temp folder first, then moved in whole.
     */
    public boolean save(String url, byte[] data) {
        File temp = new File(DeviceInfo.getTempPath(), getFileName(url));
        try {
            temp.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(temp);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            File target = new File(mPath, getFileName(url));
            target.getParentFile().mkdirs();
            // renameTo reports failure by returning false, not by throwing; turning that into an
            // IOException sends it to the same cleanup as a failed write.
            if (!temp.renameTo(target)) {
                throw new IOException("cannot move " + temp + " to " + target);
            }
            // The size grows only after the move succeeds, so a failed save leaves cacheSize
            // unchanged.
            cacheSize += data.length;
            ensureSpaceAndTouch(url);
            return true;
        } catch (IOException e) {
            // On any IOException, the temp file is deleted and the caller gets false.
            temp.delete();
            return false;
        }
    }
}
