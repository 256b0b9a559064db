/*
 * Stand-in for Weibo's SDK 4.x (com.sina.weibo.sdk.auth.AuthInfo), which no registry serves: the
 * app's key.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    private final String mAppKey;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        mAppKey = appKey;
    }

    public String getAppKey() {
        return mAppKey;
    }
}
