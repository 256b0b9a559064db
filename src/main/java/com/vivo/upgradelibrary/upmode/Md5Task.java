/*
 * Checks a downloaded file off the UI thread as an AsyncTask, using the check chosen by the mode
 * fixed at construction. The check is a plain MD5 of a file, a numeric hash of a file, or a strong
 * check that verifies a full apk by MD5 and can first rebuild it from a hash-checked patch.
 * onPostExecute passes runCheck's String result to the listener; null means the check failed or
 * the mode is unknown.
 */
package com.vivo.upgradelibrary.upmode;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.evmerel.appstore.download.BspatchApk;
import com.vivo.upgradelibrary.AppUpgradeConfig;
import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.utils.FileHashUtils;
import com.vivo.upgradelibrary.utils.FileUtils;

import java.io.File;
import java.util.Arrays;

public final class Md5Task extends AsyncTask {
    private Md5Task.OnMd5TaskListener listener = null;
    /**
     * Static, so patch handling in every Md5Task instance runs one at a time on this single lock.
     */
    private static Object lock = new Object();
    /**
     * Should hold an Md5TaskMode constant; any other value makes runCheck return null.
     */
    private int mode = 0;

    public final Object doInBackground(Object[] params) {
        return this.runCheck((String[])params);
    }

    /**
     * Runs on the UI thread; with no listener set, the result is only logged.
     */
    protected final void onPostExecute(Object resultObject) {
        String result = (String)resultObject;
        LogPrinter.print("Md5Task", new Object[]{"Md5Task result is:", result, "mOnMd5TaskListener:" + this.listener});
        if(this.listener != null) {
            this.listener.onMd5Result(result);
        }

    }

    public Md5Task(int mode) {
        this.mode = mode;
    }

    public final void setListener(Md5Task.OnMd5TaskListener listener) {
        this.listener = listener;
    }

    public final AsyncTask startTask(String... params) {
        // From API 14 the task goes to the shared thread pool, so it can run alongside other
        // AsyncTasks instead of queuing behind them.
        return (AsyncTask)(Build.VERSION.SDK_INT < 14?this.execute(params):this.executeOnExecutor(THREAD_POOL_EXECUTOR, params));
    }

    /**
     * In strong-check mode, args are the file path, the expected apk MD5, the expected patch hash,
     * and a fourth value that the patcher receives along with the target and patch paths.
     */
    public final String runCheck(String... args) {
        switch(this.mode) {
            case Md5TaskMode.MD5_ONLY:
                return computeFileMd5(args[0]);
            case Md5TaskMode.FILE_HASH:
                return computeFileHash(args);
            case Md5TaskMode.STRONG_CHECK:
                LogPrinter.print("Md5Task", new Object[]{"strongCheckMd5:", Arrays.toString(args)});
                // Fewer than four arguments fail the check, even on the full-apk route.
                if(args == null || args.length < 4) {
                    return null;
                }

                boolean issuccess = false;
                // An empty patch hash selects the full-apk route, where only the MD5 of args[0] is
                // compared.
                if(TextUtils.isEmpty(args[2])) {
                    LogPrinter.print("Md5Task", new Object[]{"handleAllMode:", Arrays.toString(args)});
                    if(args == null || args.length < 2 || TextUtils.isEmpty(args[0]) || TextUtils.isEmpty(args[1])) {
                        issuccess = false;
                    } else {
                        issuccess = compareFileMd5(args[0], args[1]);
                    }
                } else {
                    issuccess = handlePatchMode(args);
                }

                if(issuccess) {
                    String resultPath = args[0];
                    AppUpgradeConfig.getInstance();
                    // A success on a patch path reports the apk built beside it; for example,
                    // /d/app.patch becomes /d/app.apk.
                    if(resultPath.contains(".patch")) {
                        AppUpgradeConfig.getInstance();
                        resultPath = resultPath.replace(".patch", ".apk");
                    }

                    return resultPath;
                }

        }

        return null;
    }

    /**
     * Returns false unless both arguments are non-empty, the path ends in .apk, and the computed
     * MD5 equals the expected one ignoring case.
     */
    private static boolean compareFileMd5(String path, String expectedMd5) {
        if(!TextUtils.isEmpty(path) && !TextUtils.isEmpty(expectedMd5)) {
            AppUpgradeConfig.getInstance();
            if(path.endsWith(".apk")) {
                String actualMd5 = computeFileMd5(path);
                LogPrinter.print("Md5Task", new Object[]{"compareFileMd5", "md5Right:", actualMd5, "path:", path, "md5:", expectedMd5});
                if(!TextUtils.isEmpty(actualMd5)) {
                    return actualMd5.equalsIgnoreCase(expectedMd5);
                }
            }
        }

        return false;
    }

