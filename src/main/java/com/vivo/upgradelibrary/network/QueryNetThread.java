/*
 * Runs one update query on its own thread. run builds the request URL from NetRequestParams,
 * encodes it when it targets a configured API, fetches it with up to three attempts, parses the
 * body with JsonPraserManager, and posts the outcome to the given Handler. Each posted message
 * carries the RequestState ordinal as what and the token as arg1, so the receiver can match a
 * result to its query. stopQuery only sets a flag that is checked between attempts. If a body was
 * already fetched, nothing is posted; if not, FAILED is still posted.
 */
package com.vivo.upgradelibrary.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vivo.security.SecurityCipher;
import com.vivo.upgradelibrary.AppUpgradeConfig;
import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.network.NetRequestParams.RequestType;
import com.vivo.upgradelibrary.utils.CheckedUpgradeException;
import com.vivo.upgradelibrary.utils.NetworkUtils;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class QueryNetThread extends Thread {
    private String mUrl = null;
    private Context mContext = null;
    private RequestType mRequestType = null;
    private int mMaxTries = 3;
    /**
     * Copied into arg1 of the result message so the factory can find the matching QueryThreadInfo.
     */
    private int mToken = -1;
    private RequestState mState = null;
    /**
     * Set by the encode helpers only when the cipher really changed the URL, and passed to
     * JsonPraserManager.parse along with the body.
     */
    private boolean mEncrypted;
    private Handler mHandler = null;
    private AtomicBoolean mStopFlag = new AtomicBoolean(false);
    private String mRawData = null;
    private boolean mSilence = false;
    private int mModeFlag = 0;
    private Object mParseResult = null;
    private boolean mIsUser = false;

    public enum RequestState {
        START,
        DONE,
        FAILED,
        PRASE_DONE,
        QUIT
    }

    public QueryNetThread(Context context, String baseUrl, RequestType type, Handler handler, int flag, int token) {
        this.mContext = context;
        this.mUrl = baseUrl;
        this.mHandler = handler;
        this.mRequestType = type;
        // Flag bit 2 sets mSilence and bit 67108864 sets mIsUser; the whole flag is also kept as
        // mModeFlag.
        this.mSilence = UpgrageModleHelper.containsFlag(flag, 2);
        this.mIsUser = UpgrageModleHelper.containsFlag(flag, 67108864);
        this.mModeFlag = flag;
        this.mToken = token;
        if (this.mContext == null || this.mRequestType == null) {
            throw new NullPointerException("QueryNetThread context RequestType can't be null");
        } else if (this.mContext == null || !NetworkUtils.isNetworkConnected(this.mContext)) {
            LogPrinter.print("Network false");
            // the checked exception is thrown without being declared by the constructor
            throw sneakyThrow(new CheckedUpgradeException("network is not connected"));
        } else {
            LogPrinter.print("Network true");
        }
    }

    /**
     * Only sets the flag and does not interrupt the connection, so an attempt already running
     * continues until it gets a reply or times out.
     */
    public final void stopQuery() {
        if (this.mStopFlag != null) {
            this.mStopFlag.set(true);
            LogPrinter.print("QueryNetThread", "stopQueryThread", "mStopFlag is set");
        }
    }

    @Override
    public final void run() {
        int tries = 0;
        this.mState = RequestState.START;
        if (this.mRequestType != null) {
            this.mUrl = prepareUrl(this.mUrl);
        }
        // Example: two null responses and then a body end the loop on try 3. If stopQuery is
        // called during try 1 and that try fails, the loop ends after one try.
        do {
            tries++;
            this.mRawData = fetchResponse();
            LogPrinter.print("QueryNetThread", "tryToDoGetRequest tryTimes:" + tries, "ResponseRawData:", this.mRawData == null ? "null" : "not null", " thread id:", Long.valueOf(getId()));
            if (this.mRawData != null) {
                break;
            }
        } while (tries < this.mMaxTries && !this.mStopFlag.get());
        // A body fetched before a stop takes precedence over the stop and yields QUIT, while no
        // body yields FAILED even after a stop.
        if (this.mRawData == null) {
            this.mState = RequestState.FAILED;
        } else if (this.mStopFlag.get()) {
            this.mState = RequestState.QUIT;
        } else {
            this.mState = RequestState.DONE;
        }
        LogPrinter.print("QueryNetThread", "handleRequestState", this.mState);
        switch (this.mState) {
            case DONE:
                // A null parse turns DONE into FAILED, so the handler gets FAILED with a null obj.
                this.mParseResult = JsonPraserManager.parse(this.mContext, this.mRequestType, this.mRawData, this.mEncrypted);
                if (this.mParseResult == null) {
                    this.mState = RequestState.FAILED;
                } else {
                    switch (this.mRequestType) {
                        case QueryAppUpdateServer:
                            if (this.mParseResult != null && (this.mParseResult instanceof JsonPraserManager.AppUpdateInfo)) {
                                ((JsonPraserManager.AppUpdateInfo) this.mParseResult).userMode = this.mIsUser;
                                ((JsonPraserManager.AppUpdateInfo) this.mParseResult).modeFlag = this.mModeFlag;
                            }
                            break;
                        default:
                            break;
                    }
                    this.mState = RequestState.PRASE_DONE;
                }
                // Posted with PRASE_DONE or FAILED as what, so DONE itself never reaches the
                // handler.
                notifyResult(this.mParseResult, this.mToken);
                break;
            case FAILED:
                notifyResult(null, this.mToken);
                break;
            case QUIT:
                LogPrinter.print("QueryNetThread", "handleRequestState", "query stopped");
                break;
            default:
                break;
        }
        this.mState = null;
        this.mRequestType = null;
        this.mUrl = null;
        this.mContext = null;
    }

    /**
     * Must be called while mState is set, because its ordinal becomes what. With a delay of 0 the
     * message is queued on the handler's looper instead of the callback running on this thread.
     */
    private void notifyResult(Object result, int token) {
        if (this.mHandler != null) {
            Message msg = this.mHandler.obtainMessage(this.mState.ordinal(), result);
            msg.arg1 = token;
            this.mHandler.sendMessageDelayed(msg, 0);
        }
    }

    /**
     * Uses origin parameter 1 for app queries, 0 for system queries and -1 otherwise, and builds
     * the URL with UrlBuilder. It then encodes the URL only when the base is exactly sysApiUrl or
     * starts with baseUrl.
     */
    private String prepareUrl(String url) {
        String urlPath;
        int param = -1;
        if (this.mRequestType == RequestType.QueryAppUpdateServer) {
            param = 1;
        } else if (this.mRequestType == RequestType.QuerySystemUpdateServer) {
            param = 0;
        }
        Map paramsMap = NetRequestParams.getParamsWithOrigin(this.mRequestType, this.mContext, param, this.mSilence, this.mIsUser);
        urlPath = new UrlBuilder(url, paramsMap).build();
        if (url != null) {
            // When encoding cannot be done, the system branch rebuilds the URL from queryUrl by
            // calling prepareUrl again, while the baseUrl branch keeps the plain URL.
            if (AppUpgradeConfig.getInstance().sysApiUrl != null
                    && url.equals(AppUpgradeConfig.getInstance().sysApiUrl)) {
                //sysupdateUrl
                urlPath = encodeSystemUpdateUrl(urlPath);
            } else if (AppUpgradeConfig.getInstance().baseUrl != null
                    && url.startsWith(AppUpgradeConfig.getInstance().baseUrl)) {
                //baseUrl
                urlPath = encodeUrl(urlPath);
            }
        }
        return urlPath;
    }

    /**
     * Returns the body of a 200 reply and null for other codes. After an exception it returns
     * mRawData, which is null here because run only loops again after a null result.
     */
    private String fetchResponse() {
        LogPrinter.print("QueryNetThread", "doHttpGetRequest start", "url:", this.mUrl);
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = HttpUrlHelper.openConnection3(this.mUrl);
            int code = urlConnection.getResponseCode();
            LogPrinter.print("QueryNetThread", "doHttpGetRequest responseCode =", Integer.valueOf(code), " thread id:", Long.valueOf(getId()));
            if (code == 200) {
                this.mRawData = HttpUrlHelper.readResponse(urlConnection);
                return this.mRawData;
            }
            LogPrinter.print("QueryNetThread", "doHttpGetRequest response code not ok, return null");
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            LogPrinter.print("QueryNetThread", "doHttpGetRequest Exception");
        } finally {
            LogPrinter.print("QueryNetThread", "doHttpGetRequest:", this.mRawData);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return this.mRawData;
    }

    /**
     * mEncrypted becomes true only when the cipher returns a different, non-null string.
     * Otherwise, or when SecurityCipher is missing or throws, the URL is rebuilt from
     * AppUpgradeConfig.queryUrl, and that pass's own encoding step decides mEncrypted.
     */
    private String encodeSystemUpdateUrl(String url) {
        String s;
        this.mEncrypted = false;
        String encodedUrl;
        if (BuriedPointHelper.securityInitialized) {
            SecurityCipher cipher = new SecurityCipher(UpgrageModleHelper.getContext());
            try {
                encodedUrl = cipher.encodeUrl(url);
                if (encodedUrl != null && url != null && !encodedUrl.equals(url)) {
                    this.mEncrypted = true;
                    s = encodedUrl;
                } else {
                    LogPrinter.print("QueryNetThread", "getSysUpUrl error 1");
                    url = prepareUrl(AppUpgradeConfig.getInstance().queryUrl);
                    s = url;
                }
            } catch (Throwable e) {
                LogPrinter.print("QueryNetThread", "getSysUpUrl() encode url failed, return original url.", e);
                s = prepareUrl(AppUpgradeConfig.getInstance().queryUrl);
            }
        } else {
            LogPrinter.print("QueryNetThread", "getSysUpUrl error 2");
            s = prepareUrl(AppUpgradeConfig.getInstance().queryUrl);
        }
        return s;
    }

    /**
     * Unlike the system variant, this falls back to the URL it was given when the cipher is
     * missing, throws, or leaves the URL unchanged.
     */
    private String encodeUrl(String url) {
        this.mEncrypted = false;
        String encodedUrl;
        if (BuriedPointHelper.securityInitialized) {
            SecurityCipher cipher = new SecurityCipher(UpgrageModleHelper.getContext());
            try {
                encodedUrl = cipher.encodeUrl(url);
                if (encodedUrl == null || url == null || encodedUrl.equals(url)) {
                    LogPrinter.print("QueryNetThread", "getEncryptUrl() error");
                } else {
                    url = encodedUrl;
                    this.mEncrypted = true;
                }
            } catch (Throwable e) {
                LogPrinter.print("QueryNetThread", "getEncryptUrl() encode url failed, return original url.", e);
            }
        }
        return url;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
