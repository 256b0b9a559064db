package com.vivo.video.online.storage;

import android.content.Context;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the online database. It holds only caches (categories and feed rows) that the server fills
 * again, so an upgrade drops and recreates the tables.
 */
public class DbOpenHelper extends DaoMaster.OpenHelper {

    public DbOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
