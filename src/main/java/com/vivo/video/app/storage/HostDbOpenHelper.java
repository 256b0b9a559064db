package com.vivo.video.app.storage;

import android.content.Context;

/**
 * Opens the host database file; there is one schema version, so nothing to upgrade.
 */
public class HostDbOpenHelper extends DaoMaster.OpenHelper {
    public HostDbOpenHelper(Context context, String name) {
        super(context, name);
    }
}
