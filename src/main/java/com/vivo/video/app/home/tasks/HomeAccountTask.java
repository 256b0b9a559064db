package com.vivo.video.app.home.tasks;

import android.app.Activity;

import com.vivo.video.app.home.HomeActivityLifeCycle;
import com.vivo.video.baselibrary.account.AccountFacade;

/**
 * Asks the account service for the signed-in account when the home screen is created, so that
 * after a cold start the requests carry its openId and token.
 */
public class HomeAccountTask extends HomeActivityLifeCycle.DefaultLifeCycleListener {

    private Activity mActivity;

    public HomeAccountTask(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onCreate() {
        // The answer arrives later, in the account listeners.
        AccountFacade.requestAccountInfo(mActivity);
    }
}
