/*
 * Runs every startup task on the caller's thread, in list order, passing each one the same
 * context.
 */
package com.vivo.video.app.init;

import android.content.Context;

import com.vivo.video.baselibrary.log.BBKLog;

import java.util.Arrays;
import java.util.List;

public class ApplicationInitProvider {

    private static final String TAG = "ApplicationInitProvider";

    /**
     * List order is run order: the step 1 tasks finish before storage, account, router, ads and
     * report setup begin. The instances are created once and reused on every initTasks call.
     */
    private static List<AbsInitTask> sTasks = Arrays.asList(

        // step 1
        new LifeCycleTask(),
        new NetworkTask(),
        new FontTask(),
        new PlayerTask(),
        new ProfilerTask(),

        // step 2
        new StorageTask(),
        new AccountTask(),
        new RouterTask(),
        new AdsTask(),
        new ReportTask()

    );

    public static void initTasks(Context context) {
        BBKLog.e(TAG, "initTasks: ");
        for(AbsInitTask t : sTasks) {
            t.init(context);
        }
    }

}
