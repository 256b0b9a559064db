/*
 * Resolves a playback URL to its final location by issuing GET requests on an AsyncTask with
 * automatic redirects switched off, and follows 302 Location headers one hop at a time. Each hop
 * ends in onPostExecute, which reports the URL, starts a new task for the next URL, or reports
 * failure. The listener receives the final URL, or an empty string on failure. oriPlayUrl,
 * finalUrl and the retry counter are shared by the background and main threads across these hops.
 */
package com.vivo.playersdk.common;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public class UrlRedirectUtil {
	private final static String TAG = "UrlRedirectUtil";
	private final static String RET_GET = "get";
	private final static String RET_FAIl = "fail";
	private final static String RET_REDO = "redo";
	private String finalUrl = "";
	private String oriPlayUrl;
	
	/**
	 * Counts suspicious short 200 responses and is never reset, so each instance retries such a
	 * response at most once across all its hops.
	 */
	private int mExceptionRedoCount = 0;
	private UrlRedirectListener callback;
	private getUrlAfterRedirectionTask getUrlTask;
	private ProxyInfo mProxyInfo;

	public interface UrlRedirectListener {
		void onUrlRedirected(String url);
	}

	public UrlRedirectUtil(UrlRedirectListener callback, ProxyInfo proxyInfo) {
		this.callback = callback;
		mProxyInfo = proxyInfo;
	}

	public void getUrlAfterRedirection(String url) {
		LogEx.i(TAG, "Begin url redirect, original url:" + url);
		oriPlayUrl = url;
		getUrlTask = new getUrlAfterRedirectionTask();
		getUrlTask.execute(url);
	}

	private void returnResult() {
		LogEx.i(TAG, "Finish url redirect, new url:" + finalUrl);
		if (callback != null) {
			LogEx.d(TAG, "UrlRedirectListener is noticed");
			callback.onUrlRedirected(finalUrl);
		} else {
			LogEx.w(TAG, "UrlRedirectListener is null");
		}
	}

	private void returnFail() {
		LogEx.w(TAG, "Url Redirect fail");
		if (callback != null) {
			LogEx.d(TAG, "UrlRedirectListener is noticed");
			callback.onUrlRedirected("");
		} else {
			LogEx.w(TAG, "UrlRedirectListener is null");
		}
	}

	private class getUrlAfterRedirectionTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String result;
			HttpURLConnection conn = null;
			try {
				URL url = new URL(params[0]);
				conn = makeConnection(url, false);
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(PlaySDKConfig.getInstance().getRedirectTimeOut());

				int respCode = conn.getResponseCode();
				if (respCode == 200) {
				    // contentLength 小于 1K 时认为发生了连接发生了异常
				    // 进行重试
					int contentLength = conn.getContentLength();
					if (contentLength < 1024 && contentLength > 0) {
					    LogEx.e(TAG,"http == 200 but contentLength = " + contentLength);
                        // A body of 1 to 1023 bytes triggers one re-request of the same URL, while
                        // an unknown length (-1), 0, or anything from 1024 up is accepted. Once
                        // the single retry is spent, a short body is accepted as final.
                        if(mExceptionRedoCount < 1) {
                            mExceptionRedoCount ++;
                            return RET_REDO;
                        }
					}

					LogEx.i(TAG,"http code = 200, get the final url");
					finalUrl = oriPlayUrl;
					result = RET_GET;
				} else if (respCode == 302) {
					LogEx.i(TAG, "http code = 302");
					String location = conn.getHeaderField("Location");
					if (!TextUtils.isEmpty(location)) {
						LogEx.i(TAG,"return url is not null, do redirection");
						oriPlayUrl = new URL(url, location).toString();
						result = RET_REDO;
					} else {
						LogEx.w(TAG,"Http Resp Error, Response 302 Url is empty string");
						result = RET_FAIl;
					}
				} else {
					LogEx.w(TAG,"Http Resp Error, Response Code is " + respCode);
					result = RET_FAIl;
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogEx.w(TAG, "Http Resp Error, Other error");
				result = RET_FAIl;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result.equals(RET_GET)) {
				returnResult();
			} else if (result.equals(RET_REDO)) {
				// Runs on the main thread. A redo starts a fresh task with oriPlayUrl, which holds
				// either the same URL (short-body retry) or the resolved Location.
				getUrlAfterRedirection(oriPlayUrl);
			} else {
				returnFail();
			}
			super.onPostExecute(result);
		}
	}

	private HttpURLConnection makeConnection(URL url,
			boolean flowRedirects) throws IOException {
		HttpURLConnection conn;
		// With a non-direct proxy, a non-empty Proxy-Authorization value forces redirects off
		// whatever flowRedirects says. The only caller passes false, so redirects are always
		// handled by hand.
		if (mProxyInfo != null && mProxyInfo.getProxy().type() != Proxy.Type.DIRECT) {
			conn = (HttpURLConnection) url.openConnection(mProxyInfo.getProxy());
			String proxyAuthInfo = mProxyInfo.getProxyAuthInfo(url);
			if (!TextUtils.isEmpty(proxyAuthInfo)) {
				conn.setRequestProperty("Proxy-Authorization", proxyAuthInfo);
				conn.setInstanceFollowRedirects(false);
			} else {
				conn.setInstanceFollowRedirects(flowRedirects);
			}
		} else {
			conn = (HttpURLConnection) url.openConnection();
			conn.setInstanceFollowRedirects(flowRedirects);
		}
		return conn;
	}

}
