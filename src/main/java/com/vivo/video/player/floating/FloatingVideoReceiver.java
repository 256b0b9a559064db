/*
 * Receives floating multitask broadcasts and forwards them to the floating window manager. For a
 * show action it first updates the saved state through VideoOrignalUtil and then shows the
 * floating video. A hide action hides it, minimized only when the extra equals 1.
 */
package com.vivo.video.player.floating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.video.baselibrary.log.BBKLog;

public class FloatingVideoReceiver extends BroadcastReceiver {

    private static final String TAG = "FloatingVideoReceiver";

    public static final String ACTION_SHOW_VIDEO = "android.action.floatingmultitask.showvideo";
    private static final String ACTION_HIDE_VIDEO = "android.action.floatingmultitask.hidevideo";
    private static final String EXTRA_MINIMIZE = "minimize";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        BBKLog.i(TAG, "FloatingVideoReceiver.onReceive() action = " + action);
        // Any other action is logged and ignored.
        if (ACTION_SHOW_VIDEO.equals(action)) {
            VideoOrignalUtil.updateShowFloatingStateBefore();
            FloatingWindowVideoManager.getInstance().showFloatingWindowVideo();
        } else if (ACTION_HIDE_VIDEO.equals(action)) {
            // The extra defaults to 0, so a missing extra means a plain hide.
            FloatingWindowVideoManager.getInstance().hideFloatingWindowVideo(intent.getIntExtra(EXTRA_MINIMIZE, 0) == 1);
        }
    }

}
