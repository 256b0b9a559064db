/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.BaseResp): WeChat's answer, read
 * from the extras of the intent WeChat sends back.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;

    void fromBundle(Bundle bundle) {
        // an answer without a code counts as a failure
        errCode = bundle.getInt(WXApiImpl.EXTRA_ERR_CODE, -1);
    }
}
