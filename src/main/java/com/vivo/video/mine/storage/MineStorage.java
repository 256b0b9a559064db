/*
 * A process-wide holder for this module's database session and for its shared preferences store
 * "mine_sp". The session stays null until onDatabaseInit opens the "mine-video-db" database
 * through MineDbOpenHelper and starts a DaoMaster session, which db then returns.
 */
package com.vivo.video.mine.storage;

import android.content.Context;

import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.storage.BaseStorage;
import com.vivo.video.baselibrary.storage.SpStore;

import org.greenrobot.greendao.database.Database;

public class MineStorage extends BaseStorage<DaoSession> {

    private static final String SP_NAME = "mine_sp";

    private DaoSession mDaoSession;

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static MineStorage mInstance = new MineStorage();

    public static MineStorage getInstance() {
        return mInstance;
    }

    @Override
    public SpStore sp() {
        return super.sp(SP_NAME);
    }

    @Override
    public void onDatabaseInit() {
        Context context = GlobalContext.get();
        MineDbOpenHelper helper = new MineDbOpenHelper(context, "mine-video-db");
        Database db = helper.getWritableDb();
        mDaoSession = new DaoMaster(db).newSession();
    }

    @Override
    public DaoSession db() {
        return mDaoSession;
    }

}
