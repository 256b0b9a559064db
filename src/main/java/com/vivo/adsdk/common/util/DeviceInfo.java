package com.vivo.adsdk.common.util;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.adsdk.common.constants.VivoADConstants;
import com.vivo.adsdk.common.impl.VivoADSDKImpl;
import com.vivo.adsdk.core.AppContext;

import java.io.File;

/**
 * Where the SDK keeps its files: under the path given to init, else the app's files folder.
 */
public class DeviceInfo {

    private static String getRootPath() {
        if (!TextUtils.isEmpty(VivoADConstants.VIVO_SDK_FILES_PATH)) {
            return VivoADConstants.VIVO_SDK_FILES_PATH;
        }
        return AppContext.getContext().getFilesDir().getAbsolutePath();
    }

    public static String getCachePath() {
        return new File(getRootPath(), VivoADConstants.MATERIAL_PATH).getAbsolutePath();
    }

    public static String getTempPath() {
        return new File(getRootPath(), VivoADConstants.MATERIAL_TEMP_PATH).getAbsolutePath();
    }

    /**
     * Creates the cache and temp folders.
     */
    public static void init() {
        new File(getCachePath()).mkdirs();
        new File(getTempPath()).mkdirs();
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * The cached file of a material when it has been pulled, else its (resolved) url.
     */
    public static Uri toUri(String url) {
        VivoADSDKImpl sdk = VivoADSDKImpl.getInstance();
        if (sdk.getAdCache() != null && sdk.getAdCache().exists2(url)) {
            return Uri.fromFile(new File(getCachePath(), sdk.getAdCache().getFileName(url)));
        }
        return Uri.parse(SdkConfigManager.getInstance().resolveUrl(url));
    }
}
