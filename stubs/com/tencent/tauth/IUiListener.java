/*
 * Stand-in for QQ's open SDK (com.tencent.tauth.IUiListener), which no registry serves: the
 * outcome of a call to QQ.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
