/*
 * Keeps cached files in one directory, each named by hashing its key, and bounds that directory by
 * age and total size. The constructor queues a temp-folder cleanup on ThreadPool. It then deletes,
 * on the calling thread, files unmodified for over seven days, and queues a recount and eviction.
 * File modification time serves as the recency stamp: reads and touches refresh it, and eviction
 * removes the top-level entry with the oldest stamp. cacheSize is shared between pool tasks;
 * remove, checkCacheSize and deleteOldestFile each reset it by a full recount while holding the
 * instance lock.
 */
package com.vivo.adsdk.common.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.vivo.adsdk.common.constants.VivoADConstants;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.SharedPreferencesHelper;
import com.vivo.adsdk.common.util.Md5Utils;
import com.vivo.adsdk.common.util.DeviceInfo;
import com.vivo.adsdk.common.util.ThreadPool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BaseDiskCache {
    /**
     * Byte total of the whole directory tree, written only by full recounts; it stays 0 until the
     * first queued recount finishes, so an ensureSpaceAndTouch that runs before then evicts
     * nothing.
     */
    public long cacheSize = 0;
    private String cacheDir = null;

    /**
     * Only deleteExpiredFiles runs synchronously here; the temp cleanup and the size check are
     * queued and may finish after the constructor returns.
     */
    public BaseDiskCache(String cacheFolder) {
        this.cacheDir = cacheFolder;
        clearTempIfExpired();
        DeviceInfo.init();
        deleteExpiredFiles(cacheFolder);
        checkCacheSize();
    }

    /**
     * Walks the tree depth-first and deletes each plain file whose age exceeds the limit;
     * directories themselves are kept even if they end up empty, and any exception ends the walk
     * and is only logged.
     */
    private void deleteExpiredFiles(String path) {
        VADLog.d("BaseDiskCache", path);
        long getCurrentMilliseconds = System.currentTimeMillis();
        try {
            File dir = new File(path);
            File[] files = dir.listFiles();
            if (files != null) {
                if (files.length == 0) {
                    return;
                }
                for (File file : files) {
                    VADLog.d("BaseDiskCache", file.getName());
                    if (file.exists()) {
                        if (file.isDirectory()) {
                            deleteExpiredFiles(file.getPath());
                        } else {
                            // A file last modified eight days ago gives about 691,200,000 ms,
                            // above the limit, so it is deleted; an age of exactly seven days is
                            // kept because the test is strict.
                            long diff = getCurrentMilliseconds - file.lastModified();
                            // 7 days
                            if (diff > 604800000L) {
                                file.delete();
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            VADLog.d("BaseDiskCache", "deleteOldCacheFile error", e);
        }
    }

    /**
     * Holds the same instance lock as remove and deleteOldestFile, so recounting and deleting
     * never interleave. The loop sees progress because deleteOldestFile recounts cacheSize in its
     * finally block, and stops once a pass frees nothing.
     */
    private void checkCacheSize() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (BaseDiskCache.this) {
                    try {
                        cacheSize = calculateSize(new File(cacheDir));

                        // 100 MB
                        while (cacheSize > 104857600L) {
                            VADLog.d("BaseDiskCache", "before delete, current size: " + cacheSize);
                            // When a pass frees nothing the recount leaves cacheSize unchanged,
                            // for example when the oldest entry is a non-empty directory whose
                            // delete fails, and the break below ends the loop instead of spinning.
                            long before = cacheSize;
                            deleteOldestFile();
                            if (cacheSize >= before) {
                                break;
                            }
                        }
                        VADLog.i("BaseDiskCache", "stop delete curent size " + cacheSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                        VADLog.d("BaseDiskCache", "calculateCacheSizeAndCheckOversize failed, e: " + e);
                    }
                }
            }
        });
    }

    /**
     * Recursive sum of file lengths; a null or missing target, or an empty or unlistable
     * directory, counts as 0.
     */
    private long calculateSize(File target) {
        long count = 0;
        if (target == null) {
            return count;
        }
        if (target.exists()) {
            if (target.isDirectory()) {
                File[] files = target.listFiles();
                if (files == null || files.length == 0) {
                    return count;
                }
                for (File file : files) {
                    count += calculateSize(file);
                }
            } else {
                count += target.length();
            }
        }
        return count;
    }

    /**
     * Evicts oldest entries until the recorded size is below the limit, which here triggers at
     * exactly 104857600 bytes while checkCacheSize evicts only above it, then refreshes url's
     * timestamp. The loop reads cacheSize without the lock; each deleteOldestFile call takes the
     * lock itself.
     */
    public void ensureSpaceAndTouch(final String url) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                while (cacheSize >= 104857600L) {
                    long before = cacheSize;
                    deleteOldestFile();
                    if (cacheSize >= before) {
                        break;
                    }
                }

                updateLastModified(url);
            }
        });
    }

    /**
     * Only checks presence; unlike touchIfExists it leaves the timestamp alone, so it does not
     * change eviction order.
     */
    public boolean exists2(String key) {
        boolean result = false;
        try {
            final String cachePath = cacheDir;
            File cacheFile = new File(cachePath, getFileName(key));
            result = cacheFile.exists();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Refreshes recency only for a file already cached; a missing key does nothing.
     */
    public void touchIfExists(String key) {
        try {
            final String cachePath = cacheDir;
            File cacheFile = new File(cachePath, getFileName(key));
            if (cacheFile.exists()) {
                updateLastModified(key);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Queued on the pool; the size is recounted only when a file was actually found and deleted.
     */
    public void remove(final String key) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (BaseDiskCache.this) {
                    try {
                        final String cachePath = cacheDir;
                        File cacheFile = new File(cachePath, getFileName(key));
                        VADLog.d("BaseDiskCache", "file: " + cacheFile.getAbsolutePath() + " is deleted...");
                        if (cacheFile != null && cacheFile.exists()) {
                            cacheFile.delete();
                            cacheSize = calculateSize(new File(cacheDir));
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Returns null when the file is missing, when decodeFile cannot decode it, or on an exception.
     * The refresh after the branch has no effect for a missing file, because updateLastModified
     * needs an existing regular file.
     */
    public Bitmap getBitmap(String key) {
        Bitmap result = null;
        try {
            final String cachePath = cacheDir;
            File cacheFile = new File(cachePath, getFileName(key));
            if (cacheFile.exists()) {
                result = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
            } else {
                VADLog.d("BaseDiskCache", "file : " + cacheFile.getName() + " is deleted....");
            }
            updateLastModified(key);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks; returns null if the file is missing or
     * any read fails, and closes both streams in finally either way.
     */
    public byte[] getBytes(String key) {
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        byte[] imageBytes = null;
        try {
            final String cachePath = cacheDir;
            File cacheFile = new File(cachePath, getFileName(key));
            if (!cacheFile.exists()) {
                VADLog.d("BaseDiskCache", "file : " + cacheFile.getName() + " is deleted....");
                updateLastModified(key);
                return null;
            }
            inputStream = new FileInputStream(cacheFile);
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
            imageBytes = outputStream.toByteArray();
            // Reached only after a full read, so a failed read leaves the file's place in the
            // eviction order unchanged.
            updateLastModified(key);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }
        return imageBytes;
    }


    /**
     * Sets the mtime of key's file to now, moving it to the back of the eviction order; skipped
     * unless the path is an existing regular file.
     */
    private void updateLastModified(String url) {
        Long currentTime = System.currentTimeMillis();
        VADLog.d("BaseDiskCache", "url: " + url + " ---update File Last Modified time: " + currentTime);
        final String cachePath = cacheDir;
        File file = new File(cachePath, getFileName(url));
        if (file != null && file.isFile() && file.exists()) {
            file.setLastModified(currentTime);
        }
    }

    /**
     * 删除最先加入的文件 时间最早的文件
     */
    private void deleteOldestFile() {
        // Reentrant: checkCacheSize already holds this lock when it calls here.
        synchronized (this) {
            try {
                File targetFile = null;
                // Only top-level entries are compared; a subdirectory is judged by its own mtime,
                // not by the files inside it.
                File[] files = new File(cacheDir).listFiles();
                if (files == null) {
                    return;
                }
                Long targettime = null;
                for (File file : files) {
                    if (targetFile == null) {
                        targetFile = file;
                        targettime = file.lastModified();
                    } else {
                        Long tempTime = file.lastModified();
                        // The strict comparison keeps the first listed entry on ties, and
                        // listFiles promises no order, so which tied file goes first is not fixed.
                        if (tempTime < targettime) {
                            targetFile = file;
                            targettime = tempTime;
                        }
                    }
                }
                if (targetFile != null) {
                    targetFile.delete();
                    VADLog.e("BaseDiskCache", "try to delete file : " + targetFile.getName() + " is deleted....");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Also runs after the early return for an unlistable directory, so each call ends
                // with cacheSize recounted.
                cacheSize = calculateSize(new File(cacheDir));
            }
        }
    }

    /**
     * Every lookup, touch and removal maps the key through this, so the same key always lands on
     * the same file name inside cacheDir.
     */
    public String getFileName(String key) {

        return Md5Utils.getMd5(key);
    }

    /**
     * 清空临时文件夹
     */
    private void clearTempIfExpired() {
        // Clears the temp folder at most once per CLEAR_DATA_INTERVAL, tracked by a timestamp kept
        // in shared preferences.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                long lastClearTime = SharedPreferencesHelper.getInstance().getLong("com.vivo.adsdk.spkey.LAST_TEMP_CLEAR_TIME", 0L);
                // A stored time in the future, as after the clock moves back, is reset to now, so
                // the next clear waits one full interval from today.
                if (lastClearTime > now) {
                    lastClearTime = now;
                    SharedPreferencesHelper.getInstance().putLong("com.vivo.adsdk.spkey.LAST_TEMP_CLEAR_TIME", lastClearTime);
                }
                // With no stored value the default 0 makes now minus 0 exceed the interval, so the
                // first run clears at once.
                if (now - lastClearTime >= VivoADConstants.CLEAR_DATA_INTERVAL) {
                    String tempPath = DeviceInfo.getTempPath();
                    if (!TextUtils.isEmpty(tempPath)) {
                        File tempFile = new File(tempPath);
                        DeviceInfo.deleteFile(tempFile);
                    }
                    // Stored even when the temp path is empty, so the check does not fire again
                    // until another interval has passed.
                    SharedPreferencesHelper.getInstance().putLong("com.vivo.adsdk.spkey.LAST_TEMP_CLEAR_TIME", now);
                }
            }
        });
    }
}
