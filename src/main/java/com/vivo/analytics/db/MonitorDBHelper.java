/*
 * Defines the on-disk store for monitor events: one single_event table of task text, event type
 * and time, under an auto-increment id. SQLiteOpenHelper calls onCreate, onUpgrade or onDowngrade
 * on first open, depending on the version stored in the file. An upgrade drops the table and
 * recreates it empty, so no rows carry over. deleteDatabase closes the helper and removes the
 * file, so the next open runs onCreate again on a fresh file.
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

public final class MonitorDBHelper extends SQLiteOpenHelper {
    private static final String COLUMN_ID = "_id";
    public static final String COLUMN_DATA = "data";
    public static final String COLUMN_EVENT_TYPE = "single_event_type";
    public static final String COLUMN_TASK = "single_task";
    public static final String COLUMN_TIME = "single_time";

    private static final String DB_NAME = "MonitorEventDB.db";
    private static final int DB_VERSION = 1;
    public static final String SINGLE_EVENT_TABLE = "single_event";
    private static final String TAG = "MonitorDBHelper";
    /**
     * Resolved from the same name that is passed to the superclass, so deleteDatabase removes
     * exactly the file this helper opens.
     */
    private final File dbFile;

    /**
     * getValue() returns the same text as SINGLE_EVENT_TABLE, and every table name in the SQL here
     * comes from it.
     */
    public enum MonitorEventTable {
        MONITOR_EVENT("single_event");
        
        private final String value;

        private MonitorEventTable(String str) {
            this.value = str;
        }

        public final String getValue() {
            return this.value;
        }
    }

    /**
     * Same DDL as onCreate, and does nothing when db is null. Under SQLite's affinity rules the
     * declared type STRING gives NUMERIC affinity, so number-like text is stored as a number.
     */
    private static void createTable(SQLiteDatabase db) {
        if (db != null) {
            db.execSQL("CREATE TABLE " + MonitorEventTable.MONITOR_EVENT.getValue() + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, single_task STRING , single_event_type STRING , single_time INTEGER );");
        }
    }

    public MonitorDBHelper(Context context) {
        // The literal 1 matches DB_VERSION; the helper compares it with the version stored in the
        // file to pick onCreate, onUpgrade or onDowngrade. The constructor does not open the
        // database itself.
        super(context, DB_NAME, null, 1);
        this.dbFile = context.getDatabasePath(DB_NAME);
        EventLogger.info(TAG, "MonitorDBHelper() enter");
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        EventLogger.info(TAG, "onCreate() enter");
        if (db != null) {
            db.execSQL("CREATE TABLE " + MonitorEventTable.MONITOR_EVENT.getValue() + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, single_task STRING , single_event_type STRING , single_time INTEGER );");
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (Config.isDebug) {
            Log.v(TAG, "Upgrading app, replacing DataAnalytics events DB");
        }
        db.execSQL("DROP TABLE IF EXISTS " + MonitorEventTable.MONITOR_EVENT.getValue());
        onCreate(db);
    }

    // Drops every table except android_metadata and SQLite's internal tables, and recreates the
    // schema.
    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs the drops and the recreate in one transaction, so they are committed together.
        db.beginTransaction();
        try {
            Cursor cursor = db.query("sqlite_master", new String[]{"name"}, "type=?", new String[]{"table"}, null, null, null);
            try {
                while (cursor != null && cursor.moveToNext()) {
                    String string = cursor.getString(0);
                    // android_metadata is kept, and SQLite refuses to drop names starting with
                    // sqlite_, such as sqlite_sequence, which AUTOINCREMENT uses.
                    if (!"android_metadata".equals(string) && !string.startsWith("sqlite_")) {
                        db.execSQL("DROP TABLE IF EXISTS " + string);
                    }
                }
            } catch (Exception e) {
                // An error while dropping is only printed. onCreate still runs, and if
                // single_event survived, its CREATE TABLE throws into the outer catch.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            onCreate(db);
            db.setTransactionSuccessful();
        } catch (Exception e2) {
            // Fallback: drops only single_event, so the CREATE TABLE in onCreate no longer clashes
            // with an existing table.
            db.execSQL("DROP TABLE IF EXISTS " + MonitorEventTable.MONITOR_EVENT.getValue());
            onCreate(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Closes first so no open connection is left on the file. Both failures are swallowed, and
     * File.delete reports failure by returning false, which is ignored here.
     */
    public final void deleteDatabase() {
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
