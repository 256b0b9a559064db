/*
 * Shows and removes the upgrade library's notifications through the system NotificationManager.
 * They are keyed by an int id, so a later notify with the same id replaces the earlier one.
 */
package com.vivo.upgradelibrary.upmode;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Posts through the NotificationManager, on the upgrade channel from Android O on.
 */
public class DefaultNotifyDealer implements NotifyDealer {
    /**
     * Channel id for Android O and later, where a notification posted without a channel is not
     * shown.
     */
    static final String CHANNEL = "vivo_upgrade";
    private final Context mContext;

    public DefaultNotifyDealer(Context context) {
        mContext = context;
    }

    @Override
    public void notify(int id, Notification notification) {
        NotificationManager manager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating the channel on every call is allowed; for an id that already exists, the
            // platform keeps the original importance. The channel name is looked up by resource
            // name at run time.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, mContext.getString(
                    VivoUpgradeActivityDialog.getResourceId(mContext, "string",
                            "vivo_upgrade_notification_channel_name")),
                    NotificationManager.IMPORTANCE_LOW));
        }
        manager.notify(id, notification);
    }

    @Override
    public void cancel(int id) {
        ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }
}
