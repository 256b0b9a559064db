/*
 * Base for startup tasks. init logs before and after it calls the subclass's onInit with the same
 * context, and subclasses put their actual setup in onInit.
 */
package com.vivo.video.app.init;

import android.content.Context;

import com.vivo.video.baselibrary.log.BBKLog;

public abstract class AbsInitTask {

    private static final String TAG = "BaseTask";

    public void init(Context context) {
        BBKLog.d(TAG, "init: before: " + this);
        onInit(context);
        BBKLog.d(TAG, "init: after " + this);
    }

    public abstract void onInit(Context context);
}
