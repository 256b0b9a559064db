/*
 * Initializes the security library once and installs into EncryptFacade an ILibEncrypt that signs
 * request parameters through Wave. sIsInit records whether initialization succeeded. While it is
 * false, init runs again on each call and getSign returns an empty string.
 */
package com.vivo.video.app.sdk.security;

import android.content.Context;

import com.vivo.security.JVQException;
import com.vivo.security.SecurityInit;
import com.vivo.security.Wave;
import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.security.EncryptFacade;
import com.vivo.video.baselibrary.security.ILibEncrypt;

public class HostEncryptManager {
    private static boolean sIsInit = false;
    private static final String TAG = "HostEncryptManager";

    public static void init(Context context) {
        if (!sIsInit) {
            boolean sign = false;
            try {
                sign = SecurityInit.initialize(context);
            } catch (JVQException e) {
                BBKLog.e(TAG, "errorCode =" + e.getErrorCode());
            }
            BBKLog.e(TAG, "init: security result " + sign);
            // The implementation is installed even when initialization fails, and its getSign then
            // returns an empty string.
            EncryptFacade.setEncryptImpl(new EncryptImpl());
            // The flag is set only on success, so a failed init is tried again on the next call.
            sIsInit = sign;
        }
    }

    private static class EncryptImpl implements ILibEncrypt {

        @Override
        public String getSign(String params) {
            if (!sIsInit) {
                return "";
            }
            return Wave.getValueForGetRequest(GlobalContext.get(), params);
        }
    }
}
