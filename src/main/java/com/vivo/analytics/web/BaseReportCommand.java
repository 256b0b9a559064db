package com.vivo.analytics.web;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.analytics.NoPorGuard;

import org.json.JSONObject;

/**
 * @Module BaseReportCommand.java
 * @Comment The basic class of report command
 */
@NoPorGuard
public abstract class BaseReportCommand {

    final OnCommandExcuteCallback mOnCommandExcuteCallback;
    private static final String TAG = "BaseReportCommand";
	private final boolean mNotCompatibility;
    private final Handler mHandler;
    protected Context mContext;

    BaseReportCommand(Context context, OnCommandExcuteCallback onCommandExcuteCallback) {
    	this(context, onCommandExcuteCallback, false);
    }

    BaseReportCommand(Context context, OnCommandExcuteCallback onCommandExcuteCallback, boolean notCompatibility) {
    	mContext = context;
    	mNotCompatibility = notCompatibility;
    	mHandler = new Handler(context.getMainLooper());
    	mOnCommandExcuteCallback = onCommandExcuteCallback;
    }

    /**
     * Parses the parameters (if any) and then posts the command execution
     * to the main thread.
     * @param parameters
     * @throws Exception
     */
    public void parse(String parameters) throws Exception {
        if (TextUtils.isEmpty(parameters)) {
        	excute();
            Log.d(TAG, "doParse, parameters is null");
        } else {
            JSONObject params = new JSONObject(parameters);
            doParser(params);
            excute();
        }
    }

    private void excute () {
    	mHandler.post(new ExcuteRunnable(this));
    }

    protected abstract void doParser(JSONObject params);
    /**
     * Callbacks used by a command to report back to the webview
     *
     *
     */
    @NoPorGuard
    public interface OnCommandExcuteCallback {
        /**
         * Called when an error was caught locally
         */
        void catchErrorByLocal();
        /**
         * Calls the given JavaScript function in the webview
         */
        void catchErrorByWeb(String jsMethodName);
        /**
         * Shows an error message for the web side
         */
        void showWebErrorMsg(String msg);
    }

    protected abstract void doExcute();
}
