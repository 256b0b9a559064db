package com.vivo.security.identity;

import android.text.TextUtils;

import java.util.Map;

/**
 * The device's upload record: its generated id, the token the server gave, and today's uploads.
 */
public class UploadInfo implements Cloneable {
    private static final String DEVICE_ID = "deviceId";
    private static final String TOKEN_KEY = "tokenKey";
    private static final String UPLOAD_NUM = "uploadNum";
    private static final String UPLOAD_TIMESTAMP = "uploadTimestamp";
    private static final String IS_DAY_UPLOAD = "isDayUpload";

    public String deviceId;
    public String tokenKey;
    /** Uploads on the day of uploadTimestamp. */
    public int uploadNum;
    public long uploadTimestamp;
    /** Whether the server allows more uploads today. */
    public boolean isDayUpload = true;

    public UploadInfo(String uuid) {
        deviceId = uuid;
    }

    /** The record stored as toString() gave it. */
    public UploadInfo(Map<String, String> map) {
        deviceId = map.get(DEVICE_ID);
        tokenKey = map.get(TOKEN_KEY);
        try {
            uploadNum = Integer.parseInt(map.get(UPLOAD_NUM));
            uploadTimestamp = Long.parseLong(map.get(UPLOAD_TIMESTAMP));
        } catch (NumberFormatException e) {
            uploadNum = 0;
            uploadTimestamp = 0;
        }
        isDayUpload = !"false".equals(map.get(IS_DAY_UPLOAD));
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(deviceId);
    }

    /** Forgets the token and the uploads; the device id stays. */
    public void reset() {
        tokenKey = null;
        uploadNum = 0;
        uploadTimestamp = 0;
        isDayUpload = true;
    }

    /** Counts an upload made now; a token from the server replaces the old one. */
    public void updateInfo(boolean isDayUpload, String tokenKey) {
        this.isDayUpload = isDayUpload;
        if (!TextUtils.isEmpty(tokenKey)) {
            this.tokenKey = tokenKey;
        }
        uploadNum++;
        uploadTimestamp = System.currentTimeMillis();
    }

    /** The newer record ranks higher: later upload, then more uploads. */
    public int compareTo(UploadInfo other) {
        if (uploadTimestamp != other.uploadTimestamp) {
            return uploadTimestamp > other.uploadTimestamp ? 1 : -1;
        }
        return Integer.compare(uploadNum, other.uploadNum);
    }

    @Override
    public UploadInfo clone() {
        try {
            return (UploadInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** As request params; the token only once there is one. */
    @Override
    public String toString() {
        return DEVICE_ID + "=" + deviceId
                + (TextUtils.isEmpty(tokenKey) ? "" : "&" + TOKEN_KEY + "=" + tokenKey)
                + "&" + UPLOAD_NUM + "=" + uploadNum + "&" + UPLOAD_TIMESTAMP + "=" + uploadTimestamp
                + "&" + IS_DAY_UPLOAD + "=" + isDayUpload;
    }
}
