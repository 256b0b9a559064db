/*
 * Downloads an update package in the background as an AsyncTask, retrying failed attempts and
 * reporting progress and a final outcome. A Builder supplies the settings, build() sets the shared
 * idle flag to false, and startDownload() runs the task only from the main thread, recording its
 * url in a static map until the task finishes or is cancelled. On the worker thread each attempt
 * first checks free storage, then runs a FileDownloader whose callback publishes progress and
 * rechecks storage at intervals. The final state reaches notifyResult, which calls the
 * DownloadListener and sends integer codes to an optional ProgressCallback, then drops both and
 * resets the static progress.
 */
package com.vivo.upgradelibrary.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.StatFs;
import android.text.TextUtils;

import com.vivo.upgradelibrary.AppUpgradeConfig;
import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.network.JsonPraserManager;
import com.vivo.upgradelibrary.upmode.VivoUpgradeActivityDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DownloadTask extends AsyncTask {
    // download url -> thread id of the thread that started the task
    private static final Map runningTasks = new ConcurrentHashMap();
    /**
     * Shared by every task: false from construction until notifyResult sets it back to true.
     */
    public static AtomicBoolean idle = new AtomicBoolean(true);
    private long apkSize;
    private String apkDir;
    private Context context;
    /**
     * Counts attempts in doInBackground; reset to 0 before the retry loop.
     */
    private int netTurn = 0;
    private int notifyUpdateTimes;
    /**
     * Floor for the byte interval between progress reports, used by calcNotifyBytes.
     */
    private int minNotifyBytes;
    /**
     * Bytes to receive between free-space rechecks during a transfer.
     */
    private int sizeCheckInterval;
    private int maxTryTimes;
    private int timeout;
    /**
     * Cached from the first StatFs creation; later checks only restat the path.
     */
    private int blockSize = 0;
    private StatFs statFs = null;
    private JsonPraserManager.AppUpdateInfo updateInfo;
    private DownloadListener listener;
    private String url;
    /**
     * Gates notifyProgress together with a non-null progressCallback; set by the builder or by
     * setProgressCallback.
     */
    private boolean callbackEnabled = false;
    Executor executor;
    /**
     * Volatile because cancelDownload writes it on the caller's thread while the worker thread and
     * the progress callback read it.
     */
    volatile boolean cancelled = false;
    private ProgressCallback progressCallback = null;
    /**
     * Static, so it holds the latest fraction (0 to 1) of whichever task published last;
     * notifyResult resets it to 0.
     */
    public static float progress = 0.0F;

    @Override
    protected final void onPreExecute() {
        if (this.listener != null) {
            this.listener.onDownloadStart();
        }

    }

    @Override
    protected final Object doInBackground(Object[] params) {
        DownloadState rs;
        // Reports any bytes kept from an earlier run before the first attempt; skipped when the
        // size is 0 to avoid dividing by zero.
        long downloadedSize = FileDownloader.getDownloadedSize(this.context, this.updateInfo.durl);

        if (downloadedSize > 0L && apkSize != 0) {
            float progress = (float) downloadedSize / apkSize;
            LogPrinter.print("DownloadAsyncTask", "publishProgress: already download: " + progress);
            publishProgress(new Float[] {progress});
        }

        this.netTurn = 0;

        // A do-while, so at least one attempt runs even if maxTryTimes is 0; with the default 3 a
        // network failure is retried until the third attempt has run.
        do {
            ++this.netTurn;
            rs = download();
            LogPrinter.print("DownloadAsyncTask", "tryToDownload mNetCurTurn>>" + this.netTurn, " state>>" + rs,
                    "mNetTryTimes>>" + this.maxTryTimes);
        } while (!cancelled && rs == DownloadState.NET_FAILED && this.netTurn < this.maxTryTimes);

        return rs;
    }

    @Override
    protected final void onPostExecute(Object statue) {
        DownloadState state = (DownloadState) statue;
        LogPrinter.print("DownloadAsyncTask", "onPostExecute result>>", state);
        // A cancelled task has already reported CANCEL_TASK through cancelDownload, so it is not
        // reported twice.
        if (!cancelled) {
            this.notifyResult(state);
        } else {
            LogPrinter.print("DownloadAsyncTask", "user cancelled this thread ");
        }

        LogPrinter.print("DownloadAsyncTask", "onPostExecute() remove", this.updateInfo.durl, "from sThreadMaps");
        // Removing the url lets isDownloading return false and allows the same url to be started
        // again.
        runningTasks.remove(this.updateInfo.durl);
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        LogPrinter.print("DownloadAsyncTask", "onCancelled() remove", this.updateInfo.durl, "from sThreadMaps");
        runningTasks.remove(this.updateInfo.durl);
    }

    @Override
    protected final void onProgressUpdate(Object[] progress) {
        // Stores the fraction in the static field, then routes it to the listener while the dialog
        // reports showing, otherwise to the callback as a whole percent, e.g. 0.456 becomes 45.
        Float[] pg = (Float[]) progress;
        this.progress = pg[0];
        if (VivoUpgradeActivityDialog.isShowing() && listener != null) {
            listener.onProgressUpdate(pg[0]);
        } else {
            notifyProgress((int)(pg[0] * 100));
        }
    }

    private DownloadTask(Builder builder) {
        this.context = builder.context;
        this.updateInfo = builder.updateInfo;
        this.url = builder.url;
        this.apkSize = builder.updateInfo.size;
        this.notifyUpdateTimes = builder.notifyUpdateTimes;
        this.minNotifyBytes = builder.minNotifyBytes;
        this.sizeCheckInterval = builder.sizeCheckInterval;
        this.apkDir = builder.apkDir;
        this.executor = builder.executor;
        this.maxTryTimes = builder.maxTryTimes;
        this.listener = builder.listener;
        this.timeout = builder.timeout;
        this.callbackEnabled = builder.callbackEnabled;
        LogPrinter.print("DownloadAsyncTask", "mApkDir:", this.apkDir);
        LogPrinter.print("DownloadAsyncTask", "ApkName:", this.updateInfo.filename);
        LogPrinter.print("DownloadAsyncTask", "apk size:", this.apkSize);
        // Marks the downloader busy as soon as a task is built, even if it is never started.
        idle.set(false);
    }

    public static float getProgress() {
        return progress;
    }

    /**
     * A null callback disables callbacks and sends -1000 to the old one before dropping it. A new
     * callback first sends 2000 to the previous one (only if callbacks were enabled), then is
     * installed and receives 1000.
     */
    public final void setProgressCallback(ProgressCallback cb) {
        if (cb == null) {
            callbackEnabled = false;
            if (this.progressCallback != null) {
                this.progressCallback.onProgress(-1000);
                this.progressCallback = null;
            }
        } else {
            if (cb != this.progressCallback) {
                notifyProgress(2000);
            }

            callbackEnabled = true;
            this.progressCallback = cb;
            notifyProgress(1000);
        }

    }

    public static boolean isIdle() {
        return idle.get();
    }

    /**
     * Starts only when called on the main looper thread; otherwise returns null and nothing is
     * registered or run.
     */
    public final AsyncTask startDownload() {
        AsyncTask task = null;
        boolean main = true;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            main = false;
        }

        if (main) {
            // Registered before execution so isDownloading sees the url at once.
            runningTasks.put(this.updateInfo.durl, Process.myTid());
            // Releases below API 14 fall back to execute(); newer ones run on the shared thread
            // pool.
            if (Build.VERSION.SDK_INT < 14) {
                task = this.execute(new Void[0]);
            } else {
                task = this.executeOnExecutor(THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }

        return task;
    }

    public static boolean isDownloading(String url) {
        // Null or empty urls count as not downloading.
        return !TextUtils.isEmpty(url) && runningTasks.get(url) != null;
    }

    public final void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public final void resetNotifyUpdateTimes() {
        this.notifyUpdateTimes = 0;
    }

    /**
     * Runs one attempt. The catch order matters: the specific subclasses must come before
     * IOException. Storage errors map to SD_LOW_SIZE, and so does an IOException whose message
     * contains ENOSPC. SocketException, other IOExceptions and any other exception map to the
     * retried NET_FAILED.
     */
    private DownloadState download() {
        DownloadState state;

        // Each attempt checks for room for the whole package size; not enough room ends the
        // attempt as SD_LOW_SIZE without contacting the network.
        if (!this.checkDiskEnough(this.apkSize)) {
            state = DownloadState.SD_LOW_SIZE;
        } else {
            state = DownloadState.START;
            long startTime = System.currentTimeMillis();
            // A new downloader and progress listener per attempt, so the byte counters restart on
            // each retry.
            FileDownloader downloader = new FileDownloader(this.context, this.url, this.updateInfo, this.timeout,
                    new DownloadProgressListener());

            try {
                downloader.download();
            } catch (FileNotFoundException e) {
                LogPrinter.print("DownloadAsyncTask", Process.myTid(), "DownloadTaskState",
                        "download FileNotFoundException, network or file error");
                state = DownloadState.SD_LOW_SIZE;
            } catch (SocketException e) {
                state = DownloadState.NET_FAILED;
                LogPrinter.print("DownloadAsyncTask", Process.myTid(), "DownloadTaskState",
                        "download SocketException, network socket");
            } catch (StorageFullException e) {
                LogPrinter.print("DownloadAsyncTask", Process.myTid(), "DownloadTaskState",
                        "download SDLowSizeException, storage not enough");
                state = DownloadState.SD_LOW_SIZE;
            } catch (IOException e) {
                LogPrinter.print("DownloadAsyncTask", Process.myTid(), "DownloadTaskState", "exception: ", e);
                if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("ENOSPC")) {
                    state = DownloadState.SD_LOW_SIZE;
                    LogPrinter.print("DownloadAsyncTask", Process.myTid(), "DownloadTaskState",
                            "download, storage not enough");
                } else {
                    state = DownloadState.NET_FAILED;
                    LogPrinter.print("DownloadAsyncTask", Process.myTid(), "DownloadTaskState",
                            "download IOException, network or file error", e);
                }
            } catch (Exception e) {
                e.printStackTrace();
                state = DownloadState.NET_FAILED;
                LogPrinter.print("DownloadAsyncTask", Process.myTid(), "DownloadTaskState",
                        "download Exception, not network");
            }

            LogPrinter.print("DownloadAsyncTask", Process.myTid(), "download actual time passed:",
                    System.currentTimeMillis() - startTime);
            // START survives only when no exception was caught, so it becomes DONE; a cancellation
            // overrides any result, including a failure, and that stops the retry loop.
            if (!this.cancelled && DownloadState.START == state) {
                state = DownloadState.DONE;
            } else if (this.cancelled) {
                state = DownloadState.CANCEL_TASK;
            }
        }

        return state;
    }

    private void notifyResult(DownloadState state) {
        if (state == null) {
            LogPrinter.print("DownloadAsyncTask", "download state is null");
        } else {
            LogPrinter.print("DownloadAsyncTask", "download state:", state.toString());
        }

        // Reset before the listener check so the flag clears even when no listener is set.
        idle.set(true);
        if (state == DownloadState.DONE) {
            // Sent before the listener branch, so a finished download still reaches the callback
            // when no listener is attached.
            this.notifyProgress(2000);
        }

        if (this.listener != null) {
            // Each outcome sends its own code to the callback before the listener call: -2 for low
            // storage, -1 for network failure, 1500 for cancellation.
            switch (state) {
                case START:
                    LogPrinter.print("DownloadAsyncTask", "strange download state:" + DownloadState.START.toString());
                    break;
                case SD_LOW_SIZE:
                    this.notifyProgress(-2);
                    this.listener.onStorageLow(this.apkSize);
                    break;
                case NET_FAILED:
                    this.notifyProgress(-1);
                    this.listener.onNetworkFailed();
                    break;
                case CANCEL_TASK:
                    this.notifyProgress(1500);
                    this.listener.onDownloadCancelled();
                    break;
                case DONE:
                    // The path is the directory joined directly to the file name, with no
                    // separator inserted.
                    this.listener.onDownloadDone(this.apkDir + this.updateInfo.filename);
            }

            // Clearing these makes a later notifyResult, e.g. from cancelDownload, reach neither
            // the listener nor the callback.
            this.listener = null;
            this.progressCallback = null;
            this.progress = 0.0F;
        }

    }

    private boolean checkDiskEnough(long size) {
        boolean enough = false;
        LogPrinter.print("DownloadAsyncTask", "isDiskEnough() check size:", size);
        String storageState = Environment.getExternalStorageState();
        // Storage that is not mounted counts as not enough, so the attempt ends as SD_LOW_SIZE.
        if (storageState.equals("mounted")) {
            File externalStorage = Environment.getExternalStorageDirectory();

            try {
                String path = externalStorage.getPath();
                File file = new File(path);
                long availableSize = 0L;
                if (file.exists()) {
                    if (this.statFs == null) {
                        this.statFs = new StatFs(path);
                        this.blockSize = this.statFs.getBlockSize();
                    } else {
                        this.statFs.restat(path);
                    }

                    // Free bytes are available blocks times block size, e.g. 1000 blocks of 4096
                    // bytes give 4,096,000.
                    availableSize = this.statFs.getAvailableBlocks() * (long) this.blockSize;
                }

                LogPrinter.print("DownloadAsyncTask", "availableSize: ", availableSize);
                // Free space must be strictly greater than the needed size; equal counts as not
                // enough.
                if (availableSize <= size) {
                    LogPrinter.print("DownloadAsyncTask", "disk not enough.");
                } else {
                    LogPrinter.print("DownloadAsyncTask", "disk enough.");
                    enough = true;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace(System.out);
            }
        }

        return enough;
    }

    public final void cancelDownload() {
        LogPrinter.print("DownloadAsyncTask", "cancelTask");
        // The flag is set before cancel(true) so the worker's loop and the progress callback see
        // it, and notifyResult reports the cancellation at once.
        this.cancelled = true;
        this.cancel(true);
        this.notifyResult(DownloadState.CANCEL_TASK);
    }

    private void notifyProgress(int progress) {
        if (this.callbackEnabled && this.progressCallback != null) {
            progressCallback.onProgress(progress);
        }

    }

    /**
     * With a positive size and positive count the interval is size divided by count, floored at
     * minNotifyBytes: 10,000,000 / 500 gives 20,000, but 500,000 / 500 gives 1000, raised to 2048.
     * A count of 0 or less gives twice the size, so reports come only once the written size
     * reaches the package size. An unknown size uses the floor.
     */
    private long calcNotifyBytes(long apkSize) {
        long notifyBytes;

        if (apkSize <= 0L) {
            notifyBytes = (long) this.minNotifyBytes;
        } else if (this.notifyUpdateTimes <= 0) {
            notifyBytes = apkSize << 1;
        } else {
            notifyBytes = (int) ((float) apkSize / (float) this.notifyUpdateTimes);
            if ((int) notifyBytes < this.minNotifyBytes) {
                notifyBytes = (long) this.minNotifyBytes;
            }
        }

        return notifyBytes;
    }

    private final class DownloadProgressListener implements FileDownloader.Callback {
        long notifyBytes;
        /**
         * Counters stay int because they are reset once they reach their interval.
         */
        int bytesSinceNotify;
        int bytesSinceCheck;

        DownloadProgressListener() {
            this.notifyBytes = calcNotifyBytes(apkSize);
            this.bytesSinceNotify = 0;
            this.bytesSinceCheck = 0;
            LogPrinter.print("DownloadAsyncTask", "begin download",
                    "mNotifyBytes: "
                            + this.notifyBytes, "mSizeCheck:" + sizeCheckInterval, "mNotifyUpdateTimes:" + notifyUpdateTimes);
        }

        @Override
        public final void onBytesWritten(long writtenSize, int readBytesSize) throws StorageFullException {
            LogPrinter.print("DownloadAsyncTask", Process.myTid(), "writtenSize: " + writtenSize,
                    "readBytesSize: " + readBytesSize);
            // Chunks of zero bytes, or chunks after a cancellation, change nothing.
            if (readBytesSize > 0 && !cancelled) {
                this.bytesSinceNotify += readBytesSize;
                this.bytesSinceCheck += readBytesSize;
                // With the default 1048576-byte interval and 8192-byte chunks, free space is
                // rechecked every 128 chunks, needing only the bytes still to come.
                if (this.bytesSinceCheck >= sizeCheckInterval) {
                    if (!checkDiskEnough(apkSize - writtenSize)) {
                        // Thrown through the downloader so download() maps it to SD_LOW_SIZE.
                        throw new StorageFullException("storage not enough.");
                    }

                    this.bytesSinceCheck = 0;
                }

                // Publishes once the interval is reached or the whole package is written; a size
                // of 0 never publishes, avoiding division by zero.
                if ((this.bytesSinceNotify >= notifyBytes || writtenSize >= apkSize) && !cancelled && apkSize != 0) {
                    float progress = (float) writtenSize / apkSize;
                    LogPrinter.print("DownloadAsyncTask", Process.myTid(), "publishProgress: " + progress);
                    publishProgress(new Float[] {progress});
                    this.bytesSinceNotify = 0;
                }
            }

        }

        @Override
        public final boolean isCancelled() {
            return cancelled;
        }
    }

    public static final class Builder {
        private String apkDir;
        Executor executor;
        private Context context;
        private JsonPraserManager.AppUpdateInfo updateInfo;
        private String url;
        private int notifyUpdateTimes;
        private int minNotifyBytes;
        private int sizeCheckInterval;
        private int maxTryTimes;
        private int timeout;
        private boolean callbackEnabled;
        private DownloadListener listener;

        public Builder(Context context, String url, JsonPraserManager.AppUpdateInfo info) {
            this.url = null;
            // Defaults: 500 progress reports, at least 2048 bytes apart, a storage recheck every
            // 1048576 bytes, and 3 attempts.
            this.notifyUpdateTimes = 500;
            this.minNotifyBytes = 2048;
            this.sizeCheckInterval = 1048576;
            this.timeout = 6000;
            this.listener = null;
            AppUpgradeConfig.getInstance();
            // The download directory is read from the shared config after getInstance() is called.
            this.apkDir = AppUpgradeConfig.downloadDir;
            this.executor = AsyncTask.THREAD_POOL_EXECUTOR;
            this.callbackEnabled = false;
            this.maxTryTimes = 3;
            this.context = context;
            this.url = url;
            this.updateInfo = info;
        }

        /**
         * Any value is accepted; zero or negative counts are handled in calcNotifyBytes.
         */
        public final Builder setNotifyUpdateTimes(int notifyUpdateTimes) {
            this.notifyUpdateTimes = notifyUpdateTimes;
            return this;
        }

        public final DownloadTask build() {
            DownloadTask task = new DownloadTask(this);
            return task;
        }

        public final Builder setSizeCheckInterval(int sizeCheckInterval) {
            // Values of zero or less are ignored, keeping the previous interval.
            if (sizeCheckInterval > 0) {
                this.sizeCheckInterval = sizeCheckInterval;
            }

            return this;
        }

        public final Builder setTimeout(int timeout) {
            // Values of zero or less are ignored, keeping the default 6000.
            if (timeout > 0) {
                this.timeout = timeout;
            }

            return this;
        }
    }

    /**
     * Checked so the progress callback can declare it and download() can tell low storage from
     * network errors.
     */
    static final class StorageFullException extends Exception {
        public StorageFullException(String message) {
            super(message);
        }
    }
}
