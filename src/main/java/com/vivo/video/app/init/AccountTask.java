/*
 * Startup task that initialises the host account manager singleton; it does not use the passed
 * context.
 */
package com.vivo.video.app.init;

import android.content.Context;

import com.vivo.video.app.sdk.account.HostAccountManager;

public class AccountTask extends AbsInitTask {

    @Override
    public void onInit(Context context) {
        HostAccountManager.getInstance().init();
    }
}
