/*
 * Stand-in for the web view SDK (com.vivo.ic.webview), which no registry serves: what a
 * CommonWebView tells its owner about the page it loads.
 */
package com.vivo.ic.webview;

import android.webkit.WebView;

public interface WebCallBack {
    void onPageStarted(String url);

    void onPageFinished(String url);

    boolean shouldOverrideUrlLoading(WebView view, String url);

    boolean shouldHandleUrl(String url);

    void onReceiverdError(String url);

    void onProgressChanged(int newProgress);

    void onReceivedTitle(String title);

    void onBackToLastEmptyPage();

    void onGoBack();

    boolean onVideoStart(String url);
}
