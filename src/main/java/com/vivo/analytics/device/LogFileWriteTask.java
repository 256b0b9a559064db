/*
 * Appends one message to a shared log file on external storage and runs on EventLogger's
 * background thread. The file is resolved once under FILE_LOCK and kept in EventLogger.logFile.
 * Any write or close failure, or growth past the size limit, clears it so a later task resolves it
 * again.
 */
package com.vivo.analytics.device;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;

/**
 * 文件写入线程
 */
final class LogFileWriteTask implements Runnable {
    /**
     * Holds the package name passed to EventLogger.writeToFile; it is only used when this task is
     * the one that resolves the file path.
     */
    final String fileName;
    final String message;

    LogFileWriteTask(String pkg, String message) {
        this.fileName = pkg;
        this.message = message;
    }
    
    @Override
    public void run() {
        synchronized (EventLogger.FILE_LOCK) {
            // The path is resolved only while no file is set and storage is mounted. It is
            // log/analytics_<package>.txt under the external storage root, and the log directory
            // is created if missing.
            if (EventLogger.logFile == null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // 获取外部存储sd卡根目录 + 文件路径
                File sdcard = Environment.getExternalStorageDirectory();
                EventLogger.logFile = new File(sdcard, String.format("log/%s_%s.txt",
                        "analytics", fileName));
                if (!EventLogger.logFile.getParentFile().exists()) {
                    EventLogger.logFile.getParentFile().mkdirs();
                }
            }
        }

        if (EventLogger.logFile == null) {
            Log.i("EventLog", "存储失败！！ "+message);
        } else {
            long length = EventLogger.logFile.length();
            Log.i("EventLog", "current logfile size is " + EventLogger.logFile.length());
            // Appends only while the file is at most 100000000 bytes; once it is larger, the file
            // is deleted and this message is not written.
            if (length <= 100000000L) {
                FileWriter writer = null;
                try {
                    writer = new FileWriter(EventLogger.logFile, true);
                    // Each entry is a timestamp, " : " and the message; the line break comes from
                    // the message itself.
                    writer.write(TimeUtils.formatTime(System.currentTimeMillis()) + " : " + message);
                } catch (Exception e) {
                    e.printStackTrace();
                    EventLogger.logFile = null;
                    Log.i("EventLog", "存储失败！！ "+message);
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            EventLogger.logFile = null;
                            Log.i("EventLog", "存储关闭失败！！ "+message);
                        }
                    }
                }
            } else {
                EventLogger.logFile.delete();
                Log.i("EventLog", "logfile  is  delete by " + EventLogger.logFile.length());
                EventLogger.logFile = null;
            }
        }
    }
}
