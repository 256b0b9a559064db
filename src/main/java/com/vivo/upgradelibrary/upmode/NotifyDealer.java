package com.vivo.upgradelibrary.upmode;

import android.app.Notification;

/**
 * Posts the upgrade's notification; an app may set its own (UpgrageModleHelper.setNotifyDealer).
 */
public interface NotifyDealer {
    void notify(int id, Notification notification);

    void cancel(int id);
}
