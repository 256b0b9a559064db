/*
 * Reads and writes monitor task rows through a MonitorDBHelper and keeps a running row count.
 * cachedCount starts at -1, meaning not yet counted. It is set from a COUNT(*) query, bumped by
 * one on each insert and set to 0 when the file is deleted. Each public operation gets a database
 * from the helper and closes the helper in finally, so no connection stays open between calls.
 * Errors are logged and swallowed, so callers see null or an unchanged count instead of an
 * exception.
 */
package com.vivo.analytics.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.vivo.analytics.device.EventLogger;
import com.vivo.analytics.single.MonitorTask;

import java.util.ArrayList;
import java.util.List;

public final class MonitorDbAdapter {
    private static final String TAG = "MonitorDbApdater";
    private final MonitorDBHelper dbHelper;
    /**
     * -1 means the table has not been counted yet. trimExpired and addReportTask treat it as a
     * reason to query.
     */
    private int cachedCount = -1;

    public MonitorDbAdapter(Context context) {
        EventLogger.info(TAG, "MonitorDbApdater() enter ");
        this.dbHelper = new MonitorDBHelper(context);
    }

    /**
     * If the query fails, cachedCount keeps its old value. Because it closes the helper itself,
     * trimExpired and addReportTask call it only after their own statements have run.
     */
    private void refreshMonitorCount() {
        EventLogger.info(TAG, "refreshMonitorCount() ");
        Cursor cursor = null;
        String value = MonitorDBHelper.MonitorEventTable.MONITOR_EVENT.getValue();
        try {
            cursor = this.dbHelper.getWritableDatabase().rawQuery("SELECT COUNT(*) FROM " + value, null);
            if (cursor != null && cursor.moveToFirst()) {
                this.cachedCount = cursor.getInt(0);
            }
        } catch (Exception e) {
            EventLogger.errorWithThrowable(TAG, "Could not get data count from table " + value + ". Re-initializing database.", e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                }
            }
            closeDatabase();
        }
    }

    /**
     * deleteCount is only logged. The count is rebuilt with a fresh COUNT(*) rather than by
     * subtracting.
     */
    private void onRowsDeleted(int deleteCount) {
        EventLogger.info(TAG, "checkForUpload() enter, deleteCount: " + deleteCount);
        refreshMonitorCount();
        EventLogger.info(TAG, "mDBTotalCount: " + cachedCount);
    }

    /**
     * Can be -1 before any count has been taken.
     */
    public final int getCachedCount() {
        return cachedCount;
    }

    private void closeDatabase() {
        try {
            this.dbHelper.close();
        } catch (Exception e) {
        }
    }

    public final void clearAll() {
        this.dbHelper.deleteDatabase();
        // 0 matches the empty table that onCreate builds when the deleted file is next opened.
        this.cachedCount = 0;
    }

    // Removes rows older than expiredTime and empties the table once it holds at least count rows.
    public final void trimExpired(long count, long expiredTime) {
        // Skips all work when the count is known and below the limit. For example, with count 1000
        // and cachedCount 400 nothing happens, but with -1 or 1000 the deletes run.
        if (this.cachedCount == -1 || ((long) this.cachedCount) >= count) {
            EventLogger.info(TAG, "initMonitorDBData() enter ...");
            // The cutoff is now minus the age limit. With now at 100,000,000 and expiredTime at
            // 86,400,000, rows with single_time at or below 13,600,000 are removed.
            long currentTimeMillis = System.currentTimeMillis() - expiredTime;
            String value = MonitorDBHelper.MonitorEventTable.MONITOR_EVENT.getValue();
            try {
                SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
                writableDatabase.delete(value, "single_time <= ? ", new String[]{String.valueOf(currentTimeMillis)});
                // Runs after the age delete, so only the surviving rows are counted. With count
                // 500, 600 rows and 150 expired, 450 remain and nothing more is deleted.
                writableDatabase.execSQL("delete  from " + value + " where ( select count(*) from " + value + " ) >= " + count);
                refreshMonitorCount();
            } catch (Exception e) {
                EventLogger.errorWithTrace(TAG, e);
            } finally {
                closeDatabase();
            }
        }
    }

    /**
     * Stores event type 1 and the current time. insert returns -1 on failure, which leaves the
     * count unchanged. The return value is cachedCount, and it can still be -1.
     */
    public final int addReportTask(String tasks) {
        EventLogger.info(TAG, "addReportTasks() tasks:" + tasks + " eventType: " + 1);
        ContentValues contentValues = new ContentValues();
        contentValues.put("single_task", tasks);
        contentValues.put("single_event_type", Integer.valueOf(1));
        contentValues.put("single_time", Long.valueOf(System.currentTimeMillis()));
        try {
            SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
            int insert = (int) writableDatabase.insert("single_event", null, contentValues);
            if (insert > 0) {
                // An uncounted table gets a full count; otherwise adding one saves a query.
                if (this.cachedCount == -1) {
                    refreshMonitorCount();
                } else {
                    this.cachedCount++;
                }
            }
            EventLogger.info(TAG, "insertCount: " + insert + " mDBTotalCount: " + this.cachedCount);
        } catch (Exception e) {
            EventLogger.errorWithTrace(TAG, e);
        } finally {
            closeDatabase();
        }
        return this.cachedCount;
    }

    /**
     * Returns up to count rows, newest first, or null when the table is empty or the query fails,
     * never an empty list. In SQLite a negative LIMIT means no limit.
     */
    public final ArrayList<MonitorTask> querySingleTasks(long count) {
        EventLogger.info(TAG, "querySingleTasks() enter ..... ");
        ArrayList<MonitorTask> taskList = null;
        Cursor cursor = null;
        try {
            cursor = this.dbHelper.getReadableDatabase().rawQuery("select * from single_event order by single_time desc limit " + count, null);
            if (cursor != null && cursor.moveToFirst()) {
                EventLogger.info(TAG, "querySingleTasks(), cursor.getCount():" + cursor.getCount());
                taskList = new ArrayList<>();
                do {
                    MonitorTask monitorTask = new MonitorTask();
                    monitorTask.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    monitorTask.setTask(cursor.getString(cursor.getColumnIndex("single_task")));
                    // The INTEGER time is read through getString, so MonitorTask receives the
                    // millisecond value as text.
                    monitorTask.setTime(cursor.getString(cursor.getColumnIndex("single_time")));
                    taskList.add(monitorTask);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            EventLogger.errorWithTrace(TAG, e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                }
            }
            closeDatabase();
        }
        EventLogger.info(TAG, "querySingleTasks() enter ...mTaskList:" + taskList);
        return taskList;
    }

    public final void deleteByIds(List<MonitorTask> tasks) {
        String value = MonitorDBHelper.MonitorEventTable.MONITOR_EVENT.getValue();
        // A null or empty list is logged with a stack trace and never touches the database.
        if (tasks == null || tasks.size() == 0) {
            EventLogger.errorWithThrowable(TAG, "delete MonitorTask is null", new Throwable());
            return;
        }
        try {
            SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
            String[] strArr = new String[tasks.size()];
            for (int i = 0; i < tasks.size(); i++) {
                strArr[i] = String.valueOf(tasks.get(i).getId());
            }
            // Ids are ints, so the IN list holds only numbers. For example, ids 3, 7 and 9 give
            // "_id IN (3, 7, 9)".
            onRowsDeleted(writableDatabase.delete(value, "_id IN (" + TextUtils.join(", ", strArr) + ")", null));
        } catch (Exception e) {
            EventLogger.errorWithThrowable(TAG, "Could not delete data to table " + MonitorDBHelper.MonitorEventTable.MONITOR_EVENT.getValue() + " , id is 16842960", e);
        } finally {
            closeDatabase();
        }
    }

    public final void deleteById(int id) {
        String value = MonitorDBHelper.MonitorEventTable.MONITOR_EVENT.getValue();
        try {
            // Bound as a parameter. Deleting an id that does not exist returns 0 but still
            // triggers a recount.
            onRowsDeleted(this.dbHelper.getWritableDatabase().delete(value, "_id = ? ", new String[]{String.valueOf(id)}));
        } catch (Exception e) {
            EventLogger.errorWithThrowable(TAG, "Could not delete data to table " + MonitorDBHelper.MonitorEventTable.MONITOR_EVENT.getValue() + " , id is " + id, e);
        } finally {
            closeDatabase();
        }
    }
}
