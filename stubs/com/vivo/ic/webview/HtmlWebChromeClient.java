/*
 * Stand-in for the web view SDK (com.vivo.ic.webview), which no registry serves: the chrome
 * client of a CommonWebView, handing progress and title to the view's WebCallBack.
 */
package com.vivo.ic.webview;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class HtmlWebChromeClient extends WebChromeClient {

    protected final Context mContext;

    public HtmlWebChromeClient(Context context) {
        mContext = context;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        WebCallBack callBack = callBackOf(view);
        if (callBack != null) {
            callBack.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        WebCallBack callBack = callBackOf(view);
        if (callBack != null) {
            callBack.onReceivedTitle(title);
        }
    }

    private static WebCallBack callBackOf(WebView view) {
        return view instanceof CommonWebView ? ((CommonWebView) view).getWebCallBack() : null;
    }
}
