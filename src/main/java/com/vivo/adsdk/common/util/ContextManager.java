/*
 * Shares one writable SQLite database across the SDK by reference counting, and defines its five
 * tables. init must run first to create the helper. Each getDatabase raises the open count and
 * each closeDatabase lowers it, so the connection opens on first use and closes only when the
 * count falls back to zero. All three methods are synchronized on the singleton, so the count and
 * the connection always change together. DbHelper creates the schema and rebuilds it on any
 * version change.
 */
package com.vivo.adsdk.common.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vivo.adsdk.common.constants.VivoADConstants;
import com.vivo.adsdk.common.constants.VivoADConstants.TableADInterval;
import com.vivo.adsdk.common.constants.VivoADConstants.TableAD;
import com.vivo.adsdk.common.constants.VivoADConstants.TableMaterialTask;
import com.vivo.adsdk.common.constants.VivoADConstants.TableReportAdSerialStr;
import com.vivo.adsdk.common.constants.VivoADConstants.TableReportUrl;

/**
 * The SDK's database. Each getDatabase is paired with a closeDatabase; the database is closed
 * when the last user is done.
 */
public class ContextManager {

    private static final ContextManager sInstance = new ContextManager();

    private DbHelper mHelper;
    private SQLiteDatabase mDatabase;
    /**
     * The number of getDatabase calls not yet matched by closeDatabase.
     */
    private int mOpenCount;

    public static ContextManager getInstance() {
        return sInstance;
    }

    public synchronized void init(Context context) {
        // The application context is used, so the helper is tied to the app rather than to a
        // caller's component.
        mHelper = new DbHelper(context.getApplicationContext());
        // Any connection from an earlier init is forgotten rather than closed, and the count
        // starts again at zero.
        mDatabase = null;
        mOpenCount = 0;
    }

