/*
 * Drives app version upgrade checks while the home screen lives. onCreate starts an upgrade check
 * that may ask to close the activity, registers a home-key watcher, and tries to recover a forced
 * upgrade. Pressing home saves the upgrade state, and onNewIntent restores it. onDestroy
 * unregisters and stops the watcher and stops the upgrade query.
 */
package com.vivo.video.app.home.tasks;

import android.app.Activity;

import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.video.app.home.HomeActivityLifeCycle;
import com.vivo.video.app.sdk.upgrade.HomeWatcher;
import com.vivo.video.app.sdk.upgrade.VersionUpgradeManager;

public class HomeUpgradeTask extends HomeActivityLifeCycle.DefaultLifeCycleListener {

    private HomeWatcher mHomeWatcher;
    private Activity mActivity;

    public HomeUpgradeTask(Activity activity) {
        mActivity = activity;
    }


    /**
     * The upgrade manager calls this when the app must exit; it finishes the home activity if one
     * is held.
     */
    private VersionUpgradeManager.IOnExitApplicationCallback mExitApplicationCallback
            = new VersionUpgradeManager.IOnExitApplicationCallback() {
        @Override
        public void onExitApplication() {
            if (mActivity != null) {
                mActivity.finish();
            }
        }
    };

    private HomeWatcher.OnHomePressedListener mHomePressedListener = new
            HomeWatcher.OnHomePressedListener() {

        @Override
        public void onHomePressed() {
            VersionUpgradeManager.saveState();
        }

        @Override
        public void onHomeLongPressed() {
        }
    };


    @Override
    public void onCreate() {
        startWatch();
    }

    @Override
    public void onNewIntent() {
        recoveryState();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
        stopWatch();
    }

    private void startWatch() {
        VersionUpgradeManager.versionUpgradeCheck(mActivity.getApplicationContext(),
                3, mExitApplicationCallback);
        mHomeWatcher = new HomeWatcher(mActivity.getApplicationContext());
        mHomeWatcher.addOnHomePressedListener(mHomePressedListener);
        mHomeWatcher.startWatch();
        UpgrageModleHelper.tryToRecoveryForForceUpgrade();
    }

    private void stopWatch() {
        // mHomeWatcher is only created in startWatch, so onCreate must run before onDestroy for
        // this call to have a watcher.
        mHomeWatcher.removeOnHomePressedListener(mHomePressedListener);
        mHomeWatcher.stopWatch();
        UpgrageModleHelper.getInstance().doStopQuery();
    }

    private void recoveryState() {
        VersionUpgradeManager.recoveryState();
    }

}
