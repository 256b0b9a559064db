/*
 * Stand-in for the web view SDK (com.vivo.ic.webview), which no registry serves: the page client
 * of a CommonWebView. It hands page events to the view's WebCallBack; subclasses say who the
 * user is (imei, account) for the page's bridge.
 */
package com.vivo.ic.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

public abstract class HtmlWebViewClient extends WebViewClient {

    protected final Context mContext;
    protected final IBridge mBridge;
    protected final CommonWebView mWebView;

    public HtmlWebViewClient(Context context, IBridge bridge, CommonWebView webView) {
        mContext = context;
        mBridge = bridge;
        mWebView = webView;
    }

    public abstract String getValueForCookies(HashMap<String, String> values);

    public abstract String getImei();

    public abstract String getUfsid();

    public abstract String getOpenId();

    public abstract String getToken();

    public abstract String getElapsedtime();

    public abstract String getUserName();

    public abstract boolean isLogin();

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        WebCallBack callBack = mWebView.getWebCallBack();
        if (callBack != null) {
            callBack.onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WebCallBack callBack = mWebView.getWebCallBack();
        if (callBack != null) {
            callBack.onPageFinished(url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        WebCallBack callBack = mWebView.getWebCallBack();
        return callBack != null && callBack.shouldOverrideUrlLoading(view, url);
    }

    /**
     * A failed main page load.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        WebCallBack callBack = mWebView.getWebCallBack();
        if (callBack != null) {
            callBack.onReceiverdError(failingUrl);
        }
    }
}
