/*
 * Decides on one background thread whether to upload the device's identity, and keeps the shared
 * IdentityAndUploadInfoManager in step. sendAnalysisMsg builds an identity from the IMEI and the
 * phone model, throttles by elapsed time and posts the identity to the handler. handleMessage
 * syncs the stored records and applies the daily rules to choose between starting an
 * UploadInfoTask and only saving the identity. When the task reports back through onUpdateInfo,
 * the results are saved and the manager's cache is emptied.
 */
package com.vivo.security.identity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.security.Configuration;
import com.vivo.security.JVQException;
import com.vivo.security.MobileAgentManager;
import com.vivo.security.ic.VLog;
import com.vivo.security.identity.utils.CommonUtils;
import com.vivo.security.identity.utils.DateUtils;
import com.vivo.security.identity.utils.DeviceUtils;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Random;

/**
 * class of upload data analysis worker
 */
public class UploadAnalysisWorker implements IdentityAndUploadInfoManager.IListener {
    /**
     * Message code for an analysis request; handleMessage ignores any other code.
     */
    private static final int DATA_ANALYSIS = 1;
    /**
     * Created once with the first Configuration passed in; later calls return that instance and
     * ignore their argument.
     */
    private static volatile UploadAnalysisWorker mInstance;
    private final Handler mhandler;
    private final IdentityAndUploadInfoManager mInfoManager;
    /**
     * Time of the last posted analysis. It starts at 0, so the first call always passes the
     * interval check.
     */
    private long mLastAnalysisTime;
    private Configuration configuration;

    public static UploadAnalysisWorker getInstance(Configuration configuration) {
        if (null == mInstance) {
            synchronized (UploadAnalysisWorker.class) {
                if(null == mInstance) {
                mInstance = new UploadAnalysisWorker(configuration);
                }
            }
            return mInstance;
        }
        return mInstance;
    }

    /**
     * Each analysis message and each delayed upload task runs in order on this single thread's
     * looper.
     */
    private UploadAnalysisWorker(Configuration configuration) {
        this.configuration = configuration;
        HandlerThread called_identity = new HandlerThread(getClass().getSimpleName(),
                1);
        called_identity.start();
        mhandler = new UploadAlalysisHandler(called_identity.getLooper());
        mInfoManager = new IdentityAndUploadInfoManager(configuration);
    }

