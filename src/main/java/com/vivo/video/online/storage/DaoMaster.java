/*
 * Registers both DAO classes and hands out DaoSessions that share their config map; the static
 * helpers create or drop both tables together.
 */
package com.vivo.video.online.storage;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows the CATEGORY and ONLINE_VIDEO tables.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Shared by the master and the open helper; raising it makes Android run the helper's upgrade
     * path on existing databases.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        CategoryDao.createTable(db, ifNotExists);
        OnlineVideoDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        CategoryDao.dropTable(db, ifExists);
        OnlineVideoDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CategoryDao.class);
        registerDaoClass(OnlineVideoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default Session scope caches loaded entities, so the same key loaded twice in one
        // session yields the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables of a new database. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false because on a newly created database the tables cannot exist yet.
            createAllTables(db, false);
        }
    }
}
