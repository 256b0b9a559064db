/*
 * Startup task that initialises the host, online and mine storage singletons in that order. The
 * home tasks read their saved push flag and report time from HostStorage.
 */
package com.vivo.video.app.init;

import android.content.Context;

import com.vivo.video.app.storage.HostStorage;
import com.vivo.video.mine.storage.MineStorage;
import com.vivo.video.online.storage.OnlineStorage;

public class StorageTask extends AbsInitTask {

    @Override
    public void onInit(Context context) {
        HostStorage.getInstance().init();
        OnlineStorage.getInstance().init();
        MineStorage.getInstance().init();
    }
}
