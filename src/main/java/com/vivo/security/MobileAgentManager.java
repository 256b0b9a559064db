/*
 * Process-wide singleton that initialises a native security module from a packaged raw resource,
 * then serves token lookup and storage reset through UploadAnalysisWorker. init stores the
 * Configuration and passes the resource's file descriptor, offset and length to SecurityCryptor.
 * isInited only says a configuration was stored, while checkInited also requires native init to
 * have returned success. Native failure codes are sent to Reporter, which handles them in the
 * background.
 */
package com.vivo.security;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;

import com.vivo.security.ic.VLog;
import com.vivo.security.identity.UploadAnalysisWorker;
import com.vivo.security.jni.SecurityCryptor;
import com.vivo.security.utils.Contants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class MobileAgentManager {
    public static final String TAG = Contants.PRE_AG + "MobileAgentManager";
    /**
     * True only after nativeSecurityInit returned 0; a stored configuration alone does not set it.
     */
    private boolean mIsInitSuccess = false;

    private MobileAgentManager() {

    }

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private volatile static MobileAgentManager mInstance = null;

    static MobileAgentManager getInstance() {
        if (mInstance == null) {
            synchronized (MobileAgentManager.class) {
                if (mInstance == null) {
                    mInstance = new MobileAgentManager();
                }
            }
        }
        return mInstance;
    }

    private Configuration configuration;

    /**
     * 初始化SDK
     *
     * @return true if success
     */
    synchronized boolean init(Configuration configuration) throws JVQException {
        if (configuration == null) {
            throw new JVQException("configuration is null!", 501);
        }
        // After a successful init, later calls only update the two flags and skip native init.
        // After a failed one, the whole init runs again with the new configuration.
        if (isInited() && mIsInitSuccess) {
            this.configuration.isChangeImei = configuration.isChangeImei;
            this.configuration.isSaveSDCard = configuration.isSaveSDCard;
            VLog.w(TAG, "MobileAgentManager had already been initialized");
            return true;
        }
        AssetFileDescriptor fileDescriptor = null;
        try {
            // Stored before native init, so it stays set even when init fails, and reportInitError
            // can read its context.
            this.configuration = configuration;
            // The raw resource is found by name at runtime; if it is not found, openRawResourceFd
            // throws and the call ends in code 520.
            fileDescriptor = configuration.context.getResources()
                    .openRawResourceFd(getResourceId(configuration.context, "security_data", "raw"));

            int result = SecurityCryptor.nativeSecurityInit(configuration.context, fileDescriptor.getFileDescriptor(),
                    fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            // 0 from the native side means success; any other value is reported and turns into a
            // false return, not an exception.
            if (result == 0) {
                VLog.i(TAG, "Security init success!");
                mIsInitSuccess = true;
                return true;
            } else {
                VLog.i(TAG, "Security init err code " + result);
                reportInitError(result);
                return false;
            }
        } catch (Throwable e) {
            VLog.e(TAG, "initSecurityData", e);
            // Every other failure, including a missing resource, becomes JVQException code 520.
            throw new JVQException(e, 520);
        } finally {
            // Closing in finally releases the descriptor on success, failure and exception alike.
            if (fileDescriptor != null) {
                try {
                    fileDescriptor.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    boolean isInited() {
        return configuration != null;
    }

    boolean checkInited() {
        if (configuration == null) {
            VLog.w(TAG, "checkInited SecuritySDK is not inited!");
            return false;
        } else if (!mIsInitSuccess) {
            VLog.w(TAG, "checkInited SecuritySDK init failed!");
            return false;
        }
        return true;
    }


    private static int getResourceId(Context context, String name, String defType) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        String packName = context.getPackageName();
        Resources resources = pm.getResourcesForApplication(packName);
        return resources.getIdentifier(name, defType, packName);
    }


    void initIdentity() throws JVQException {
        if (configuration == null) {
            throw new JVQException("configuration is null!", 501);
        }
        // Uploading is skipped unless the configuration enables it.
        if (!configuration.isUploadInfo) {
            VLog.w(TAG, "isUploadInfo is false!");
            return;
        }
        VLog.i(TAG, "Identity init");
        UploadAnalysisWorker worker = UploadAnalysisWorker.getInstance(configuration);
        worker.sendAnalysisMsg();
    }

    /**
     * 获取token
     */
    String getTokenKey() {
        UploadAnalysisWorker worker = UploadAnalysisWorker.getInstance(configuration);
        return worker.getToken();
    }

    void resetExterStorage() throws JVQException, UnsupportedEncodingException {
        UploadAnalysisWorker worker = UploadAnalysisWorker.getInstance(configuration);
        worker.resetExterStorage();
    }

    /**
     * 释放资源
     */
    void freeResource() {
        if (SecurityCryptor.nativeFreeResource()) {
            VLog.i(TAG, "free resource success!");
        }
    }

    /**
     * 上报初始化错误。
     * @param errorCode 错误类型
     */
    void reportInitError(int errorCode) {
        Reporter reporter = Reporter.getInstance();
        reporter.reportError(configuration.context,"init err",-1,errorCode);
    }


}
