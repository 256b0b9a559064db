/*
 * Stores string values in encrypted form, either under a key in the SettingSp preference store or
 * as a file under the Identity directory through SDCardUtils. Each write encrypts with a new
 * SecurityCipher built from the application context, and each read decrypts with another, so only
 * ciphertext persists. Empty required arguments raise JVQException 501 before any work. Any
 * failure during storage or cipher work is logged and rethrown as JVQException 520.
 */
package com.vivo.security;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.security.ic.VLog;
import com.vivo.security.utils.SDCardUtils;
import com.vivo.security.utils.SettingSp;

import java.io.File;

public class SecurityStorage {
    private final static  String SDCARD_DIR = "Identity";
    private final static String SDCARD_FILE="identity.bin";
    private Context mContext = null;
    /**
     * Only the application context is kept; a null context leaves mContext null, and that null is
     * passed on to SecurityCipher and SettingSp.
     */
    public SecurityStorage(Context context) {
        if (context != null) {
            this.mContext = context.getApplicationContext();
        }
    }
    /**
     * 加密后保存string到setting中
     * @hide
     * @param key		要保存的key值
     * @param value		要保存的value值(不能为空)
     */
    public void putString(String key, String value) throws JVQException {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) throw new JVQException("invalid input params!", 501);
        try {
            SecurityCipher ai = new SecurityCipher(this.mContext);
            // The ciphertext string, not the plaintext, is stored under key, so the value has to
            // be read back through getString.
            String encryptStr = ai.encryptString(value);
            SettingSp.getInstance(this.mContext).putString(key, encryptStr);
        } catch (Exception e) {
            VLog.e(MobileAgentManager.TAG, "putStringToSettings", e);
            throw new JVQException(520);
        }
    }
    /**
     * 获取加密存储的string(如果无值返回默认值defaultValue)
     * @hide
     * @param defaultValue 默认值
     */
    public String getString(String key, String defaultValue) throws JVQException {
        if (TextUtils.isEmpty(key)) throw new JVQException("invalid input params!", 501);
        try {
            // A missing or empty stored entry returns defaultValue without building a cipher. A
            // stored entry that fails to decrypt becomes JVQException 520, not the default.
            String decryptStr = SettingSp.getInstance(this.mContext).getString(key, null);
            if (!TextUtils.isEmpty(decryptStr)) {
                SecurityCipher ai = new SecurityCipher(this.mContext);
                return ai.decryptString(decryptStr);
            }
            return defaultValue;
        } catch (Exception e) {
            VLog.e(MobileAgentManager.TAG, "putStringToSettings", e);
            throw new JVQException(520);
        }
    }
    /**
     * 清除setting中key对应的value
     * @hide
     */
    public void removeString(String key) throws JVQException {
        if (TextUtils.isEmpty(key)) throw new JVQException("invalid input params!", 501);
        try {
            // Removal works on the stored entry directly, with no cipher involved.
            SettingSp.getInstance(this.mContext).remove(key);
        } catch (Exception e) {
            VLog.e(MobileAgentManager.TAG, "removeString", e);
            throw new JVQException(520);
        }
    }
    /**
     * 加密保存到sdcard
     * @hide
     */
    public boolean saveToSDCard(String content, String fileName) throws JVQException {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(fileName)) throw new JVQException("invalid input params!", 501);
        try {
            SecurityCipher ai=new SecurityCipher(this.mContext);
            // Content is encoded as UTF-8 before encryption, matching the UTF-8 decoding in
            // getFromSDCard.
            byte[] encryptData = ai.encryptBinary(content.getBytes("utf-8"));
            return SDCardUtils.saveFileIntoSDCard(encryptData, SDCARD_DIR, fileName);
        } catch(Exception e) {
            VLog.e(MobileAgentManager.TAG, "saveToSDCard", e);
            throw new JVQException(520);
        }
    }
    /**
     * 根据文件名从sdcard中获取内容
     * @hide
     * @return 如果存储卡中无此文件,返回空
     */
    public String getFromSDCard(String fileName) throws JVQException {
        if (TextUtils.isEmpty(fileName)) throw new JVQException("invalid input params!", 501);
        try {
            // Reads Identity/fileName; saveToSDCard passes the directory and file name separately
            // for the same location.
            byte[] encryptData = SDCardUtils.getFileFromSDCard(SDCARD_DIR + File.separator + fileName);
            if (encryptData != null) {
                SecurityCipher ai = new SecurityCipher(this.mContext);
                byte[] decryptData = ai.decryptBinary(encryptData);
                return new String(decryptData, "utf-8");
            }
        } catch(Exception e) {
            VLog.e(MobileAgentManager.TAG, "getFromSDCard", e);
            throw new JVQException(520);
        }
        // Reached only when the file read yields null.
        return null;
    }
}
