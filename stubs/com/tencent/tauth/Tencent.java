/*
 * Stand-in for QQ's open SDK (com.tencent.tauth.Tencent), which no registry serves. A share goes
 * to the QQ app (package com.tencent.mobileqq) as an intent for result whose extras hold the
 * caller's params (cflag 1 asks QQ for its Qzone page); QQ answers through the caller's
 * onActivityResult, which hands the answer to onActivityResultData: RESULT_OK with
 * key_error_code 0 is a done share, another code an error, anything else a cancel.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;

public class Tencent {

    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    static final String ACTION_SHARE = "com.tencent.mobileqq.ACTION_SDK_SHARE";
    static final int REQUEST_QQ_SHARE = 10103;
    static final int ERROR_NOT_INSTALLED = -6;

    /** The listener of each pending request, for answers handed back without one. */
    private static final SparseArray<IUiListener> sListeners = new SparseArray<>();

    private final String mAppId;
    private final Context mContext;

    private Tencent(String appId, Context context) {
        mAppId = appId;
        mContext = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        try {
            mContext.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ is not installed"));
            return;
        }
        Intent intent = new Intent(ACTION_SHARE);
        intent.setPackage(QQ_PACKAGE);
        intent.putExtras(params);
        intent.putExtra("appid", mAppId);
        intent.putExtra("pkg_name", activity.getPackageName());
        sListeners.put(REQUEST_QQ_SHARE, listener);
        activity.startActivityForResult(intent, REQUEST_QQ_SHARE);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
            IUiListener listener) {
        IUiListener stored = sListeners.get(requestCode);
        sListeners.remove(requestCode);
        if (listener == null) {
            listener = stored;
        }
        if (listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        int code = data.getIntExtra("key_error_code", -1);
        if (code == 0) {
            listener.onComplete(data.getExtras());
        } else {
            listener.onError(new UiError(code, data.getStringExtra("key_error_msg")));
        }
        return true;
    }
}
