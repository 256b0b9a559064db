package com.vivo.upgradelibrary.download;

import android.content.Context;

import com.vivo.upgradelibrary.AppUpgradeConfig;
import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.network.HttpUrlHelper;
import com.vivo.upgradelibrary.network.JsonPraserManager;
import com.vivo.upgradelibrary.utils.FileHashUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * Fetches one package into the download folder. Bytes go to a part file named after the package's
 * URL, so an interrupted download resumes from where it stopped; when the last byte is in, the
 * part file becomes downloadDir + updateInfo.filename.
 */
final class FileDownloader {
    private final String mUrl;
    private final JsonPraserManager.AppUpdateInfo mUpdateInfo;
    private final int mTimeout;
    private final Callback mCallback;

    FileDownloader(Context context, String url, JsonPraserManager.AppUpdateInfo updateInfo, int timeout,
            Callback callback) {
        mUrl = url;
        mUpdateInfo = updateInfo;
        mTimeout = timeout;
        mCallback = callback;
    }

    /** Bytes of durl's package already on disk. */
    static long getDownloadedSize(Context context, String durl) {
        return partFile(durl).length();
    }

    /**
     * Returns when the file is complete or the download was cancelled; throws on a network or
     * storage failure, or when the server answers with anything but the file.
     */
    void download() throws IOException, DownloadTask.StorageFullException {
        File part = partFile(mUpdateInfo.durl);
        File target = new File(AppUpgradeConfig.downloadDir + mUpdateInfo.filename);
        part.getParentFile().mkdirs();
        long written = part.length();
        HttpURLConnection connection = HttpUrlHelper.openConnection3(mUrl);
        if (connection == null) {
            throw new IOException("can't open " + mUrl);
        }
        connection.setConnectTimeout(mTimeout);
        connection.setReadTimeout(mTimeout);
        // the server may ignore the range and send the whole file (200)
        connection.setRequestProperty("Accept-Encoding", "identity");
        if (written > 0) {
            connection.setRequestProperty("Range", "bytes=" + written + "-");
        }
        try {
            int code = connection.getResponseCode();
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (code != HttpURLConnection.HTTP_OK && !append) {
                throw new IOException("download answered " + code);
            }
            if (!append) {
                written = 0;
            }
            LogPrinter.print("FileDownloader", "code", code, "from", written);
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(part, append)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (mCallback.isCancelled()) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    written += n;
                    mCallback.onBytesWritten(written, n);
                }
            }
        } finally {
            connection.disconnect();
        }
        target.delete();
        if (!part.renameTo(target)) {
            throw new IOException("can't move " + part + " to " + target);
        }
    }

    private static File partFile(String durl) {
        long key = FileHashUtils.computeHash(String.valueOf(durl).getBytes(StandardCharsets.UTF_8));
        return new File(AppUpgradeConfig.downloadDir + Long.toHexString(key) + ".part");
    }

    interface Callback {
        void onBytesWritten(long written, int read) throws DownloadTask.StorageFullException;

        boolean isCancelled();
    }
}
