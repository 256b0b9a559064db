/*
 * Stand-in for the old WeChat SDK's API object (com.tencent.mm.sdk.openapi), which no registry
 * serves. A request goes to the WeChat app (package com.tencent.mm) as an intent whose extras
 * hold the message; WeChat answers by starting <app package>.wxapi.WXEntryActivity with the
 * command and error code in the extras, which handleIntent reads back.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Turns each request into intent extras for WeChat and reads WeChat's answers back from intent
 * extras. This stub's handleIntent passes only SendMessageToWX answers to onResp and never calls
 * onReq, unlike the WeChat SDK, which also hands WeChat's own requests to onReq.
 */
class WXApiImpl implements IWXAPI {

    static final String WX_PACKAGE = "com.tencent.mm";
    static final String ACTION_SEND_REQ = "com.tencent.mm.sdk.openapi.ACTION_SEND_REQ";
    static final String EXTRA_APP_PACKAGE = "_mmessage_appPackage";
    static final String EXTRA_APP_ID = "_wxapi_app_id";
    static final String EXTRA_COMMAND = "_wxapi_command_type";
    static final String EXTRA_TRANSACTION = "_wxapi_transaction";
    static final String EXTRA_SCENE = "_wxapi_scene";
    static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    private final Context mContext;
    private String mAppId;

    WXApiImpl(Context context, String appId) {
        mContext = context;
        mAppId = appId;
    }

    private boolean isWXAppInstalled() {
        try {
            mContext.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean registerApp(String appId) {
        if (!isWXAppInstalled()) {
            return false;
        }
        mAppId = appId;
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null || !isWXAppInstalled()) {
            return false;
        }
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        Intent intent = new Intent(ACTION_SEND_REQ);
        intent.setPackage(WX_PACKAGE);
        intent.putExtras(bundle);
        intent.putExtra(EXTRA_APP_PACKAGE, mContext.getPackageName());
        intent.putExtra(EXTRA_APP_ID, mAppId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null
                || intent.getIntExtra(EXTRA_COMMAND, 0) != SendMessageToWX.COMMAND) {
            return false;
        }
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.fromBundle(intent.getExtras());
        handler.onResp(resp);
        return true;
    }
}
