/*
 * Handles callbacks from the push SDK. Plain messages are ignored and every arriving notification
 * returns false without being inspected. A clicked notification whose skip content is an http or
 * https URL opens HomeActivity with that URL in the "push" extra. Clicks with missing, empty or
 * non-web content start nothing.
 */
package com.vivo.video.app.sdk.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.vivo.push.core.proto.MqttPublishPayload;
import com.vivo.push.sdk.service.PushMessageReceiver;
import com.vivo.video.app.home.HomeActivity;
import com.vivo.video.baselibrary.log.BBKLog;

/**
 * 默认Push SDK 接受器实现类
 */
public class PushSdkReceiver extends PushMessageReceiver {
    private static final String TAG = "PushSdkReceiver";

    @Override
    public void onMessage(Context context, String s) {

    }

    @Override
    public boolean onNotificationArrived(Context context, long l, MqttPublishPayload.NotificationInfo notificationInfo) {
        return false;
    }

    @Override
    public void onNotificationClicked(Context context, long l, MqttPublishPayload.NotificationInfo info) {
        if (info == null || info.getSkipContent() == null) {
            return;
        }

        // The skip content is held as bytes and decoded here as UTF-8.
        String skipUrl = info.getSkipContent().toStringUtf8();
        if (TextUtils.isEmpty(skipUrl) || (!URLUtil.isHttpsUrl(skipUrl) && !URLUtil.isHttpUrl(skipUrl)) ) {
            BBKLog.e(TAG, "not a valid push news url:" + skipUrl);
            return;
        }

        Intent intent = new Intent(context, HomeActivity.class);
        // NEW_TASK is needed because the receiver's context is not an Activity. CLEAR_TOP brings
        // an existing HomeActivity forward and removes the activities above it instead of stacking
        // another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("push", skipUrl);

        context.startActivity(intent);
    }
}
