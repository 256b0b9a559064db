/*
 * Bridges a WebView and native report commands. setWebview enables JavaScript and registers this
 * object under the name "reportCommand". It must run first, since every other method reads
 * mWebview. Script calls to invokeLocal are routed through CommandFactory, and commands report
 * back through the three callback methods, two of which only show toasts when Config.isDebug is
 * set.
 */
package com.vivo.analytics.web;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.vivo.analytics.NoPorGuard;
import com.vivo.analytics.device.EventLogger;
import com.vivo.analytics.device.Config;

/**
 * Webview and js communication class
 *
 */
@NoPorGuard
public class WebJSManager implements BaseReportCommand.OnCommandExcuteCallback, JSInterface {

    private static final String TAG = "WebJSManager";
    private static final String COMMAND = "reportCommand";

    private WebView mWebview;

	public void setWebview(WebView webview) {
		mWebview = webview;
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.addJavascriptInterface(this, COMMAND); 
	}

	// 与JS交互时用到的方法，在JS里直接调用的
    @Override
    @JavascriptInterface
    public void invokeLocal(String funName, String array) {
        EventLogger.info(TAG, "invokeLocal() enter,---" + "funName: " + funName);
        // Runs on the WebView's JavaScript bridge thread. The command itself executes later on the
        // main looper, and the returned command is not kept.
        new CommandFactory().createCommand(mWebview.getContext() , funName, array, this);
    }

    /**
     * 本地捕获到错误；仅在调试时显示提示
     */
    @Override
    public void catchErrorByLocal() {
        Log.d(TAG , "catchErrorByLocal()");
        
        if (Config.isDebug) {
            Toast.makeText(mWebview.getContext(), "catch error by local !!!", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 发现错误，并且调用函数
     */
	@Override
	public void catchErrorByWeb(String jsMethod) {
		Log.d(TAG, "catchErrorByWeb");
		if (!TextUtils.isEmpty(jsMethod) && mWebview != null) {
			// For jsMethod "onFail" this loads "javascript:onFail()", which calls that page
			// function with no arguments.
			mWebview.loadUrl("javascript:" + jsMethod + "()");
		}
	}
    
    /**
     * 告知这个操作没有执行，请通知确保该版本是否支持，这里仅仅是本地测试时才显示
     * @param tag
     */
    @Override
    public void showWebErrorMsg(String tag) {
    	Log.d(TAG, "showWebErrorMsg");
    	if (Config.isDebug) {
            Toast.makeText(mWebview.getContext(), "catch error by web!!"+tag, Toast.LENGTH_SHORT).show();
        }
    }
}
