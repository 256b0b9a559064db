package com.vivo.upgradelibrary.network;

import android.content.Context;

import com.vivo.security.SecurityCipher;
import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.utils.FileNameUtils;

import org.json.JSONObject;

/**
 * Reads the servers' replies. They are JSON objects whose keys are the field names below; a reply
 * to a request whose URL went out encoded comes back encrypted (SecurityCipher.decryptResponse).
 */
public final class JsonPraserManager {

    /** AppUpdateInfo for the app server, ServerResponse for the system server, null on failure. */
    public static Object parse(Context context, NetRequestParams.RequestType type, String raw,
            boolean encrypted) {
        try {
            if (encrypted) {
                raw = new SecurityCipher(context).decryptResponse(raw);
            }
            JSONObject json = new JSONObject(raw);
            switch (type) {
                case QueryAppUpdateServer:
                    return readAppUpdateInfo(context, json);
                case QuerySystemUpdateServer:
                    ServerResponse response = new ServerResponse();
                    response.code = json.getInt("code");
                    response.message = json.optString("message");
                    return response;
                default:
                    return null;
            }
        } catch (Exception e) {
            LogPrinter.print("JsonPraserManager", "parse failed", e);
            return null;
        }
    }

    private static AppUpdateInfo readAppUpdateInfo(Context context, JSONObject json) throws Exception {
        AppUpdateInfo info = new AppUpdateInfo(json.getInt("stat"));
        info.level = json.optInt("level", -1);
        info.vercode = json.optInt("vercode");
        info.vername = json.optString("vername");
        info.durl = json.optString("durl");
        info.md5 = json.optString("md5");
        info.size = json.optLong("size");
        info.description = json.optString("description");
        info.patch = json.optString("patch");
        info.patchMd5 = json.optString("patchMd5");
        info.patchSize = json.optLong("patchSize");
        JSONObject patch = json.optJSONObject("patchProperties");
        if (patch != null) {
            PatchProperties properties = new PatchProperties();
            properties.baseVersionCode = patch.getInt("baseVersionCode");
            properties.newVersionCode = patch.getInt("newVersionCode");
            properties.patchSize = patch.getLong("patchSize");
            properties.patchMd5Hash = patch.getLong("patchMd5Hash");
            properties.oldApkMd5Hash = patch.getLong("oldApkMd5Hash");
            properties.verifyValue = patch.getLong("verifyValue");
            info.patchProperties = properties;
        }
        // the download is saved under the name the library looks for before downloading
        info.filename = FileNameUtils.getDownloadFileName(context);
        return info;
    }

    /**
     * stat: 210 an update, 200 the latest, 300/301/303 failed, 302 offline, 400 already updating.
     * level: 1 normal, 2 silent on Wi-Fi, 3 force, 5 by hand, 6 force on Wi-Fi.
     */
    public static final class AppUpdateInfo {
        public int stat;
        public int level;
        public int vercode;
        public String vername;
        public String filename;
        public String durl;
        public String md5;
        public long size;
        public String description;
        public String patch;
        public String patchMd5;
        public long patchSize;
        public PatchProperties patchProperties;
        public int modeFlag;
        public boolean userMode;
        public boolean needUpdate;
        public boolean willShowDialog;
        public boolean haveToasted;

        public AppUpdateInfo() {
        }

        public AppUpdateInfo(int stat) {
            this.stat = stat;
        }

        @Override
        public String toString() {
            return "AppUpdateInfo(stat " + stat + ", level " + level + ", vercode " + vercode
                    + ", vername " + vername + ", size " + size + ", durl " + durl + ")";
        }
    }

    /** What a patch must match: the installed and the new version, sizes and hashes. */
    public static final class PatchProperties {
        public int baseVersionCode;
        public int newVersionCode;
        public long patchSize;
        public long patchMd5Hash;
        public long oldApkMd5Hash;
        public long verifyValue;
    }

    /** The system server's answer: 201/202 a system update to offer, with its message. */
    public static final class ServerResponse {
        public int code;
        public String message;
    }
}
