/*
 * Stand-in for Weibo's SDK 4.x (com.sina.weibo.sdk.share.WbShareHandler), which no registry
 * serves. A post goes to the Weibo app (package com.sina.weibo) as an intent whose extras hold
 * the message, the app key and the activity to answer; Weibo answers by starting that activity
 * again with _weibo_resp_errcode (0 done, 1 cancelled, 2 failed), which reaches doResultIntent
 * through onNewIntent. Without Weibo the handler itself answers "failed, not installed" the same
 * way.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    static final String WEIBO_PACKAGE = "com.sina.weibo";
    static final String ACTION_SHARE = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    static final String EXTRA_ERR_MSG = "_weibo_resp_errstr";
    static final int ERR_OK = 0;
    static final int ERR_CANCEL = 1;
    static final int ERR_FAIL = 2;

    private final Activity mActivity;

    public WbShareHandler(Activity activity) {
        mActivity = activity;
    }

    private boolean isWeiboInstalled() {
        try {
            mActivity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean registerApp() {
        return isWeiboInstalled();
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (!isWeiboInstalled()) {
            Intent answer = new Intent(mActivity, mActivity.getClass());
            answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            answer.putExtra(EXTRA_ERR_CODE, ERR_FAIL);
            answer.putExtra(EXTRA_ERR_MSG, "Weibo is not installed");
            mActivity.startActivity(answer);
            return;
        }
        Intent intent = new Intent(ACTION_SHARE);
        intent.setPackage(WEIBO_PACKAGE);
        intent.putExtras(message.toBundle());
        intent.putExtra("_weibo_appKey",
                WbSdk.getAuthInfo() == null ? null : WbSdk.getAuthInfo().getAppKey());
        intent.putExtra("_weibo_appPackage", mActivity.getPackageName());
        intent.putExtra("_weibo_answer_activity", mActivity.getClass().getName());
        mActivity.startActivity(intent);
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return;
        }
        switch (intent.getIntExtra(EXTRA_ERR_CODE, ERR_FAIL)) {
            case ERR_OK:
                callback.onWbShareSuccess();
                break;
            case ERR_CANCEL:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
    }
}
