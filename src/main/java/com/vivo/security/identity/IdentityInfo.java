package com.vivo.security.identity;

import android.text.TextUtils;

import java.util.Map;

/**
 * What identifies the device: its IMEI and model, and when they were read. Taken from a small
 * pool with obtainIdentityInfo and given back with releaseIdentityInfo, like Message.
 */
public class IdentityInfo implements Cloneable {
    private static final String IMEI = "imei";
    private static final String MODEL = "model";
    private static final String TIMESTAMP = "timestamp";
    private static final int MAX_POOL_SIZE = 5;
    private static final Object sPoolLock = new Object();
    private static IdentityInfo sPool;
    private static int sPoolSize;

    public String imei;
    public String model;
    public long timestamp;
    private IdentityInfo mNext;

    private IdentityInfo() {
    }

    private static IdentityInfo obtain() {
        synchronized (sPoolLock) {
            if (sPool != null) {
                IdentityInfo info = sPool;
                sPool = info.mNext;
                info.mNext = null;
                sPoolSize--;
                return info;
            }
        }
        return new IdentityInfo();
    }

    /** A new identity read now. */
    public static IdentityInfo obtainIdentityInfo(String imei, String model) {
        IdentityInfo info = obtain();
        info.imei = imei;
        info.model = model;
        info.timestamp = System.currentTimeMillis();
        return info;
    }

    /** The identity stored as toString() gave it. */
    public static IdentityInfo obtainIdentityInfo(Map<String, String> map) {
        IdentityInfo info = obtain();
        info.imei = map.get(IMEI);
        info.model = map.get(MODEL);
        try {
            info.timestamp = Long.parseLong(map.get(TIMESTAMP));
        } catch (NumberFormatException e) {
            info.timestamp = 0;
        }
        return info;
    }

    /** Gives the identity back to the pool; it must not be used after. */
    public static void releaseIdentityInfo(IdentityInfo info) {
        if (info == null) {
            return;
        }
        info.imei = null;
        info.model = null;
        info.timestamp = 0;
        synchronized (sPoolLock) {
            if (sPoolSize < MAX_POOL_SIZE) {
                info.mNext = sPool;
                sPool = info;
                sPoolSize++;
            }
        }
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(imei) && !TextUtils.isEmpty(model);
    }

    /** True when read longer than the given time ago. */
    public boolean isExpired(long milliseconds) {
        return System.currentTimeMillis() - timestamp > milliseconds;
    }

    /** The same device: same IMEI and model, whenever read. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IdentityInfo)) {
            return false;
        }
        IdentityInfo other = (IdentityInfo) o;
        return TextUtils.equals(imei, other.imei) && TextUtils.equals(model, other.model);
    }

    @Override
    public int hashCode() {
        return (imei == null ? 0 : imei.hashCode()) * 31 + (model == null ? 0 : model.hashCode());
    }

    @Override
    public IdentityInfo clone() {
        IdentityInfo info = new IdentityInfo();
        info.imei = imei;
        info.model = model;
        info.timestamp = timestamp;
        return info;
    }

    /** As request params, e.g. "imei=8612&model=PD1&timestamp=1500000000000". */
    @Override
    public String toString() {
        return IMEI + "=" + imei + "&" + MODEL + "=" + model + "&" + TIMESTAMP + "=" + timestamp;
    }
}
