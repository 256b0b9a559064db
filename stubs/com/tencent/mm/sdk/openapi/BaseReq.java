/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.BaseReq): a request to WeChat,
 * written into the extras of the intent that carries it.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public abstract class BaseReq {

    public String transaction;

    abstract int getType();

    void toBundle(Bundle bundle) {
        bundle.putInt(WXApiImpl.EXTRA_COMMAND, getType());
        bundle.putString(WXApiImpl.EXTRA_TRANSACTION, transaction);
    }
}
