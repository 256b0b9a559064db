/*
 * Keeps two records in memory, an identity record and an upload record that carries a device id
 * and token, and saves each one into app settings after encoding it with SecurityCipher. The
 * upload record is also copied to an external store: a file on the SD card or a system setting,
 * chosen by configuration.isSaveSDCard. synInfo loads the internal copies when needed, reads the
 * external copy and reconciles the two with UploadInfo.compareTo, rewriting whichever side is
 * behind. updateInfo and modifyIdentityInfo save results after an upload, and clearInfo empties
 * the cache so the next synInfo reloads from storage. Records are written as UTF-8 text, encoded
 * by the cipher, kept as US-ASCII strings and read back through parseRequestParams.
 */
package com.vivo.security.identity;

import android.content.ContentResolver;
import android.text.TextUtils;

import com.vivo.security.Configuration;
import com.vivo.security.JVQException;
import com.vivo.security.MobileAgentManager;
import com.vivo.security.Reporter;
import com.vivo.security.SecurityCipher;
import com.vivo.security.ic.VLog;
import com.vivo.security.identity.utils.CommonUtils;
import com.vivo.security.identity.utils.SystemSettingUtils;
import com.vivo.security.utils.SDCardUtils;
import com.vivo.security.utils.SettingSp;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public class IdentityAndUploadInfoManager {
    /**
     * Directory and file name, joined with File.separator, of the external upload record when
     * isSaveSDCard is set.
     */
    private static final String SDCARD_DIR         = "Identity";
    private static final String SDCARD_FILE        = "identity_new.bin";
    /**
     * Keys in app settings (SettingSp) under which the encoded identity and upload records are
     * kept.
     */
    private static final String IDENTITY_INFO      = "param_new_1";
    private static final String UPLOAD_INFO        = "param_new_2";
    /**
     * System settings key used for the external upload record when isSaveSDCard is false.
     */
    private static final String SYS_UPLOAD_INFO    = "security_info";
    /**
     * Error codes passed to Reporter when the internal or external stored upload record cannot be
     * decoded.
     */
    private static final int READ_INTERNAL_ERR_CODE  = -5;
    private static final int READ_EXTERNAL_ERR_CODE  = -6;
    /**
     * Cached identity; null means it is not loaded, nothing is stored, or the stored record failed
     * isValid. clearInfo resets it.
     */
    private IdentityInfo mIdentityInfo;
    private SecurityCipher mSecurityCipher;
    private Configuration configuration;

    /**
     * Cached upload record, shared by reference through getUploadInfo, so callers that change it
     * change the cache.
     */
    private UploadInfo mUploadInfo;

    /**
     * The cipher is built once from the configuration's context and is used for every encode and
     * decode below.
     */
    public IdentityAndUploadInfoManager(Configuration configuration) {
        this.configuration = configuration;
        mSecurityCipher = new SecurityCipher(configuration.context);
    }

    /**
     * Returns false when any step throws, and the cache keeps whatever it had reached. Without a
     * cached upload record, the external one is adopted and copied inside, or a new record with a
     * random UUID device id is created; that new record is not written to app settings here. Then
     * the external copy is rewritten if it is missing or compares lower (compareTo > 0), or it
     * replaces the cache and the internal copy if it compares higher (< 0). An equal comparison
     * writes nothing.
     */
    boolean synInfo() {
        try {
            VLog.i(MobileAgentManager.TAG, "synInfo");
            // Identity is loaded only when absent, but readInterInfo can also replace mUploadInfo
            // when app settings hold an upload record.
            if(null == mIdentityInfo) {
                readInterInfo();
            }
            UploadInfo exterUploadInfo = readExterUploadInfo();

            if(null == mUploadInfo) {
                if(null == exterUploadInfo) {
                    VLog.i(MobileAgentManager.TAG, "init deviceId");
                    mUploadInfo = new UploadInfo(CommonUtils.generateUUID());
                    VLog.d(MobileAgentManager.TAG, "init deviceId: " + mUploadInfo.deviceId);
                } else {
                    VLog.d(MobileAgentManager.TAG, "sys exterUploadInfo");
                    mUploadInfo = exterUploadInfo;
                    updateInterUploadInfo();
                }
            } else {
                VLog.d(MobileAgentManager.TAG, "mUploadInfo:" + mUploadInfo);
            }
            if(exterUploadInfo == null || mUploadInfo.compareTo(exterUploadInfo) > 0) {
                updateExterUploadInfo();
            }
            if(exterUploadInfo != null && mUploadInfo.compareTo(exterUploadInfo) < 0) {
                mUploadInfo = exterUploadInfo;
                updateInterUploadInfo();
            }
            return true;
        } catch (Exception e) {
            VLog.e(MobileAgentManager.TAG, "IdentityAndUploadInfoManager synInfo", e);
            return false;
        }
    }

    /**
     * Touches no storage, so the next synInfo rebuilds both records from app settings and the
     * external store.
     */
    void clearInfo() {
        mUploadInfo = null;
        mIdentityInfo = null;
    }

    /**
     * A null or invalid identityInfo is ignored; a valid one is cloned into the cache and saved.
     * The upload record is changed only if one is cached. Exceptions are logged and swallowed, so
     * a write that fails partway can leave memory and storage different.
     */
    void updateInfo(boolean isDayUpload, String tokenKey, IdentityInfo identityInfo) {
        VLog.i(MobileAgentManager.TAG, "update info after upload request");
        VLog.d(MobileAgentManager.TAG, "updateInfo: " + identityInfo);
        try {
            if(isIdentityValid(identityInfo)) {
                mIdentityInfo = identityInfo.clone();
                updateIdentityInfo();
            }

            if(mUploadInfo != null) {
                mUploadInfo.updateInfo(isDayUpload, tokenKey);
                //先更新internal区域，在更新external区域
                updateInterUploadInfo();
                updateExterUploadInfo();
            }
        } catch (Exception e) {
            VLog.e(MobileAgentManager.TAG, "IdentityAndUploadInfoManager updateInfo", e);
        }
    }

    /**
     * Same identity handling as updateInfo, but the upload record is left untouched.
     */
    void modifyIdentityInfo(IdentityInfo identityInfo){
        VLog.i(MobileAgentManager.TAG, "modifyIdentityInfo");
        try {
            if (isIdentityValid(identityInfo)) {
                VLog.d(MobileAgentManager.TAG, "modifyIdentityInfo: " + identityInfo);
                mIdentityInfo = identityInfo.clone();
                updateIdentityInfo();
            }
        } catch (Exception e){
            VLog.e(MobileAgentManager.TAG, "IdentityAndUploadInfoManager modifyIdentityInfo", e);
        }
    }

    /**
     * Each record is read only when its key holds a non-empty string, so missing keys leave the
     * fields as they were. An upload record that does not decode is reported with
     * READ_INTERNAL_ERR_CODE, while an identity that does not decode is skipped silently. Decoded
     * records that fail isValid become null.
     */
    private void readInterInfo() throws Exception {
        VLog.i(MobileAgentManager.TAG, "read info from app settings");

        String uploadInfo = SettingSp.getInstance(configuration.context).getString(UPLOAD_INFO, "");
        if(!TextUtils.isEmpty(uploadInfo)) {
            VLog.d(MobileAgentManager.TAG, "read upload info from app settings: " + uploadInfo);
            byte[] bytes = mSecurityCipher.decodeBinary(uploadInfo.getBytes("US-ASCII"));
            if(bytes == null) {
                Reporter.getInstance().reportError(configuration.context,"readInterInfo err:" + CommonUtils.bytesToHexString(bytes),
                        -1,READ_INTERNAL_ERR_CODE);
            } else {
                String paramStr = new String(bytes, "utf-8");
                VLog.d(MobileAgentManager.TAG, "read upload info from app settings: " + paramStr);
                Map<String, String> map = com.vivo.security.utils.CommonUtils.parseRequestParams(paramStr);
                mUploadInfo = new UploadInfo(map);
                if(null != mUploadInfo && !mUploadInfo.isValid()) {
                    mUploadInfo = null;
                }
            }
        }

        String indentityInfo = SettingSp.getInstance(configuration.context).getString(IDENTITY_INFO, "");
        if(!TextUtils.isEmpty(indentityInfo)) {
            VLog.d(MobileAgentManager.TAG, "read identity info from app settings: " + indentityInfo);
            byte[] bytes = mSecurityCipher.decodeBinary(indentityInfo.getBytes("US-ASCII"));
            if(bytes != null) {
                String paramStr = new String(bytes, "utf-8");
                Map<String, String> map = com.vivo.security.utils.CommonUtils.parseRequestParams(paramStr);
                mIdentityInfo = IdentityInfo.obtainIdentityInfo(map);
                if(null != mIdentityInfo && !mIdentityInfo.isValid()) {
                    VLog.d(MobileAgentManager.TAG, "read identity info from app settings: " + mIdentityInfo);
                    mIdentityInfo = null;
                }
            }
        }
    }

    /**
     * Returns the external upload record, or null when it is absent, does not decode or fails
     * isValid; the cache is not changed. The SD card file holds the cipher's bytes directly, while
     * the system setting holds them as a string.
     */
    private UploadInfo readExterUploadInfo() throws JVQException, UnsupportedEncodingException {
        UploadInfo uploadInfo = null;
        if(configuration.isSaveSDCard) {
            String path = SDCARD_DIR + File.separator + SDCARD_FILE;
            byte[] paramBytes = SDCardUtils.getFileFromSDCard(path);
            if(null != paramBytes) {
                VLog.d(MobileAgentManager.TAG, "read upload info from sd card: " + new String(paramBytes, "US-ASCII"));
                byte[] bytes = mSecurityCipher.decodeBinary(paramBytes);
                if(bytes == null) {
                    Reporter.getInstance().reportError(configuration.context,"READ_EXTERNAL_ERR_CODE err:" + CommonUtils.bytesToHexString(bytes),
                            -1,READ_EXTERNAL_ERR_CODE);
                } else {
                    String paramStr = new String(bytes, "utf-8");
                    VLog.d(MobileAgentManager.TAG, "read upload info from After decode: " + paramStr);
                    Map<String, String> map = com.vivo.security.utils.CommonUtils.parseRequestParams(paramStr);
                    uploadInfo = new UploadInfo(map);
                    if(uploadInfo != null && !uploadInfo.isValid()) {
                        VLog.w(MobileAgentManager.TAG, "uploadinfo from sd card is valid!");
                        uploadInfo = null;
                    }
                }
            }
        } else {
            String paramStr = SystemSettingUtils.getString(configuration.context.getContentResolver(), SYS_UPLOAD_INFO);
            if(!TextUtils.isEmpty(paramStr)) {
                VLog.d(MobileAgentManager.TAG, "read upload info from system settings: " + paramStr);
                byte[] bytes = mSecurityCipher.decodeBinary(paramStr.getBytes("US-ASCII"));
                if(bytes != null) {
                    paramStr = new String(bytes, "utf-8");
                    VLog.d(MobileAgentManager.TAG,"read upload info from After decode: " + paramStr);
                    Map<String, String> map = com.vivo.security.utils.CommonUtils.parseRequestParams(paramStr);
                    uploadInfo = new UploadInfo(map);
                    if(uploadInfo != null && !uploadInfo.isValid()) {
                        VLog.w(MobileAgentManager.TAG, "uploadinfo from system settings is valid!");
                        uploadInfo = null;
                    }
                }
            }
        }
        return uploadInfo;
    }

    /**
     * Writes nothing for a null or invalid cached identity, so a stored record is never
     * overwritten with an invalid one.
     */
    private void updateIdentityInfo() throws JVQException, UnsupportedEncodingException {
        VLog.i(MobileAgentManager.TAG, "updateIdentityInfo");
        if (isIdentityValid(mIdentityInfo)) {
            VLog.d(MobileAgentManager.TAG, "updateIdentityInfo: " + mIdentityInfo);
            byte[] bytes = mSecurityCipher.encodeBinary(mIdentityInfo.toString().getBytes("utf-8"));
            SettingSp.getInstance(configuration.context).putString(IDENTITY_INFO, new String(bytes, "US-ASCII"));
        }
    }

    /**
     * Same guard as updateIdentityInfo: only a non-null, valid upload record is written.
     */
    private void updateInterUploadInfo() throws JVQException, UnsupportedEncodingException {
        VLog.i(MobileAgentManager.TAG, "updateInterUploadInfo");
        if (isUploadValid(mUploadInfo)) {
            VLog.d(MobileAgentManager.TAG, "updateInterUploadInfo: " + mUploadInfo);
            byte[] bytes = mSecurityCipher.encodeBinary(mUploadInfo.toString().getBytes("utf-8"));
            SettingSp.getInstance(configuration.context).putString(UPLOAD_INFO, new String(bytes, "US-ASCII"));
        }
    }

    /**
     * The target follows isSaveSDCard. The result of the SD card write is only logged, so synInfo
     * and updateInfo carry on either way.
     */
    private void updateExterUploadInfo() throws JVQException, UnsupportedEncodingException {
        if (isUploadValid(mUploadInfo)) {
            if (configuration.isSaveSDCard) {
                VLog.d(MobileAgentManager.TAG, "updateExterUploadInfo(SDCard): " + mUploadInfo);
                boolean result = SDCardUtils.saveFileIntoSDCard(mSecurityCipher.encodeBinary(mUploadInfo.toString().getBytes("utf-8")), SDCARD_DIR, SDCARD_FILE);
                VLog.i(MobileAgentManager.TAG, "updateExterUploadInfo(SDCard) result: " + result);
            } else {
                VLog.d(MobileAgentManager.TAG, "updateExterUploadInfo(system settings): " + mUploadInfo);
                ContentResolver contentResolver = configuration.context.getContentResolver();
                byte[] bytes = mSecurityCipher.encodeBinary(mUploadInfo.toString().getBytes("utf-8"));
                SystemSettingUtils.putString(contentResolver, SYS_UPLOAD_INFO, new String(bytes, "US-ASCII"));
            }
        }
    }

    /**
     * Writes a reset clone of the cached record to the external store and leaves mUploadInfo and
     * the internal copy as they are. A cached record is required, because mUploadInfo is cloned
     * without a null check. Unlike updateExterUploadInfo, there is no validity check before
     * writing.
     */
    void resetExterUploadInfo() throws JVQException, UnsupportedEncodingException {
        UploadInfo resetUploadInfo = mUploadInfo.clone();
        resetUploadInfo.reset();
        if (configuration.isSaveSDCard) {
            VLog.d(MobileAgentManager.TAG, "resetExterUploadInfo(SDCard): " + resetUploadInfo);
            boolean result = SDCardUtils.saveFileIntoSDCard(mSecurityCipher.encodeBinary(resetUploadInfo.toString().getBytes("utf-8")), SDCARD_DIR, SDCARD_FILE);
            VLog.i(MobileAgentManager.TAG, "resetExterUploadInfo(SDCard) result: " + result);
        } else {
            VLog.d(MobileAgentManager.TAG, "resetExterUploadInfo(system settings): " + resetUploadInfo);
            byte[] bytes = mSecurityCipher.encodeBinary(resetUploadInfo.toString().getBytes("utf-8"));
            ContentResolver contentResolver = configuration.context.getContentResolver();
            SystemSettingUtils.putString(contentResolver, SYS_UPLOAD_INFO, new String(bytes, "US-ASCII"));
        }
    }

    /**
     * Returns the cached object itself, or null when nothing valid is loaded.
     */
    public IdentityInfo getIdentityInfo() {
        if(null != mIdentityInfo) {
            VLog.d(MobileAgentManager.TAG, "getIdentityInfo: " + mIdentityInfo);
        }
        return mIdentityInfo;
    }

    public UploadInfo getUploadInfo() {
        return mUploadInfo;
    }

    private boolean isIdentityValid(IdentityInfo identityInfo) {
        return identityInfo != null && identityInfo.isValid();
    }

    private boolean isUploadValid(UploadInfo uploadInfo) {
        return uploadInfo != null && uploadInfo.isValid();
    }

    /**
     * Callback through which an upload reports the server's day-upload flag, the token and the
     * identity; UploadAnalysisWorker implements it by forwarding to updateInfo.
     */
    public static interface IListener {
        void onUpdateInfo(boolean isDayUpload, String tokenKey, IdentityInfo identityInfo);
    }
}
