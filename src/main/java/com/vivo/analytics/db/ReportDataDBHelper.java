/*
 * Keeps one process-wide helper for a trace database: a single trace table of data, parent_id,
 * type and created_at, with an index named time_idx on created_at. getInstance builds the helper
 * on first use with the first Context it gets. An upgrade drops the table and rebuilds both table
 * and index; a downgrade drops every user table and reruns onCreate. hasEnoughSpace compares free
 * space on the file's partition with the file's current size, and resetDatabase closes the helper
 * and removes the file.
 */
package com.vivo.analytics.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.analytics.device.Config;
import com.vivo.analytics.device.EventLogger;

import java.io.File;

public final class ReportDataDBHelper extends SQLiteOpenHelper {

    public static final String COLUMN_CREATED_AT = "created_at";
    public static final String COLUMN_DATA = "data";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_PARENT_ID = "parent_id";
    public static final String COLUMN_TYPE = "type";
    private static final String DB_NAME = "DataReportDB.db";
    private static final int DB_VERSION = 1;

    /**
     * Created lazily under the class lock. Contexts passed to later getInstance calls are ignored.
     */
    private static ReportDataDBHelper instance;

    private static final String TAG = "ReportDataDBHelper";
    private final File dbFile;

    public enum TraceTable {
        TRACE("trace");
        
        private final String value;

        private TraceTable(String str) {
            this.value = str;
        }

        public final String getValue() {
            return this.value;
        }
    }

    /**
     * Builds a table with the given name and only data and created_at columns. It returns without
     * effect on a null database or an empty name.
     */
    private static void createEventTable(SQLiteDatabase sQLiteDatabase, String str) {
        if (sQLiteDatabase == null || TextUtils.isEmpty(str)) {
            return;
        }
        sQLiteDatabase.execSQL("CREATE TABLE " + str + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_DATA + " STRING NOT NULL, " + COLUMN_CREATED_AT + " LONG NOT NULL);");
    }

    private static void createTraceTable(SQLiteDatabase sQLiteDatabase) {
        if (sQLiteDatabase != null) {
            // data and created_at are NOT NULL, while parent_id and type may be null.
            sQLiteDatabase.execSQL("CREATE TABLE " + TraceTable.TRACE.getValue() + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_DATA + " STRING NOT NULL, " + COLUMN_PARENT_ID + " INTEGER , " + COLUMN_TYPE + " INTEGER, " + COLUMN_CREATED_AT + " LONG NOT NULL);");
        }
    }

    private static void createTimeIndex(SQLiteDatabase sQLiteDatabase, String str) {
        if (sQLiteDatabase == null || TextUtils.isEmpty(str)) {
            return;
        }
        // Index names are unique across the whole database, and IF NOT EXISTS makes a second call
        // with the fixed name time_idx a no-op, even for a different table.
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS time_idx ON " + str + " (" + COLUMN_CREATED_AT + ");");
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private ReportDataDBHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.dbFile = context.getDatabasePath(DB_NAME);
        EventLogger.info(TAG, "---------ReportDataDBHelper()-------------");
    }

    /**
     * The synchronized method and the inner block both lock ReportDataDBHelper.class, which is
     * reentrant, so there is no deadlock.
     */
    public static synchronized ReportDataDBHelper getInstance(Context context) {
        ReportDataDBHelper reportDataDBHelper;
        synchronized (ReportDataDBHelper.class) {
            if (instance == null) {
                instance = new ReportDataDBHelper(context);
            }
            reportDataDBHelper = instance;
        }
        return reportDataDBHelper;
    }

    @Override
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        EventLogger.info(TAG, "Creating a new ReportDataDBHelper events DB");
        createTraceTable(sQLiteDatabase);
        createTimeIndex(sQLiteDatabase, TraceTable.TRACE.getValue());
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        if (Config.isDebug) {
            Log.v(TAG, "Upgrading app, replacing DataAnalytics events DB");
        }
        // In SQLite, dropping a table also drops its indexes, so createTimeIndex can build
        // time_idx again afterwards.
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TraceTable.TRACE.getValue());
        createTraceTable(sQLiteDatabase);
        createTimeIndex(sQLiteDatabase, TraceTable.TRACE.getValue());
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
                    // Keeps android_metadata, and skips sqlite_ tables, which SQLite will not
                    // drop.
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
            // Fallback when onCreate hits an existing table after a partial drop: only trace is
            // removed, then the schema is rebuilt.
            sQLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TraceTable.TRACE.getValue());
            onCreate(sQLiteDatabase);
            sQLiteDatabase.setTransactionSuccessful();
        } finally {
            sQLiteDatabase.endTransaction();
        }
    }

    /**
     * True when no file exists yet. Otherwise the usable space must be at least the file size: a 4
     * MB file with 10 MB free passes, but with 3 MB free it fails.
     */
    public final boolean hasEnoughSpace() {
        return !this.dbFile.exists() || this.dbFile.getUsableSpace() >= this.dbFile.length();
    }

    /**
     * The singleton stays in place, so the next open through it creates a new file and runs
     * onCreate.
     */
    public final void resetDatabase() {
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
