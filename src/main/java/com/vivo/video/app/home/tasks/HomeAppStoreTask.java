/*
 * Ties an app store manager's lifetime to the home screen. The manager is initialised when the
 * home activity is created and destroyed when the activity is destroyed, both times with the
 * application context. The other lifecycle callbacks do nothing.
 */
package com.vivo.video.app.home.tasks;

import android.app.Activity;

import com.vivo.video.app.home.HomeActivityLifeCycle;
import com.vivo.video.sdk.ad.AppStoreManager;

public class HomeAppStoreTask extends HomeActivityLifeCycle.DefaultLifeCycleListener {

    private Activity mActivity;

    public HomeAppStoreTask(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onCreate() {
        AppStoreManager.getInstance().init(mActivity.getApplicationContext());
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
        AppStoreManager.getInstance().destroy(mActivity.getApplicationContext());
    }
}
