/*
 * Stand-in for the push SDK's receiver base (com.vivo.push, which can't be had). The push service
 * tells the app of a clicked notification by a broadcast of ACTION to the app's receiver that
 * extends this class (PushManager.clickNotification sends it); onReceive hands it on.
 */
package com.vivo.push.sdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.protobuf.ByteString;
import com.vivo.push.core.proto.MqttPublishPayload;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.vivo.pushclient.action.RECEIVE";
    public static final String EXTRA_MSG_ID = "msg_id";
    public static final String EXTRA_SKIP_CONTENT = "skip_content";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION.equals(intent.getAction())) {
            byte[] skipContent = intent.getByteArrayExtra(EXTRA_SKIP_CONTENT);
            onNotificationClicked(context, intent.getLongExtra(EXTRA_MSG_ID, 0),
                    new MqttPublishPayload.NotificationInfo(skipContent == null ? null : ByteString.copyFrom(skipContent)));
        }
    }

    public abstract void onMessage(Context context, String message);

    public abstract boolean onNotificationArrived(Context context, long msgId,
            MqttPublishPayload.NotificationInfo info);

    public abstract void onNotificationClicked(Context context, long msgId,
            MqttPublishPayload.NotificationInfo info);
}
