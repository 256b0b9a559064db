/*
 * Eager singleton. When onDatabaseInit runs, it opens the writable database "host-db" with the
 * application context and keeps a new DaoSession over it.
 */
package com.vivo.video.app.storage;

import android.content.Context;

import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.storage.BaseStorage;

import org.greenrobot.greendao.database.Database;

public class HostStorage extends BaseStorage<DaoSession> {

    private static HostStorage sInstance = new HostStorage();

    private DaoSession mDaoSession;

    public static HostStorage getInstance() {
        return sInstance;
    }

    @Override
    public void onDatabaseInit() {
        // Throws IllegalStateException if GlobalContext.set() has not been called yet.
        Context context = GlobalContext.get();
        HostDbOpenHelper helper = new HostDbOpenHelper(context, "host-db");
        Database db = helper.getWritableDb();
        mDaoSession = new DaoMaster(db).newSession();
    }

    @Override
    public DaoSession db() {
        return mDaoSession;
    }

}
