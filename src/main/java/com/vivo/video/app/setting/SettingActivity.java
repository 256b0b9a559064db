/*
 * Builds the settings screen with three rows: a push switch, cache clearing and a version check.
 * initContentView finds the views, and initData wires their listeners and sets their sub titles.
 * Clearing the cache asks for confirmation, runs on the task thread, then returns to the main
 * thread to refresh the size shown. The version check shows a loading dialog whose cancel sets
 * mIsUpgradeQueryCancelled, which the upgrade callback reads. Two hidden test entries and a demo
 * notification are reachable only through public click handlers.
 */
package com.vivo.video.app.setting;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.TextView;

import com.vivo.video.app.R;
import com.vivo.video.app.home.tasks.HomePushTask;
import com.vivo.video.app.network.HostNetworkSwitchHelper;
import com.vivo.video.app.sdk.upgrade.VersionUpgradeManager;
import com.vivo.video.baselibrary.ui.activity.BaseActivity;
import com.vivo.video.baselibrary.ui.dialog.LoadingDialog;
import com.vivo.video.baselibrary.ui.dialog.VideoPinkStyleDialog;
import com.vivo.video.baselibrary.utils.NetworkUtils;
import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.baselibrary.utils.SystemUtils;
import com.vivo.video.baselibrary.utils.ThreadUtils;
import com.vivo.video.baselibrary.utils.ToastUtils;
import com.vivo.video.sdk.report.ReportFacade;

/**
 * @Desc 设置页面
 **/
public class SettingActivity extends BaseActivity {
    private static final String TAG = "SettingActivity";

    private TextView mTestTv;
    private TextView mNotificationTv;

    private ItemSettingView mItemPush;
    private ItemSettingView mItemCache;
    private ItemSettingView mItemUpgrade;

    /**
     * Reset to false at the start of each version check, set to true when a loading dialog is
     * cancelled, and returned from the upgrade callback.
     */
    boolean mIsUpgradeQueryCancelled = false;

    @Override
    protected int getTitleResId() {
        return R.string.setting;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onTitleLeftButtonClicked() {
        this.finish();
    }

    @Override
    protected void initContentView() {
        super.initContentView();

        mItemPush = findViewById(R.id.setting_item_push);
        mItemCache = findViewById(R.id.setting_item_cache);
        mItemUpgrade = findViewById(R.id.setting_item_upgrade);

        mTestTv = findViewById(R.id.test);

        mNotificationTv = findViewById(R.id.notification_test);

        // Both test views start hidden, so startTest and startNotification are not reachable
        // through them.
        mTestTv.setVisibility(View.GONE);
        mNotificationTv.setVisibility(View.GONE);
        // The hidden way to the server picker: three quick taps on the title.
        HostNetworkSwitchHelper.switchNetwork(this, findViewById(R.id.lib_tv_header_title));
    }

    @Override
    protected void initData() {
        super.initData();

        // Push switch
        mItemPush.setCheckListener(HomePushTask::switchPushState);
        // The switch starts from the push state stored by HomePushTask, and each user toggle is
        // passed to HomePushTask.switchPushState.
        mItemPush.setChecked(HomePushTask.getPushState());

        // Cache
        mItemCache.setOnClickListener(v -> {
            ReportFacade.onTraceDelayEvent("014|004|01|051");
            // A new dialog is created on every tap, and its listener is attached right after show.
            CacheConfirmDialog dialog = new CacheConfirmDialog();
            dialog.show(getSupportFragmentManager(), "cache_confirm");
            dialog.setOnDialogClickListener(new VideoPinkStyleDialog.OnDialogClickListener(){
                @Override
                public void onConfirm() {
                    dialog.dismiss();
                    // The confirm dialog is dismissed first, so the loading dialog from clearCache
                    // replaces it on screen.
                    clearCache();
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
        });
        // Reads the cache size once when the screen is set up; clearCache refreshes it afterwards.
        mItemCache.setSubTitle(CacheClear.getInstance().getCacheSize());

        // Upgrade
        mItemUpgrade.setOnClickListener(v -> checkNewVersion());
        // Formats the current app version name into the setting_current_version string.
        mItemUpgrade.setSubTitle(
                ResourceUtils.getString(R.string.setting_current_version, SystemUtils.getAppVersionName()));
    }

    /**
     * Shows a loading dialog, deletes the cache on the task thread, then on the main thread
     * updates the size sub title, shows a toast and dismisses the dialog.
     */
    private void clearCache() {
        ReportFacade.onTraceDelayEvent("014|005|01|051");
        LoadingDialog dialog = new LoadingDialog();
        dialog.setOnCancelListener(() -> mIsUpgradeQueryCancelled = true);
        dialog.show(getSupportFragmentManager(), "upgrade");

        ThreadUtils.getTaskThread().execute(()->{
            CacheClear.getInstance().clearAll();
            // View updates and the toast must run on the main thread, so the result is posted back
            // there.
            ThreadUtils.getMainThread().execute(()->{
                mItemCache.setSubTitle(CacheClear.getInstance().getCacheSize());
                ToastUtils.show("清除成功");
                dialog.dismiss();
            });
        });
    }

    /**
     * Without a network connection, only a toast is shown and no request is made.
     */
    private void checkNewVersion() {
        ReportFacade.onTraceDelayEvent("014|006|01|051");
        mIsUpgradeQueryCancelled = false;
        if (NetworkUtils.isConnected()) {
            LoadingDialog dialog = new LoadingDialog();
            dialog.setOnCancelListener(() -> mIsUpgradeQueryCancelled = true);
            dialog.show(getSupportFragmentManager(), "upgrade");

            // The callback dismisses the loading dialog if it is still shown and returns the
            // cancel flag; if the activity is gone or finishing, it returns true without touching
            // the dialog.
            VersionUpgradeManager.userUpgradeCheck(mActivity.getApplicationContext(), null, () -> {
                if (mActivity != null && !mActivity.isFinishing()) {
                    // After a cancel the dialog may already be closed, so it is dismissed only
                    // while still visible.
                    if (dialog.isVisible()) {
                        dialog.dismiss();
                    }
                    return mIsUpgradeQueryCancelled;
                } else {
                    return true;
                }
            });
        } else {
            ToastUtils.show(R.string.no_net_error_msg);
        }
    }

    /**
     * Public with a View argument, the signature used by layout onClick handlers.
     */
    public void startTest(View v){
        HostNetworkSwitchHelper.switchNetwork(this, findViewById(R.id.test));
    }

    /**
     * On API 26 and up a notification must have a channel, so the "chat" channel is created before
     * sendChatMsg posts to that same id.
     */
    public void startNotification(View v){
        ToastUtils.show("通知栏");
        // Api 26之后需要创建Notification Channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "chat";
            String name = "聊天消息";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            createNotificationChannel(id, name, importance);
        }

        this.sendChatMsg();
    }

    public void sendChatMsg() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            Notification notification = new NotificationCompat.Builder(this, "chat")
                    .setContentTitle("收到一条聊天消息")
                    .setContentText("今天中午吃什么？")
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.icon_share)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_setting))
                    .setAutoCancel(true)//点击通知可以取消
                    .build();
            // The fixed id 1 makes repeated calls replace one notification rather than stacking
            // new ones.
            manager.notify(1, notification);
        }
    }

    /**
     * Uses API 26 classes; the only call site is behind the SDK_INT check in startNotification.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }
}
