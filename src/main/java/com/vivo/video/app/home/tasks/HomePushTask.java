/*
 * Starts the push client when the home screen is created and keeps its binding in step with a
 * stored on/off switch. onCreate runs on a background task thread: it turns debug mode off, starts
 * the client, then reapplies the saved switch through switchPushState. switchPushState writes the
 * flag and then binds or unbinds the client. getPushState reads the same flag, and other code can
 * also call both static methods.
 */
package com.vivo.video.app.home.tasks;

import android.app.Activity;
import android.content.Context;

import com.vivo.push.client.PushManager;
import com.vivo.video.app.home.HomeActivityLifeCycle;
import com.vivo.video.app.storage.HostStorage;
import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.utils.ThreadUtils;

public class HomePushTask extends HomeActivityLifeCycle.DefaultLifeCycleListener {
    private static final String TAG = "HomePushTask";

    private Activity mActivity;

    public HomePushTask(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onCreate() {
        ThreadUtils.getTaskThread().execute(() -> {
                Context context = mActivity.getApplicationContext();
                PushManager pushManager = PushManager.getInstance(context);
                pushManager.setDebugMode(false);
                pushManager.startWork();
                switchPushState(getPushState());
            });
    }

    @Override
    public void onNewIntent() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * 消息推送时设置
     */
    public static void switchPushState(boolean isPushOpen) {
        HostStorage.getInstance().sp().putBoolean(
                "sp_push_switch", isPushOpen);

        PushManager pushManager = PushManager.getInstance(GlobalContext.get());
        // The flag is read back right after it is written, so it equals isPushOpen: true binds and
        // false unbinds.
        if (getPushState()) {
            pushManager.bind();
        } else {
            pushManager.unbind();
        }
    }

    public static boolean getPushState() {
        // The default is true, so a switch that was never written counts as push enabled.
        return HostStorage.getInstance().sp()
                .getBoolean("sp_push_switch", true);
    }
}
