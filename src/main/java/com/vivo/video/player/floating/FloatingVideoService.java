/*
 * Runs as a bound foreground service that hands its own instance to clients in the same process
 * through a binder. onCreate posts the notification that foreground state requires, first creating
 * a low-importance channel on API 26 and above. The other lifecycle methods only log and defer to
 * Service.
 */
package com.vivo.video.player.floating;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.vivo.video.baselibrary.log.BBKLog;

public class FloatingVideoService extends Service {

    private static final String TAG = "FloatingVideoService";

    private final LocalVideoBinder mBinder = new LocalVideoBinder();

    /**
     * getService returns the service object directly, so this binder only works for clients in the
     * same process.
     */
    public class LocalVideoBinder extends Binder {
        public FloatingVideoService getService() {
            return FloatingVideoService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        BBKLog.i(TAG,"onBind()");
        return mBinder;
    }

    @Override
    public void onCreate() {
        BBKLog.i(TAG,"onCreate()");
        super.onCreate();

        // From API 26 a notification must name a channel, so the channel is created before the
        // builder sets its ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            BBKLog.i(TAG,"onCreate() Build.VERSION.SDK_INT > 26");
            String NOTIFICATION_CHANNEL_ID = "local_video";
            String channelName = "com.android.VideoPlayer";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
            mNotificationManager.createNotificationChannel(mChannel);
            Notification notification = new Notification.Builder(getApplicationContext())
                    .setChannelId(NOTIFICATION_CHANNEL_ID)
                    .build();
            // Both branches use notification ID 1, because startForeground rejects an ID of 0.
            startForeground(1, notification);
        }else{
            BBKLog.i(TAG,"onCreate() Build.VERSION.SDK_INT  < 26");
            // Below API 26 there are no channels, so a bare Notification is enough to start
            // foreground.
            Notification notification = new Notification();
            startForeground(1, notification);
        }
    }

    @Override
    public void onDestroy() {
        BBKLog.i(TAG,"onDestroy()");
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        BBKLog.i(TAG,"onUnbind()");
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BBKLog.i(TAG,"onStartCommand()");
        // Returns the default start mode that Service gives.
        return super.onStartCommand(intent, flags, startId);
    }
}