    /**
     * Requires init to have run, since the helper is created there.
     */
    public synchronized SQLiteDatabase getDatabase() {
        // Example: for two callers, the count goes 0 to 1 and opens the database, then 1 to 2 and
        // reuses it. The null check also reopens when the count is above zero but the connection
        // was cleared.
        if (mOpenCount++ == 0 || mDatabase == null) {
            mDatabase = mHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        // Continuing the example: the first close takes the count from 2 to 1 and keeps the
        // database open, and the second takes it from 1 to 0 and closes it. An extra close at 0
        // does nothing, so the count never goes negative.
        if (mOpenCount > 0 && --mOpenCount == 0 && mDatabase != null) {
            mDatabase.close();
            mDatabase = null;
        }
    }

    /**
     * Opens the database file named DB_NAME at DB_VERSION; a change of that version is what makes
     * onUpgrade run.
     */
    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, VivoADConstants.DB_NAME, null, VivoADConstants.DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Ads, one row per ad, with the delete and abandon flags defaulting to 0.
            db.execSQL("CREATE TABLE " + TableAD.TABLE_NAME + " ("
                    + TableAD.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + TableAD.COLUMN_AD_UUID + " TEXT, "
                    + TableAD.COLUMN_AD_TYPE + " INTEGER, "
                    + TableAD.COLUMN_POSTION_ID + " TEXT, "
                    + TableAD.COLUMN_AD_FILE_TAG + " INTEGER, "
                    + TableAD.COLUMN_AD_STYLE + " INTEGER, "
                    + TableAD.COLUMN_REPORT_IDS + " TEXT, "
                    + TableAD.COLUMN_PRIORITY + " INTEGER, "
                    + TableAD.COLUMN_VALIDATE_END + " INTEGER, "
                    + TableAD.COLUMN_VALIDATE_FROM + " INTEGER, "
                    + TableAD.COLUMN_TOKEN + " TEXT, "
                    + TableAD.COLUMN_LINK_URL + " TEXT, "
                    + TableAD.COLUMN_CLICK_REDIRECT + " INTEGER, "
                    + TableAD.COLUMN_DEEPLINK + " TEXT, "
                    + TableAD.COLUMN_APP_INFO + " TEXT, "
                    + TableAD.COLUMN_MATERIAL + " TEXT, "
                    + TableAD.COLUMN_JUMP_BUTTON + " INTEGER, "
                    + TableAD.COLUMN_LOAD_TIMESTAMP + " INTEGER, "
                    + TableAD.COLUMN_SHOW_TIMESTAMP + " INTEGER, "
                    + TableAD.COLUMN_CLICK_TIMESTAMP + " INTEGER, "
                    + TableAD.COLUMN_AD_TAG + " TEXT, "
                    + TableAD.COLUMN_DELETE_FLAG + " INTEGER DEFAULT 0, "
                    + TableAD.COLUMN_ABANDON_FLAG + " INTEGER DEFAULT 0, "
                    + TableAD.COLUMN_WEBVIEW_TYPE + " INTEGER, "
                    + TableAD.COLUMN_SHOW_TIME_DELAY + " INTEGER, "
                    + TableAD.COLUMN_SKIP_COUNTDOWN_DELAY + " INTEGER)");
            // Monitor urls waiting to be sent, with their level, retry count and the touch and
            // play values a report carries. Its numeric columns default to 0.
            db.execSQL("CREATE TABLE " + TableReportUrl.TABLE_NAME + " ("
                    + TableReportUrl.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + TableReportUrl.COLUMN_URL + " TEXT, "
                    + TableReportUrl.COLUMN_TYPE + " INTEGER, "
                    + TableReportUrl.COLUMN_TIMESTAMP + " INTEGER DEFAULT 0, "
                    + TableReportUrl.COLUMN_PLAY_MODE + " INTEGER DEFAULT 0, "
                    + TableReportUrl.COLUMN_PLAY_PROGRESS + " INTEGER DEFAULT 0, "
                    + TableReportUrl.COLUMN_PLAY_DURATION + " INTEGER DEFAULT 0, "
                    + TableReportUrl.COLUMN_TOUCH_X + " REAL DEFAULT 0, "
                    + TableReportUrl.COLUMN_TOUCH_Y + " REAL DEFAULT 0, "
                    + TableReportUrl.COLUMN_RETRY_TIME + " INTEGER DEFAULT 0, "
                    + TableReportUrl.COLUMN_REPORT_FLAG + " INTEGER DEFAULT 0, "
                    + TableReportUrl.COLUMN_LEVEL + " INTEGER, "
                    + TableReportUrl.COLUMN_CREATE_TIME + " INTEGER)");
            // An ad's intervals go with it when the ad row is deleted.
            db.execSQL("CREATE TABLE " + TableADInterval.TABLE_NAME + " ("
                    + TableADInterval.COLUMN_ID_INTERVAL + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + TableADInterval.COLUMN_AD_ID + " INTEGER REFERENCES " + TableAD.TABLE_NAME
                    + "(" + TableAD.COLUMN_ID + ") ON DELETE CASCADE, "
                    + TableADInterval.COLUMN_AD_VALIDATE_FROM + " INTEGER, "
                    + TableADInterval.COLUMN_AD_VALIDATE_END + " INTEGER, "
                    + TableADInterval.COLUMN_CREATE_TIME + " INTEGER)");
            // Material urls queued for download, with their creation time.
            db.execSQL("CREATE TABLE " + TableMaterialTask.TABLE_NAME + " ("
                    + TableMaterialTask.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + TableMaterialTask.COLUMN_MATERIAL_URL + " TEXT, "
                    + TableMaterialTask.COLUMN_CREATE_TIME + " INTEGER)");
            // Serial strings with their report type and creation time.
            db.execSQL("CREATE TABLE " + TableReportAdSerialStr.TABLE_NAME + " ("
                    + TableReportAdSerialStr.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + TableReportAdSerialStr.COLUMN_SERIAL_STR + " TEXT, "
                    + TableReportAdSerialStr.COLUMN_REPORT_TYPE + " TEXT, "
                    + TableReportAdSerialStr.COLUNM_CREATE_TIME + " INTEGER)");
        }

        /**
         * No older schema is kept: the tables are made again.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every table, data included, is dropped before onCreate runs again, so pending
            // reports and stored ads are lost on a version change.
            String[] tables = {TableAD.TABLE_NAME, TableReportUrl.TABLE_NAME, TableADInterval.TABLE_NAME,
                    TableMaterialTask.TABLE_NAME, TableReportAdSerialStr.TABLE_NAME};
            for (String table : tables) {
                db.execSQL("DROP TABLE IF EXISTS " + table);
            }
            onCreate(db);
        }
    }
}
