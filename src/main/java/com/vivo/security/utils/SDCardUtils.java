/*
 * Reads and writes whole files under the external storage root, but only while storage is mounted;
 * relative paths are joined to that root with the platform separator. Failures are logged through
 * VLog and reported as false or null instead of being thrown.
 */
package com.vivo.security.utils;

import android.os.Environment;

import com.vivo.security.MobileAgentManager;
import com.vivo.security.ic.VLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SDCardUtils {
    
    public static boolean isMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    
    /**
     * Returns null when storage is not mounted.
     */
    public static String getSDPath() {
        String dir = null;
        if (isMounted()) {
            dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return dir;
    }
    
    public static boolean saveFileIntoSDCard(byte[] fileDatas, String dir, String fileName) {
        boolean success = false;
        if (!isMounted()) {
            return success;
        }
        BufferedOutputStream bos = null;
        try {
            // A dir of "logs" and a file "a.bin" resolve to root/logs/a.bin. The mkdirs result is
            // not checked; if the directory is still missing, opening the stream throws and the
            // method returns false.
            String fileDir = getSDPath() + File.separator + dir;
            File path = new File(fileDir);
            if (!path.exists()) {
                path.mkdirs();
            }
            bos = new BufferedOutputStream(new FileOutputStream(new File(path, fileName)));

            bos.write(fileDatas, 0, fileDatas.length);
            bos.flush();
            // Set only after both write and flush succeed; a null array throws inside the try and
            // yields false.
            success = true;
        } catch (Exception e) {
            VLog.e(MobileAgentManager.TAG, "saveFileIntoSDCard", e);
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    VLog.e(MobileAgentManager.TAG, "saveFileIntoSDCard", e);
                }
            }
        }
        return success;
    }
    
    public static byte[] getFileFromSDCard(String filePath) {
        byte[] ret = null;
        // Null is returned when storage is unmounted, the file is missing, or a read fails.
        if (!isMounted()) {
            return ret;
        }
        String fileDir = getSDPath() + File.separator + filePath;
        File dest = new File(fileDir);
        if (!dest.exists()) {
            return ret;
        }
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bis = new BufferedInputStream(new FileInputStream(dest));

            int len = 0;
            // Reads in 8 KB chunks until read returns -1, so the whole file ends up in memory.
            byte[] buffer = new byte[1024 * 8];
            while ((len = bis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
                baos.flush();
            }
            ret = baos.toByteArray();
        } catch (Exception e) {
            VLog.e(MobileAgentManager.TAG, "getFileFromSDCard", e);
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                    baos.close();
                } catch (IOException e) {
                    VLog.e(MobileAgentManager.TAG, "getFileFromSDCard", e);
                }
            }
        }
        return ret;
    }
    
}
