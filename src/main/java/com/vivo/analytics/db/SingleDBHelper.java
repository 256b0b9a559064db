/*
 * Provides one process-wide helper for a separate database file that holds a single_event table
 * with the same columns as the monitor store: task, event type and integer time under an
 * auto-increment id. getInstance creates it on first call and keeps the first Context. An upgrade
 * drops and recreates the table empty. A downgrade drops every user table in a transaction, with a
 * fallback that drops single_event alone. deleteDatabaseFile closes the helper and removes the
 * file so the next open starts fresh.
 */
package com.vivo.analytics.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.vivo.analytics.device.Config;
import com.vivo.analytics.device.EventLogger;

import java.io.File;

public final class SingleDBHelper extends SQLiteOpenHelper {
    public static final String COLUMN_DATA = "data";
    public static final String COLUMN_EVENT_TYPE = "single_event_type";
    private static final String COLUMN_ID = "_id";
    public static final String COLUMN_TASK = "single_task";
    public static final String COLUMN_TIME = "single_time";
    private static final String DB_NAME = "SingleEventDB.db";
    private static final int DB_VERSION = 1;
    public static final String SINGLE_EVENT_TABLE = "single_event";
    private static final String TAG = "SingleDBHelper";
    private final File dbFile;
    /**
     * Set once by getInstance under the class lock and reused for every later call.
     */
    private static SingleDBHelper instance = null;

    public enum SingleEventTable {
        SINGLE_EVENT("single_event");
        
        private final String value;

        private SingleEventTable(String str) {
            this.value = str;
        }

        public final String getValue() {
            return this.value;
        }
    }

    /**
     * Same statement as onCreate, and skipped when the database is null.
     */
    private static void createTable(SQLiteDatabase sQLiteDatabase) {
        if (sQLiteDatabase != null) {
            sQLiteDatabase.execSQL("CREATE TABLE " + SingleEventTable.SINGLE_EVENT.getValue() + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, single_task STRING , single_event_type STRING , single_time INTEGER );");
        }
    }

    /**
     * The call to the superclass must come first. The file path is resolved from the same name
     * passed to it.
     */
    private SingleDBHelper(Context context) {
        super(context, DB_NAME, null, 1);
        EventLogger.info(TAG, "SingleDBHelper() enter");
        this.dbFile = context.getDatabasePath(DB_NAME);
    }

    /**
     * Static synchronized and the inner block share the class monitor, so the nested lock is
     * reentrant.
     */
    public static synchronized SingleDBHelper getInstance(Context context) {
        SingleDBHelper singleDBHelper;
        synchronized (SingleDBHelper.class) {
            if (instance == null) {
                instance = new SingleDBHelper(context);
            }
            singleDBHelper = instance;
        }
        return singleDBHelper;
    }

    @Override
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        EventLogger.info(TAG, "onCreate() enter");
        if (sQLiteDatabase != null) {
            sQLiteDatabase.execSQL("CREATE TABLE " + SingleEventTable.SINGLE_EVENT.getValue() + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, single_task STRING , single_event_type STRING , single_time INTEGER );");
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        if (Config.isDebug) {
            Log.v(TAG, "Upgrading app, replacing DataAnalytics events DB");
        }
        // Every upgrade discards all rows before recreating the table.
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS " + SingleEventTable.SINGLE_EVENT.getValue());
        onCreate(sQLiteDatabase);
    }

    // Drops every table except android_metadata and SQLite's internal tables, and recreates the
    // schema.
    @Override
    public final void onDowngrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        sQLiteDatabase.beginTransaction();
        try {
            Cursor query = sQLiteDatabase.query("sqlite_master", new String[]{"name"}, "type=?", new String[]{"table"}, null, null, null);
            try {
                while (query != null && query.moveToNext()) {
                    String string = query.getString(0);
                    // android_metadata is kept, and SQLite forbids dropping its own sqlite_
                    // tables.
                    if (!"android_metadata".equals(string) && !string.startsWith("sqlite_")) {
                        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS " + string);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (query != null) {
                    query.close();
                }
            }
            onCreate(sQLiteDatabase);
            sQLiteDatabase.setTransactionSuccessful();
        } catch (Exception e2) {
            // Reached when onCreate fails on a surviving single_event table; this drop clears the
            // way for the retry.
            sQLiteDatabase.execSQL("DROP TABLE IF EXISTS " + SingleEventTable.SINGLE_EVENT.getValue());
            onCreate(sQLiteDatabase);
            sQLiteDatabase.setTransactionSuccessful();
        } finally {
            sQLiteDatabase.endTransaction();
        }
    }

    /**
     * Close failures and the boolean result of delete are both ignored, and the singleton keeps
     * working with a recreated file.
     */
    public final void deleteDatabaseFile() {
        try {
            close();
        } catch (Exception e) {
        }
        try {
            this.dbFile.delete();
        } catch (Exception e2) {
        }
    }
}