    class UploadAlalysisHandler extends Handler {
        public UploadAlalysisHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            UploadAnalysisWorker.this.handleMessage(msg);
        }
    }

    /**
     * True only when the cached identity is absent or expired for checkIdentityInfoMilliseconds,
     * more than that interval has passed since the last post, and the new identity is valid.
     * Example: with an interval of 3600000 ms and the last post 1800000 ms ago, the result is
     * false whatever the identity.
     */
    private boolean checkIdentityInfoValid(IdentityInfo identityInfo) {
        boolean result = false;
        IdentityInfo oldIdentityInfo = mInfoManager.getIdentityInfo();
        long difTime = System.currentTimeMillis() - mLastAnalysisTime;
        if ((oldIdentityInfo == null || oldIdentityInfo.isExpired(configuration.checkIdentityInfoMilliseconds))
                && difTime > configuration.checkIdentityInfoMilliseconds
                && identityInfo != null && identityInfo.isValid()) {
            result = true;
        } else {
            VLog.d(MobileAgentManager.TAG, "check time internal: " + configuration.checkIdentityInfoMilliseconds);
        }
        return result;
    }

    /**
     * Synchronized, so two callers cannot both pass the time check before mLastAnalysisTime is
     * set. An empty IMEI is replaced by a fixed fallback, and isChangeImei appends the current
     * millis so the IMEI string changes on each call. Without a phone model nothing is posted.
     */
    public synchronized void sendAnalysisMsg() {
        String imei = CommonUtils.getImei(configuration.context);
        if(TextUtils.isEmpty(imei)){
            VLog.w(MobileAgentManager.TAG, "sendAnalysisMsg imei is empty!");
            imei = "123456789012345";
        }
        if (configuration.isChangeImei) {
            imei = imei + System.currentTimeMillis();
        }
        String phoneModel = DeviceUtils.getPhoneModel();
        if (TextUtils.isEmpty(phoneModel)) {
            VLog.w(MobileAgentManager.TAG, "sendAnalysisMsg phoneModel is empty!");
        } else {
            IdentityInfo identityInfo = IdentityInfo.obtainIdentityInfo(imei, phoneModel);
            if (checkIdentityInfoValid(identityInfo)) {
                mLastAnalysisTime = System.currentTimeMillis();
                VLog.d(MobileAgentManager.TAG, "sendAnalysisMsg identityInfo：" + identityInfo.toString());
                Message msg = Message.obtain();
                msg.what = DATA_ANALYSIS;
                msg.obj = identityInfo;
                mhandler.sendMessage(msg);
            }
        }
    }

    /**
     * Triggers an analysis that runs later on the handler thread, then reads the token from the
     * record cached now, so the first call, or a call right after clearInfo, can return null.
     */
    public String getToken() {
        sendAnalysisMsg();
        String tokenKey = null;
        UploadInfo uploadInfo = mInfoManager.getUploadInfo();
        if (uploadInfo != null) {
            tokenKey = uploadInfo.tokenKey;
        }
        VLog.d(MobileAgentManager.TAG, "getTokenKey: " + tokenKey);
        return tokenKey;
    }

    public void resetExterStorage() throws JVQException, UnsupportedEncodingException {
        mInfoManager.resetExterUploadInfo();
    }

    /**
     * Runs on the handler thread and stops if synInfo fails. An upload starts when the stored
     * record is absent or invalid, when its timestamp is not today, or when the server allows
     * daily uploads, the count is below dayUploadMaxCount and the stored identity is valid,
     * expired and different from the new one. In every other case the identity is released; when
     * only the identity check fails, it is saved with modifyIdentityInfo first.
     */
    public void handleMessage(Message msg) {
        VLog.i(MobileAgentManager.TAG, "UploadAnalysisWorker handleMessage");
        VLog.d(MobileAgentManager.TAG, "UploadAnalysisWorker configuration: " + configuration);
        switch (msg.what) {
            case DATA_ANALYSIS:
                IdentityInfo identityInfo = (IdentityInfo) msg.obj;

                boolean result = mInfoManager.synInfo();
                if(!result) {
                    VLog.e(MobileAgentManager.TAG, "synInfo err");
                    return;
                }

                VLog.d(MobileAgentManager.TAG, "handleMessage identityInfo: " + identityInfo);
                UploadInfo uploadInfo = mInfoManager.getUploadInfo();
                if (uploadInfo != null && uploadInfo.isValid()) {
                    if (!DateUtils.isToday(uploadInfo.uploadTimestamp)) {
                        VLog.d(MobileAgentManager.TAG, "In today, phone first upload!");
                        // Resets the count on the shared cached object itself, because
                        // getUploadInfo returns the manager's reference.
                        uploadInfo.uploadNum = 0;
                        startUploadTask(identityInfo, uploadInfo);
                    } else if (!uploadInfo.isDayUpload) {
                        VLog.d(MobileAgentManager.TAG, "In today, server not allow upload!");
                        IdentityInfo.releaseIdentityInfo(identityInfo);
                    } else {
                        if (uploadInfo.uploadNum >= configuration.dayUploadMaxCount) {
                            VLog.d(MobileAgentManager.TAG, "In today, phone upload num >= " + configuration.dayUploadMaxCount);
                            IdentityInfo.releaseIdentityInfo(identityInfo);
                        } else {
                            IdentityInfo lastIdentityInfo = mInfoManager.getIdentityInfo();
                            if (lastIdentityInfo != null && lastIdentityInfo.isValid()
                                    && lastIdentityInfo.isExpired(configuration.checkIdentityInfoMilliseconds)
                                    && !identityInfo.equals(lastIdentityInfo)) {
                                VLog.d(MobileAgentManager.TAG, "identityInfo is expired or changed!");
                                startUploadTask(identityInfo, uploadInfo);
                            } else {
                                mInfoManager.modifyIdentityInfo(identityInfo);
                                IdentityInfo.releaseIdentityInfo(identityInfo);
                            }
                        }
                    }
                } else {
                    VLog.d(MobileAgentManager.TAG, "Phone first upload!");
                    // uploadInfo may be null or invalid here and is passed to the task as it is.
                    startUploadTask(identityInfo, uploadInfo);
                }
                break;
            default:
                break;
        }
    }

    /**
     * nextInt(50) gives 0 to 49, multiplied by 100 ms; for example, 37 gives a delay of 3700 ms,
     * and the longest delay is 4900 ms. The battery receiver is registered now and handed to the
     * task, along with this worker as its listener.
     */
    private void startUploadTask(IdentityInfo identityInfo, UploadInfo uploadInfo) {
        Random random = new SecureRandom();
        long delay = random.nextInt(50) * 100;
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        BatteryReceiver batteryReceiver = new BatteryReceiver();
        configuration.context.registerReceiver(batteryReceiver, intentFilter);
        mhandler.postDelayed(new UploadInfoTask(configuration, identityInfo, uploadInfo, batteryReceiver, UploadAnalysisWorker.this), delay);
    }

    /**
     * Saving before clearing makes the next synInfo reread the records that were just written
     * instead of reusing the cache.
     */
    @Override
    public void onUpdateInfo(boolean isDayUpload, String tokenKey, IdentityInfo identityInfo) {
        mInfoManager.updateInfo(isDayUpload, tokenKey, identityInfo);
        //上传结束后清除缓存信息
        mInfoManager.clearInfo();
    }
}
