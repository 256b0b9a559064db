package com.vivo.analytics.device;

import android.content.Context;

import com.vivo.security.ic.SystemUtils;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device identifiers for the common params. Each gives "" when the device does not let it be read.
 */
public final class DeviceId {
    private static final String EMMC_CID_PATH = "/sys/block/mmcblk0/device/cid";

    private DeviceId() {
    }

    /**
     * The same IMEI the security SDK reports; it needs READ_PHONE_STATE.
     */
    public static String getImei(Context context) {
        return SystemUtils.getImei(context);
    }

    /**
     * The eMMC card id, read from sysfs.
     */
    public static String getEid(Context context) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(EMMC_CID_PATH));
            String cid = reader.readLine();
            return cid == null ? "" : cid.trim();
        } catch (Exception e) {
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
