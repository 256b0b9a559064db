package com.vivo.video.mine.storage;

import android.content.Context;

/**
 * Opens the mine database file; there is one schema version, so nothing to upgrade.
 */
public class MineDbOpenHelper extends DaoMaster.OpenHelper {
    public MineDbOpenHelper(Context context, String name) {
        super(context, name);
    }
}