    /**
     * Accepts an existing apk whose MD5 matches args[1]. Otherwise it checks the patch against
     * args[2], applies it, deletes it and re-checks the apk's MD5. args[0] may name either the apk
     * or the patch; the other path is derived by swapping the extension.
     */
    private static boolean handlePatchMode(String... args) {
        LogPrinter.print("Md5Task", new Object[]{"handlePatchMode:", Arrays.toString(args)});
        if(args != null && args.length >= 4) {
            String[] patcharray = args;
            int count = args.length;

            // Any empty argument fails the check before any file is touched.
            for(int index = 0; index < count; ++index) {
                String item = patcharray[index];
                if(TextUtils.isEmpty(item)) {
                    return false;
                }
            }

            String patchpathName = null;
            String targetfilename = null;
            String sourcePath = args[0];
            AppUpgradeConfig.getInstance();
            // For example, /d/app.apk gives patch /d/app.patch and target /d/app.apk; a path with
            // neither extension leaves both names null.
            if(sourcePath.endsWith(".apk")) {
                AppUpgradeConfig.getInstance();
                AppUpgradeConfig.getInstance();
                patchpathName = args[0].replace(".apk", ".patch");
                targetfilename = args[0];
            } else {
                sourcePath = args[0];
                AppUpgradeConfig.getInstance();
                if(sourcePath.endsWith(".patch")) {
                    patchpathName = args[0];
                    AppUpgradeConfig.getInstance();
                    AppUpgradeConfig.getInstance();
                    targetfilename = args[0].replace(".patch", ".apk");
                }
            }

            LogPrinter.print("Md5Task", new Object[]{"handlePatchMode", "apkFileName:", targetfilename, "patchFileName:", patchpathName});
            synchronized(lock) {
                // An existing target with the right MD5 succeeds without looking at the patch.
                if(!FileUtils.exists(targetfilename) || !compareFileMd5(targetfilename, args[1])) {
                    if(!FileUtils.exists(patchpathName)) {
                        LogPrinter.print("Md5Task", new Object[]{"handlePatchMode", "patch file", patchpathName, "not exists"});
                        return false;
                    }

                    LogPrinter.print("Md5Task", new Object[]{"handlePatchMode", "patch file", patchpathName, "exists"});
                    String expectedHash = args[2];
                    String md5 = computeFileHash(patchpathName);
                    LogPrinter.print("Md5Task", new Object[]{"compareFileMd5Hash", "md5Hash:", md5, "path:", patchpathName, "md5Hash:", expectedHash});
                    if(!TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(expectedHash)) {
                        LogPrinter.print("Md5Task", new Object[]{"handlePatchMode", "patch file md5hash is right, combine all mode file"});
                        BspatchApk bspatch = new BspatchApk();
                        bspatch.applyPatch(args[3], targetfilename, patchpathName);
                        // The patch is deleted after applying, so a later check relies on the
                        // rebuilt apk alone.
                        FileUtils.delete(patchpathName);
                        return compareFileMd5(targetfilename, args[1]);
                    }

                    LogPrinter.print("Md5Task", new Object[]{"handlePatchMode", "patch file wrong"});
                    // A patch with a wrong hash is deleted and cannot be tried again.
                    FileUtils.delete(patchpathName);
                    return false;
                }

                LogPrinter.print("Md5Task", new Object[]{"handlePatchMode", "all mode file is right, return"});
                return true;
            }
        } else {
            return false;
        }
    }

    private static String computeFileMd5(String path) {
        if(TextUtils.isEmpty(path)) {
            return null;
        } else {
            LogPrinter.print("Md5Task", new Object[]{"getMd5", "path:", path});
            return FileHashUtils.getFileMd5(path);
        }
    }

    /**
     * Hashes only the first argument and returns the long in decimal; for example, 42 becomes
     * "42", the form handlePatchMode compares with args[2].
     */
    private static String computeFileHash(String... strArr) {
        String str = null;
        if (!(strArr == null || strArr.length == 0)) {
            str = Long.toString(FileHashUtils.computeHash(FileHashUtils.readFile(new File(strArr[0]))));
        }
        return str;
    }

    /**
     * Called on the UI thread; null or empty means failure, and anything else is a path, MD5 or
     * hash.
     */
    public interface OnMd5TaskListener {
        void onMd5Result(String result);
    }

    public static final class Md5TaskMode {
        public static final int MD5_ONLY = 1;
        public static final int FILE_HASH = 2;
        public static final int STRONG_CHECK = 3;
        private static final int[] VALUES = new int[]{MD5_ONLY, FILE_HASH, STRONG_CHECK};

        public static int[] values() {
            return (int[])VALUES.clone();
        }
    }
}
