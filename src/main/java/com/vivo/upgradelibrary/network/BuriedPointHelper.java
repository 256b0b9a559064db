/*
 * Sends operation-log records as HTTP GET requests on one background HandlerThread. Callers get
 * the handler from getHandler and post MSG_SEND with a BuriedPointInfo as obj. handleMessage turns
 * the record into a query URL through NetRequestParams and UrlBuilder, encodes it with
 * SecurityCipher when that class was found at class load, and makes up to three attempts. Posting
 * MSG_QUIT stops the thread and clears the shared static instance and handler, so the next
 * getHandler call starts a fresh thread. Responses are only logged and nothing goes back to the
 * caller.
 */
package com.vivo.upgradelibrary.network;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.security.SecurityCipher;
import com.vivo.upgradelibrary.AppUpgradeConfig;
import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.network.NetRequestParams.RequestType;
import com.vivo.upgradelibrary.utils.NetworkUtils;

import java.net.HttpURLConnection;
import java.util.Map;

public final class BuriedPointHelper {
    /**
     * Owner of the background thread. getHandler sets it together with handler, and MSG_QUIT
     * clears both together; each happens under the class lock.
     */
    private static BuriedPointHelper instance = null;
    /**
     * Set once by the static block, and true only when SecurityCipher can be loaded.
     * QueryNetThread reads it as well.
     */
    public static boolean securityInitialized;
    /** Where the operation log goes. */
    public static String operationLogUrl = "https://upgrade.acme.example/userOperationLog";
    public static int MSG_QUIT = 1;
    public static int MSG_SEND = 0;
    private static Handler handler = null;
    private HandlerThread handlerThread = null;

    /**
     * Record for one log request. All four fields become request parameters through
     * NetRequestParams.getParamsWithFlags.
     */
    public static final class BuriedPointInfo {
        public boolean isUser;
        public int origin;
        public int targetVersion;
        public int modeFlag;

