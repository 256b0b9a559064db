/*
 * Stand-in for the web view SDK (com.vivo.ic.webview), which no registry serves: a plain
 * android.webkit.WebView whose clients report to one WebCallBack.
 */
package com.vivo.ic.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CommonWebView extends WebView implements IBridge {

    private WebCallBack mWebCallBack;

    public CommonWebView(Context context) {
        super(context);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebCallBack(WebCallBack callBack) {
        mWebCallBack = callBack;
    }

    WebCallBack getWebCallBack() {
        return mWebCallBack;
    }
}
