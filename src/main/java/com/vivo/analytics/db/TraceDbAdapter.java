/*
 * Persists trace records, which may nest as parent and child records, in the TRACE table of a
 * shared helper, and reads, counts, prunes and deletes them. A trace tree is written in one
 * transaction, each child being linked to its parent through the row id returned when the parent
 * was inserted. Queries rebuild Trace objects through TraceFactory from the stored type, skipping
 * types it cannot create. trimTraces enforces retention, size, type and parent-child consistency
 * in a fixed order. Every operation closes the helper in its finally block, and failures are
 * logged and mostly turned into a return value such as 0, -1, null or an empty list.
 */
package com.vivo.analytics.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.vivo.analytics.device.Config;
import com.vivo.analytics.device.DataUtils;
import com.vivo.analytics.device.EventLogger;
import com.vivo.analytics.trace.Trace;
import com.vivo.analytics.trace.TraceFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TraceDbAdapter {
    /**
     * Returned by insertData when the insert or the following count fails.
     */
    public static final int ERROR_FAILED = -1;
    /**
     * Returned by insertData when the helper reports too little free storage; nothing is written
     * in that case.
     */
    private static final int ERROR_NO_SPACE = -2;
    public static final int ERROR_INVALID = -3;

    private static final String TAG = "TraceDbAdapter";

    private final ReportDataDBHelper mDbHelper;

    public TraceDbAdapter(Context context) {
        super();
        mDbHelper = ReportDataDBHelper.getInstance(context);
    }

    /**
     * Prunes in this order: rows past the retention window, every row if the table holds maxSize
     * or more, rows whose type is neither 1 nor 2, child rows whose parent is gone, then rows
     * older than the earliest type 1 row. Without a cached Config the retention and size steps are
     * skipped.
     */
    public void trimTraces() {
        Config config = Config.getCachedInstance();
        if (config != null) {
            // Rows created at or before now minus the retention period are removed, e.g. now
            // 5,000,000 ms and retention 1,000,000 ms remove rows up to 4,000,000.
            long expiration = System.currentTimeMillis() - config.getDataExpiration();
            String tableName = ReportDataDBHelper.TraceTable.TRACE.getValue();
            try {
                SQLiteDatabase database = mDbHelper.getWritableDatabase();
                database.delete(tableName, "created_at <= ? ",
                        new String[]{String.valueOf(expiration)});
            } catch (Exception e) {
                Log.e(TAG, "Could not clean timed-out DataAnalytics records from " + tableName
                        + ". Re-initializing database.", e);
            } finally {
                closeDatabase();
            }
        }

        String tableName = ReportDataDBHelper.TraceTable.TRACE.getValue();
        try {
            SQLiteDatabase database = mDbHelper.getWritableDatabase();
            String sql;
            if (config != null) {
                // The count subquery is independent of the row, so this empties the whole table
                // when it holds at least maxSize rows and deletes nothing otherwise.
                sql = "delete  from " + tableName + " where ( select count(*) from " + tableName + " ) >= "
                        + config.getMaxSize();
                database.execSQL(sql);
            }
            // Only types 1 and 2 survive; the values are bound as strings because delete takes
            // string arguments.
            int deleteCount = database.delete(tableName, "type not in (?,?) ",
                    new String[]{
                            "1", "2"
                    });
            EventLogger.info(TAG, " delete unknow type count : " + deleteCount);
            // A parent_id of -1 marks a top-level row; any other value must match an existing _id,
            // or the row is removed as an orphan.
            sql = "delete  from " + tableName + " where " + "parent_id not in (select _id from " + tableName
                    + ")  and parent_id != -1";
            database.execSQL(sql);
            // Rows created before the oldest type 1 row are dropped; with no type 1 row the
            // subquery yields NULL, the comparison is never true and nothing is deleted.
            sql = "delete  from " + tableName + " where created_at < (select created_at from TRACE where type = 1 " +
                    "order by created_at limit 1)";
            database.execSQL(sql);

        } catch (Exception e) {
            Log.e(TAG, "Could not initSession table " + ReportDataDBHelper.TraceTable.TRACE.getValue(), e);
            // A failure in any pruning step makes the helper reset the database.
            mDbHelper.resetDatabase();
        } finally {
            closeDatabase();
        }
    }

    public void resetDatabase() {
        mDbHelper.resetDatabase();
    }

    private void closeDatabase() {
        try {
            mDbHelper.close();
        } catch (Exception e) {
        }
    }

    private boolean hasSpace() {
        return mDbHelper.hasEnoughSpace();
    }

    /**
     * Removes every trace row and returns how many were deleted, or -1 when the delete fails.
     */
    private int deleteAllTraces() {
        String tableName = ReportDataDBHelper.TraceTable.TRACE.getValue();
        int deleteCount = -1;
        try {
            SQLiteDatabase database = mDbHelper.getReadableDatabase();
            deleteCount = database.delete(tableName, null, null);
        } catch (Exception e) {
            Log.e(TAG, "Could not delete data to table " + ReportDataDBHelper.TraceTable.TRACE.getValue(),
                    e);
        } finally {
            closeDatabase();
        }
        return deleteCount;
    }

    /**
     * Returns 0 both when no row has this _id and when the delete fails.
     */
    public int deleteTraceById(int id) {
        int deleteCount = 0;
        String tableName = ReportDataDBHelper.TraceTable.TRACE.getValue();

        try {
            SQLiteDatabase database = mDbHelper.getReadableDatabase();

            deleteCount = database.delete(tableName, "_id = ? ", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            Log.e(TAG, "Could not delete data to table "
                    + ReportDataDBHelper.TraceTable.TRACE.getValue()
                    + " , id is "
                    + id, e);
        } finally {
            closeDatabase();
        }
        return deleteCount;
    }

    public int deleteTracesBetween(long startTime, long lastTime) {
        int deleteCount = -1;
        long temp;
        // Swapping makes startTime the larger bound and the range is inclusive, so (100, 500) and
        // (500, 100) both delete created_at 100 through 500; -1 is returned on failure.
        if (startTime < lastTime) {
            temp = startTime;
            startTime = lastTime;
            lastTime = temp;
        }
        String tableName = ReportDataDBHelper.TraceTable.TRACE.getValue();
        try {
            SQLiteDatabase database = mDbHelper.getReadableDatabase();
            String[] params = {String.valueOf(lastTime), String.valueOf(startTime)};
            deleteCount = database.delete(tableName,
                    "created_at >= ? and created_at <= ?", params);
        } catch (Exception e) {
            EventLogger.errorWithTrace(TAG, e);
        } finally {

            closeDatabase();
        }
        return deleteCount;
    }

    /**
     * Writes each trace with all its descendants and returns how many rows were inserted; a null
     * or empty list, or low storage, returns 0 without opening the database.
     */
    public int insertTraces(List<? extends Trace> childTrace) {
        if ( childTrace == null || childTrace.size() <= 0) {
            return 0;
        }

        if (!hasSpace()) {
            Log.e(TAG, "There is not enough space left on the device to store DataAnalytics data, so data was discarded");
            return 0;
        }

        SQLiteDatabase database = null;
        int insertCount = 0;
        try {
            database = mDbHelper.getWritableDatabase();
            database.beginTransaction();
            for (Trace trace : childTrace) {
                insertCount += insertTraceWithChildren(database, trace);
            }
            // Success is marked only after every tree is written, so a failure on any of them
            // rolls back all rows of this call, and the count is reset to 0 to match.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            insertCount = 0;
            Log.e(TAG,
                    "Could not add data to table " + ReportDataDBHelper.TraceTable.TRACE.getValue()
                            + ". Re-initializing database.",
                    e);
        } finally {
            // The null check covers getWritableDatabase failing before a transaction began; ending
            // the transaction commits or rolls back depending on whether success was marked.
            if (database != null) {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            closeDatabase();
        }
        return insertCount;
    }

    /**
     * Inserts one trace, stores its new row id in it and recursively inserts its children with
     * that id as parent_id, returning the rows written for the subtree; a trace with two children,
     * one of which has its own child, gives 1 + 1 + (1 + 1) = 4.
     */
    private int insertTraceWithChildren(SQLiteDatabase database, Trace traceTable) {
        int count = 1;
        ContentValues contentValues = new ContentValues();
        contentValues.put("data", traceTable.getData());
        long time = traceTable.getTime();
        // -1 means the time was never set; it is reported, but the row is still written with -1 as
        // created_at.
        if (time == -1) {
            DataUtils.reportError("time 未赋值异常");
        }
        contentValues.put("created_at", time);
        contentValues.put("parent_id", traceTable.getParentId());
        contentValues.put("type", traceTable.getType());

        // The returned row id becomes both this trace's id and the parent_id of each of its
        // children.
        int traceId = (int) database.insert(ReportDataDBHelper.TraceTable.TRACE.getValue(), null, contentValues);
        traceTable.setId(traceId);

        List<? extends Trace> childTrace = traceTable.getChildTrace();
        if (childTrace != null) {
            for (Trace traceTable1 : childTrace) {
                traceTable1.setParentId(traceId);
                count += insertTraceWithChildren(database, traceTable1);
            }
        }

        return count;
    }

    /**
     * Wraps one trace in a list so it passes through the same space check and transaction as a
     * batch.
     */
    private int insertSingleTrace(Trace traceTable) {
        List<Trace> temp = new ArrayList<>(1);
        temp.add(traceTable);
        return insertTraces(temp);

    }

    /**
     * Returns up to limit rows of type 2 strictly between the two times, oldest first; as in
     * deleteTracesBetween the bounds may come in either order, but here both endpoints are
     * excluded.
     */
    public List<? extends Trace> queryTracesBetween(long startTime, long endTime, int limit) {
        Cursor cursor = null;
        long temp;
        if (startTime < endTime) {
            temp = startTime;
            startTime = endTime;
            endTime = temp;
        }
        List<Trace> rState = new ArrayList<>();
        String tableName = ReportDataDBHelper.TraceTable.TRACE.getValue();
        try {
            SQLiteDatabase database = mDbHelper.getReadableDatabase();
            String sql = "SELECT * FROM " + tableName + " where type = 2 and created_at > " + endTime + " and created_at < "
                    + startTime + "  ORDER BY created_at ASC limit " + limit;
            cursor = database.rawQuery(sql, null);
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String data = cursor.getString(cursor.getColumnIndex("data"));
                long time = cursor.getLong(cursor.getColumnIndex("created_at"));
                int parenId = cursor.getInt(cursor.getColumnIndex("parent_id"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                // A row whose stored type TraceFactory cannot map is skipped, so the list can be
                // shorter than the rows matched.
                Trace traceTable = TraceFactory.create(type);
                if (traceTable != null) {
                    traceTable.setData(data);
                    traceTable.setTime(time);
                    traceTable.setParentId(parenId);
                    traceTable.setId(id);
                    rState.add(traceTable);
                }
            }
        } catch (Exception e) {
            EventLogger.errorWithTrace(TAG, e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            closeDatabase();
        }
        return rState;
    }

    /**
     * Returns up to limit rows of the given type, oldest first, or an empty list on failure; type
     * and limit are concatenated into the SQL text.
     */
    public List<? extends Trace> queryTracesByType(int type, int limit) {
        Cursor cursor = null;

        List<Trace> rState = new ArrayList<>();
        String tableName = ReportDataDBHelper.TraceTable.TRACE.getValue();
        try {
            SQLiteDatabase database = mDbHelper.getReadableDatabase();
            String sql = "SELECT * FROM " + tableName + " where type = " + type + "  ORDER BY created_at"
                    + " ASC limit " + limit;
            cursor = database.rawQuery(sql, null);
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String data = cursor.getString(cursor.getColumnIndex("data"));
                long time = cursor.getLong(cursor.getColumnIndex("created_at"));
                int parenId = cursor.getInt(cursor.getColumnIndex("parent_id"));
                int type2 = cursor.getInt(cursor.getColumnIndex("type"));
                Trace traceTable = TraceFactory.create(type2);
                if (traceTable != null) {
                    traceTable.setData(data);
                    traceTable.setTime(time);
                    traceTable.setParentId(parenId);
                    traceTable.setId(id);
                    rState.add(traceTable);
                }
            }
        } catch (Exception e) {
            EventLogger.errorWithTrace(TAG, e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            closeDatabase();
        }
        return rState;
    }

    /**
     * Returns the row count of the given table, or -1 when the query fails.
     */
    public int countTraces(ReportDataDBHelper.TraceTable traceTabl) {
        Cursor cursor = null;
        String tableName = traceTabl.getValue();
        try {
            SQLiteDatabase database = mDbHelper.getWritableDatabase();

            cursor = database.rawQuery("SELECT COUNT(*) FROM " + tableName, null);
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception e) {
            Log.e(TAG, "Could not get DataAnalytics data count to table " + tableName
                    + ". Re-initializing database.", e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {

                }
            }
            closeDatabase();
        }
        return -1;
    }

    /**
     * Stores data as JSON text stamped with the current time and returns the table's row count
     * after the insert, ERROR_NO_SPACE when storage is low, or ERROR_FAILED on any error.
     */
    private int insertData(JSONObject data, ReportDataDBHelper.TraceTable traceTabl) {
        int result;
        Cursor cursor = null;

        if (!hasSpace()) {
            Log.e(TAG, "There is not enough space left on the device to store DataAnalytics data, so data was discarded");
            return ERROR_NO_SPACE;
        } else {
            String tableName = traceTabl.getValue();
            try {
                SQLiteDatabase database = mDbHelper.getWritableDatabase();

                ContentValues contentValues = new ContentValues();
                contentValues.put("data", data.toString());
                contentValues.put("created_at", System.currentTimeMillis());
                database.insert(tableName, null, contentValues);

                cursor = database.rawQuery("SELECT COUNT(*) FROM " + tableName, null);
                cursor.moveToFirst();
                result = cursor.getInt(0);

                return result;
            } catch (Exception e) {
                Log.e(TAG, "Could not add DataAnalytics data to table " + tableName
                        + ". Re-initializing database.", e);
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
                closeDatabase();
            }
        }
        return ERROR_FAILED;
    }

    /**
     * Deletes every row whose _id is at most last_id, such as the id pullRecords reports for the
     * last record of a batch.
     */
    private void deleteSentRecords(String last_id, ReportDataDBHelper.TraceTable traceTabl) {
        String tableName = traceTabl.getValue();
        try {
            SQLiteDatabase database = mDbHelper.getWritableDatabase();
            String[] params = {last_id};
            String clause = "_id" + " <= ?";
            database.delete(tableName, clause, params);
        } catch (Exception e) {
            Log.e(TAG, "Could not clean sent DataAnalytics records from " + tableName
                    + ". Re-initializing database.", e);
        } finally {
            closeDatabase();
        }
    }

    /**
     * Removes rows created at or before expiraTime, an absolute time in milliseconds.
     */
    private void deleteExpiredRecords(long expiraTime, ReportDataDBHelper.TraceTable traceTabl) {
        String tableName = traceTabl.getValue();
        try {
            SQLiteDatabase database = mDbHelper.getWritableDatabase();
            database.delete(tableName, "created_at <= ? ",
                    new String[]{String.valueOf(expiraTime)});
        } catch (Exception e) {
            Log.e(TAG, "Could not clean timed-out DataAnalytics records from " + tableName
                    + ". Re-initializing database.", e);
        } finally {
            closeDatabase();
        }
    }

    /**
     * Reads the 50 oldest rows and returns {last _id, JSON array of their data, total row count as
     * text}, or null when the table is empty, no row parses as JSON, or the query fails.
     */
    private String[] pullRecords(ReportDataDBHelper.TraceTable traceTabl) {
        String tableName = traceTabl.getValue();
        String[] rState = null;
        Cursor cursor = null;
        Cursor cursor2 = null;
        SQLiteDatabase database;
        try {
            database = mDbHelper.getReadableDatabase();
            cursor = database.rawQuery("SELECT * FROM " + tableName + " ORDER BY created_at"
                    + " ASC LIMIT 50", null);
            cursor2 = database.rawQuery("SELECT COUNT(*) FROM " + tableName, null);
            cursor2.moveToFirst();
            String dbCount = String.valueOf(cursor2.getInt(0));

            JSONArray eventArray = new JSONArray();
            String last_id = null;
            // The cursor starts before the first row, so moveToNext visits each row; last_id comes
            // from the final row, the newest of the batch because rows are ordered by created_at.
            while (cursor.moveToNext()) {
                if (cursor.isLast()) {
                    last_id = cursor.getString(cursor.getColumnIndex("_id"));
                }
                try {
                    // A row whose data is not valid JSON is left out of the array, but its _id
                    // still becomes last_id if it is the final row.
                    JSONObject eventObject = new JSONObject(cursor.getString(cursor.getColumnIndex("data")));

                    eventArray.put(eventObject);
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
            String file_content = null;
            if (eventArray.length() > 0) {
                file_content = eventArray.toString();
            }
            if (last_id != null && file_content != null) {
                rState = new String[3];
                rState[0] = last_id;
                rState[1] = file_content;
                rState[2] = dbCount;
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not pull records for DataAnalytics out of database " + tableName
                    + ". Waiting to send.", e);
            rState = null;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            if (cursor2 != null) {
                try {
                    cursor2.close();
                } catch (Exception e2) {

                }
            }
            closeDatabase();
        }
        return rState;
    }
}
