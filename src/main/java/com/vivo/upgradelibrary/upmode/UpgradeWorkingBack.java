/*
 * Builds the upgrade's single notification and posts it under one fixed id, so each post replaces
 * the one before. Downloads feed it codes through onProgress, the installer path calls
 * onInstallStarted, and the silent mode calls onReady; each change goes through post. The state
 * and the showing flag are static, so they outlast any one instance and are what getState and
 * isNotificationShowing report. Once cancel clears the flag, only a progress value or onReady can
 * post again.
 */
package com.vivo.upgradelibrary.upmode;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.download.ProgressCallback;
import com.vivo.upgradelibrary.log.LogPrinter;

/**
 * The upgrade's notification: a download's progress once its dialog is gone, then its outcome.
 * As a download's ProgressCallback it takes 0..100, 2000 done, -1 network and -2 storage failure,
 * 1500 cancelled, and the check results 2100 failed and 2200 passed. Codes other than progress
 * change a notification only while one shows. Tapping opens the upgrade dialog, or the
 * installer once one was started.
 */
public final class UpgradeWorkingBack implements ProgressCallback {
    public enum State {
        DOWNLOADING, CHECKING, INSTALL, DOWNLOAD_FAILED, CHECK_FAILED
    }

    private static final int ID = 0x7570;
    private static State sState;
    /**
     * True from the first post until cancel. Codes other than progress, and onInstallStarted, act
     * only while it is set.
     */
    private static boolean sShowing;

    private final Context mContext;
    private final String mTitle;

    UpgradeWorkingBack(Context context, String title) {
        mContext = context;
        mTitle = title;
    }

    public static State getState() {
        return sState;
    }

    public static boolean isNotificationShowing() {
        return sShowing;
    }

    /** Removes the notification. */
    static void cancel() {
        if (sShowing) {
            UpgrageModleHelper.getInstance().getNotifyDealer().cancel(ID);
            sShowing = false;
        }
    }

    @Override
    public void onProgress(int progress) {
        LogPrinter.print("UpgradeWorkingBack", "onProgress", progress);
        // A value in 0..100 posts even when no notification shows, and this is what first makes
        // one appear. For example, 42 shows "42%" with the bar at 42.
        if (progress >= 0 && progress <= 100) {
            post(State.DOWNLOADING, progress + "%", progress, dialogIntent());
            return;
        }
        if (!sShowing) {
            return;
        }
        switch (progress) {
            case 2000:
                post(State.CHECKING, "", -1, dialogIntent());
                break;
            case 2100:
                post(State.CHECK_FAILED, text("vivo_upgrade_download_notification_check_failed_text"), 0, dialogIntent());
                break;
            // A passed check only records INSTALL. The notification keeps its checking look until
            // onInstallStarted posts again with the installer's intent.
            case 2200:
                sState = State.INSTALL;
                break;
            case -1:
                post(State.DOWNLOAD_FAILED, text("vivo_upgrade_download_notification_download_failed_text"), 0, dialogIntent());
                break;
            case -2:
                post(State.DOWNLOAD_FAILED, text("vivo_upgrade_download_notification_sdcard_failed_text"), 0, dialogIntent());
                break;
            // The notification is removed first; then the state is cleared, so getState returns
            // null afterwards.
            case 1500:
                cancel();
                sState = null;
                break;
            default:
                break;
        }
    }

    /** The installer was started: tapping starts it again. */
    void onInstallStarted(Intent installer) {
        if (sShowing) {
            // Request code 1 keeps this PendingIntent apart from the dialog's, which uses code 0
            // with FLAG_UPDATE_CURRENT.
            post(State.INSTALL, text("vivo_upgrade_click_install"), 0,
                    PendingIntent.getActivity(mContext, 1, installer, PendingIntent.FLAG_IMMUTABLE));
        }
    }

    /** A silent download is ready: tapping shows the dialog that installs it. */
    void onReady(String text) {
        post(State.INSTALL, text, 0, dialogIntent());
    }

    private PendingIntent dialogIntent() {
        Intent intent = new Intent(mContext, VivoUpgradeActivityDialog.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private String text(String name) {
        return mContext.getString(VivoUpgradeActivityDialog.getResourceId(mContext, "string", name));
    }

    /** progress -1 shows an indeterminate bar, 0 none. */
    private void post(State state, String text, int progress, PendingIntent tap) {
        sState = state;
        // From Android O a builder needs a channel, so the default dealer's channel is passed.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(mContext, DefaultNotifyDealer.CHANNEL)
                : new Notification.Builder(mContext);
        builder.setSmallIcon(VivoUpgradeActivityDialog.getResourceId(mContext, "drawable",
                "vivo_upgrade_download_notification_icon"))
                .setContentTitle(mTitle)
                .setContentText(text)
                .setContentIntent(tap)
                .setOngoing(state == State.DOWNLOADING || state == State.CHECKING)
                .setAutoCancel(false)
                .setOnlyAlertOnce(true);
        // A download always shows its bar. Other states show one only for progress -1, as after
        // code 2000, where setProgress(100, 0, true) draws an indeterminate bar. With 0 there is
        // no bar.
        if (state == State.DOWNLOADING || progress < 0) {
            builder.setProgress(100, Math.max(progress, 0), progress < 0);
        }
        // Posting goes through the app's NotifyDealer, the same one cancel uses, so both act on
        // the same id.
        UpgrageModleHelper.getInstance().getNotifyDealer().notify(ID, builder.build());
        sShowing = true;
    }
}
