/*
 * Holds the player's settings in one preference store, "player_sp", through a shared instance
 * created when the class loads. There is no database, so onDatabaseInit does nothing.
 */
package com.vivo.video.player.storage;

import com.vivo.video.baselibrary.storage.BaseStorage;
import com.vivo.video.baselibrary.storage.SpStore;

/**
 * 播放器数据存储, preferences only; db() is always null.
 */
public class PlayerStorage extends BaseStorage {
    private static final String SP_NAME = "player_sp";
    private static PlayerStorage sInstance = new PlayerStorage();

    public static PlayerStorage getInstance() {
        return sInstance;
    }

    @Override
    public SpStore sp() {
        return super.sp(SP_NAME);
    }

    @Override
    public void onDatabaseInit() {
    }

    @Override
    public Object db() {
        return null;
    }
}
