/*
 * Process-wide singleton that owns the online-video database session and the preference store
 * named by SP_NAME. onDatabaseInit opens the "online-video-db" database for writing and creates
 * the DaoSession. db() returns that session, and returns null before onDatabaseInit has run.
 */
package com.vivo.video.online.storage;

import android.content.Context;

import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.storage.BaseStorage;
import com.vivo.video.baselibrary.storage.SpStore;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 在线数据存储
 */
public class OnlineStorage extends BaseStorage<DaoSession> {
    private static final String SP_NAME = "online_sp";
    private DaoSession mDaoSession;
    private static OnlineStorage mInstance = new OnlineStorage();

    public static OnlineStorage getInstance() {
        return mInstance;
    }

    @Override
    public SpStore sp() {
        return super.sp(SP_NAME);
    }

    @Override
    public void onDatabaseInit() {
        Context context = GlobalContext.get();
        DbOpenHelper helper = new DbOpenHelper(context, "online-video-db");
        Database db = helper.getWritableDb();
        mDaoSession = new DaoMaster(db).newSession();
        // These are static greenDAO flags, so SQL and bound-value logging is turned on for every
        // query builder in the process.
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
    }

    @Override
    public DaoSession db() {
        return mDaoSession;
    }
}