        public BuriedPointInfo(int originVal, int versionCode, int modeFlag, boolean isUser) {
            this.origin = originVal;
            this.targetVersion = versionCode;
            this.modeFlag = modeFlag;
            this.isUser = isUser;
        }

        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder(40);
            sb.append(" mOrigin:").append(this.origin);
            sb.append(" mTargetVersion:").append(this.targetVersion);
            sb.append(" mIsUser:").append(this.isUser);
            return sb.toString();
        }
    }

    /**
     * Runs on the HandlerThread's looper, so sends are handled one at a time, and a slow retry
     * loop delays every message queued behind it.
     */
    private static final class BuriedPointHandler extends Handler {
        private HandlerThread thread = null;
        /**
         * Total attempts per send, with the first attempt counted by the loop too.
         */
        private int maxRetries = 3;
        private String responseData = null;

        public BuriedPointHandler(HandlerThread bgThread) {
            // getLooper waits until the thread's looper is ready, and BuriedPointHelper's
            // constructor has already started that thread.
            super(bgThread.getLooper());
            this.thread = bgThread;
        }

        @Override
        public final void handleMessage(Message msg) {
            LogPrinter.print("AcmeUpgradeBuriedPointHandlerThread", "handleMessage", "what:", Integer.valueOf(msg.what));
            AppUpgradeConfig.getInstance();
            // Once quit, the looper stops, so later messages to this handler are not processed,
            // and getHandler is reset to start a new thread and handler.
            if (msg.what == MSG_QUIT) {
                LogPrinter.print("AcmeUpgradeBuriedPointHandlerThread", "quitThread");
                if (this.thread != null) {
                    this.thread.quit();
                    this.thread = null;
                    // The statics are cleared only if they still point at this handler, so a
                    // handler built by a later getHandler call is not dropped.
                    synchronized (BuriedPointHelper.class) {
                        if (handler == this) {
                            handler = null;
                            instance = null;
                        }
                    }
                    LogPrinter.print("AcmeUpgradeBuriedPointHandlerThread", "InnerHandler handleMessage", "quit thread");
                }
            } else if (msg.what == MSG_SEND) {
                // Without a connection the record is dropped, not kept for later.
                if (!NetworkUtils.isNetworkConnected(UpgrageModleHelper.getContext())) {
                    LogPrinter.print("AcmeUpgradeBuriedPointHandlerThread", "handleMessage:", "network unconnected...");
                    return;
                }
                // Null when obj is not a BuriedPointInfo or the log URL is empty, and then no
                // request is made.
                String url = getBuriedUrl(msg.obj);
                LogPrinter.print("AcmeUpgradeBuriedPointHandlerThread", "handleMessage", "url:", url);
                if (!TextUtils.isEmpty(url)) {
                    this.responseData = null;
                    int tries = 0;
                    // Example: a null on tries 1 and 2 and a 200 body on try 3 returns after three
                    // calls. Three nulls leave the loop with responseData null and nothing
                    // reported.
                    do {
                        tries++;
                        this.responseData = fetchBuriedResponse(url);
                        LogPrinter.print("AcmeUpgradeBuriedPointHandlerThread", "tryToDoGetRequest tryTimes:" + tries, "ResponseRawData:", this.responseData);
                        if (this.responseData != null) {
                            return;
                        }
                    } while (tries < this.maxRetries);
                }
            }
        }

        /**
         * Returns the body of a 200 reply, or null on any other code or an exception, including a
         * null connection from openConnection3. responseData is null on entry, because the loop
         * only calls again after a null.
         */
        private String fetchBuriedResponse(String url) {
            LogPrinter.print("AcmeUpgradeBuriedPointHandlerThread", "doHttpGetRequest start", "url:", url);
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = HttpUrlHelper.openConnection3(url);
                int code = urlConnection.getResponseCode();
                LogPrinter.print("AcmeUpgradeBuriedPointHandlerThread", "doHttpGetRequest responseCode =", Integer.valueOf(code));
                if (code == 200) {
                    this.responseData = HttpUrlHelper.readResponse(urlConnection);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogPrinter.print("AcmeUpgradeBuriedPointHandlerThread", "doHttpGetRequest Exception");
            } finally {
                LogPrinter.print("AcmeUpgradeBuriedPointHandlerThread", "doHttpGetRequest:", this.responseData);
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return this.responseData;
        }

        /**
         * Builds the full GET URL from operationLogUrl and the record's parameters, then passes it
         * through SecurityCipher.encodeUrl when the cipher class is present.
         */
        private static String getBuriedUrl(Object obj) {
            String result = null;
            if (obj == null || !(obj instanceof BuriedPointInfo)) {
                return null;
            }
            BuriedPointInfo bpObj = (BuriedPointInfo) obj;
            String url = operationLogUrl;
            LogPrinter.print("AcmeUpgradeBuriedPointHandlerThread", "getBuriedUrl", "url:", url, "bpObj:", bpObj);
            if (!TextUtils.isEmpty(url)) {
                Map params = NetRequestParams.getParamsWithFlags(RequestType.BuriedData, UpgrageModleHelper.getContext(), bpObj.origin, bpObj.targetVersion, bpObj.isUser, bpObj.modeFlag);
                LogPrinter.print("AcmeUpgradeBuriedPointHandlerThread", "getBuriedUrl", "url:", url, "params:", params);
                UrlBuilder urlBuilder = new UrlBuilder(url, params);
                if (securityInitialized) {
                    SecurityCipher cipher = new SecurityCipher(UpgrageModleHelper.getContext());
                    // Built before the try, so if encodeUrl throws, the plain URL is sent instead.
                    result = urlBuilder.build();
                    try {
                        result = cipher.encodeUrl(result);
                    } catch (Throwable e) {
                        LogPrinter.print("AcmeUpgradeBuriedPointHandlerThread", "getBuriedUrl() encode url failed.", e);
                    }
                } else {
                    result = urlBuilder.build();
                }
            }
            return result;
        }
    }

    /**
     * Private, so instances come only from getHandler under the class lock. Starting the thread
     * here lets the handler built next bind to its looper.
     */
    private BuriedPointHelper() {
        this.handlerThread = new HandlerThread("AcmeUpgradeBuriedPointHandlerThread");
        this.handlerThread.start();
    }

    /**
     * Starts the background thread on the first call, and again after MSG_QUIT; otherwise hands
     * back the same handler.
     */
    public static synchronized Handler getHandler() {
        if (instance == null) {
            instance = new BuriedPointHelper();
            LogPrinter.print("AcmeUpgradeBuriedPointHandlerThread", "getHandler", "thread start");
        }
        if (handler == null) {
            handler = new BuriedPointHandler(instance.handlerThread);
        }
        return handler;
    }

    static {
        // Probes for the optional SecurityCipher class by name, so when it is absent URLs go out
        // unencoded instead of the first use failing with NoClassDefFoundError.
        try {
            Class.forName("com.vivo.security.SecurityCipher");
            securityInitialized = true;
        } catch (ClassNotFoundException e) {
            securityInitialized = false;
        }
        LogPrinter.print("AcmeUpgradeBuriedPointHandlerThread", "isSecurityInit is " + securityInitialized);
    }
}
