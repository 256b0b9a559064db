/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.IWXAPI): the calls the app makes
 * to WeChat.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    /** False when WeChat is not installed. */
    boolean registerApp(String appId);

    /** Hands the request to WeChat; false (nothing sent) when WeChat is not installed. */
    boolean sendReq(BaseReq req);

    /** Passes WeChat's answer in the intent to the handler; false for an intent not from WeChat. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
