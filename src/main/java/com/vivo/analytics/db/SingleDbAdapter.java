/*
 * Stores queued report tasks as rows of one SQLite event table and keeps a cached row count that
 * drives upload requests and pruning. Each public operation opens the shared helper's database,
 * does its work and closes the helper again in a finally block, so no database handle outlives a
 * call. Inserts add one to the cached count, while deletions and pruning recount it from the
 * table. Once the count reaches the configured upload size, ReportManager is asked to upload;
 * reaching the maximum size triggers expiry pruning. The adapter is a process-wide singleton
 * created under a static lock.
 */
package com.vivo.analytics.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.analytics.device.Config;
import com.vivo.analytics.device.EventLogger;
import com.vivo.analytics.single.MonitorTask;
import com.vivo.analytics.worker.ReportManager;

import java.util.ArrayList;

public final class SingleDbAdapter {
    private static final String TAG = "SingleDbApdater";
    /**{@link #mDBTotalCount} value for mDBTotalCount = -1 : indicate it is not initialized.**/
    private int mDBTotalCount = 0;

    /**
     * Lazily created single instance; it is only assigned inside getInstance while holding lock.
     */
    private static SingleDbAdapter instance = null;
    private static final Object lock = new Object();
    private final SingleDBHelper mDbHelper;
    private final Config mConfig;

    private SingleDbAdapter(Context context) {
        EventLogger.info(TAG, "SingleDbApdater() enter ");
        mDbHelper = SingleDBHelper.getInstance(context);
        mConfig = Config.getInstance(context);
    }

    /**
     * Only the first caller's context is used to build the helper and config; later calls return
     * the same instance whatever context they pass.
     */
    public static SingleDbAdapter getInstance(final Context context){
        synchronized (lock){
            if(null == instance){
                instance = new SingleDbAdapter(context);
            }
            return instance;
        }
    }

    /**
     * Init monitor database data.
     */
    public void deleteExpired(){
        EventLogger.info(TAG, "initMonitorDBData() enter ...");

        // Rows whose single_time is at or before this cutoff are past retention; e.g. now =
        // 1,000,000 ms and an expiration of 600,000 ms give a cutoff of 400,000.
        long rdEventExpTime = System.currentTimeMillis() - mConfig.getDataExpiration();
        String valueRdEvent = SingleDBHelper.SingleEventTable.SINGLE_EVENT.getValue();
        SQLiteDatabase database = null;

        // 1. 删除超过保留期限的全埋点事件
        try{
            database = mDbHelper.getWritableDatabase();
            database.delete(valueRdEvent, "single_time <= ? ",
                    new String[]{String.valueOf(rdEventExpTime)});

            // 2. 记录总数达到最大值时删除表中全部事件
            String sql = "delete  from " + valueRdEvent
                    + " where ( select count(*) from " + valueRdEvent +" ) >= "
                    + Config.getCachedInstance().getMaxSize();
            // The count subquery does not depend on the row being tested, so the condition holds
            // for every row or for none: with maxSize 500 and 500 rows left after the expiry
            // delete the table is emptied, with 499 left nothing more is removed.
            database.execSQL(sql);

            // Recounts after both deletes so the cached total matches the table; it runs last
            // because it closes the helper when done.
            refreshSingleCount2();

        }catch (Exception ex){
            EventLogger.errorWithTrace(TAG, ex);
        } finally {
            closeDatabase();
        }
    }
    /**
     * 插入 event.  Insert tasks.
     * @param tasks String.
     */
    public void insertReportTask(String tasks){
        // Adds one task row and then checks the cached total against the upload size and the
        // maximum size, in that order.
        EventLogger.info(TAG, "addReportTasks() tasks:"
                + tasks
                + " eventType: 1");

        SQLiteDatabase database;
        // Each row stores the task text, an event type fixed at 1 and the insert time in
        // milliseconds, which deleteExpired compares against its retention cutoff.
        ContentValues contentValues = new ContentValues();
        contentValues.put("single_task", tasks);
        contentValues.put("single_event_type", 1);
        contentValues.put("single_time", System.currentTimeMillis());

        try{
            database = mDbHelper.getWritableDatabase();

            // insert returns the new row id, or -1 when it fails, so only a positive value counts
            // as a stored row.
            int insertCount = (int)database.insert("single_event"
                    , null, contentValues);

            // 判断是否需要重置 计数
            if(insertCount > 0){
                // -1 marks the cache as unknown, so the real total is read from the table instead
                // of being incremented.
                if(mDBTotalCount == -1){
                    refreshSingleCount2();
                } else {
                    mDBTotalCount = mDBTotalCount + 1;
                }
            }

            final int uploadSize = mConfig.getUpSize();
            EventLogger.info(TAG, "insertCount: "
                    + insertCount
                    + " mDBTotalCount: "
                    + mDBTotalCount
                    + " limitCount: "
                    + uploadSize
                    + " maxSize: "
                    + mConfig.getMaxSize());
            // An upload is requested on every insert while the total is at or above upSize, e.g.
            // upSize 20 with 20 or more stored rows.
            if(mDBTotalCount >= uploadSize){
                ReportManager.getInstance().requestUpload();
            }

            // 若 总数 大于 最大缓存量，则 清除过期数据
            if(mDBTotalCount >= mConfig.getMaxSize()){
                // At maxSize this prunes expired rows and, if the table is still full, clears it;
                // deleteExpired then recounts.
                deleteExpired();
            }
        } catch (Exception ex){
            EventLogger.errorWithTrace(TAG, ex);
        } finally {

            closeDatabase();
        }
    }

    /**
     * 查询本地最新 upSize 条任务对象.
     * @return List of tasks.
     */
    public ArrayList<MonitorTask> querySingleTasks3(){
        // Returns up to upSize rows, newest first by single_time; the result is null rather than
        // an empty list when the table has no rows or the query fails.
        EventLogger.info(TAG, "querySingleTasks() enter ..... ");

        SQLiteDatabase database = null;
        Cursor cursor = null;
        ArrayList<MonitorTask> mTaskList = null;

        try{
            database = mDbHelper.getReadableDatabase();

            String sql = "select * from single_event order by single_time desc limit " + mConfig.getUpSize();

            cursor = database.rawQuery(sql, null);
            if(null != cursor && cursor.moveToFirst()){
                EventLogger.info(TAG, "querySingleTasks(), cursor.getCount():" + cursor.getCount());
                mTaskList = new ArrayList<>();
                do {
                    MonitorTask monitorTask = new MonitorTask();
                    monitorTask.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    monitorTask.setTask(cursor.getString(cursor.getColumnIndex("single_task")));
                    // single_time is written as a number but read back here in its string form.
                    monitorTask.setTime(cursor.getString(cursor.getColumnIndex("single_time")));

                    mTaskList.add(monitorTask);
                }while (cursor.moveToNext());
            }
        } catch (Exception e){
            EventLogger.errorWithTrace(TAG, e);
        } finally {
            if(cursor != null){
                try{
                    cursor.close();
                }catch(Exception e) {/*不处理*/}
            }

            closeDatabase();
        }

        EventLogger.info(TAG, "querySingleTasks() enter ...mTaskList:" + mTaskList);
        return mTaskList;
    }

    /**
     * Deletes one row by _id and then recounts, which may request an upload if the remaining rows
     * still reach upSize.
     */
    public void deleteTask(int id){
        String tableName = SingleDBHelper.SingleEventTable.SINGLE_EVENT.getValue();
        SQLiteDatabase database;
        try{
            database = mDbHelper.getWritableDatabase();

            int deleteCount = database.delete(tableName, "_id = ? ",
                    new String[]{String.valueOf(id)});

            checkForUpload2(deleteCount);
        }catch (Exception e){
            EventLogger.errorWithThrowable(TAG, "Could not delete data to table "
                    + SingleDBHelper.SingleEventTable.SINGLE_EVENT.getValue()
                    + " , id is "
                    + id
                    , e);
        } finally {

            closeDatabase();
        }
    }

    /**
     * Removes the whole database file instead of deleting rows, so the cached count is set to 0 by
     * hand rather than recounted.
     */
    public void clearAll(){
        mDbHelper.deleteDatabaseFile();
        mDBTotalCount = 0;
    }

    public void deleteTasksBetween(long startTime, long lastTime){
        EventLogger.info(TAG, "deleteSingleTask() enter ,from: "
                + startTime
                + " to: "
                + lastTime);
        long temp;
        try{
            // Swapping makes startTime the larger bound, so argument order does not matter: (100,
            // 200) and (200, 100) both delete single_time from 100 to 200 inclusive.
            if(startTime < lastTime){
                temp = startTime;
                startTime = lastTime;
                lastTime = temp;
            }

            SQLiteDatabase database = mDbHelper.getWritableDatabase();
            String[] params = {String.valueOf(lastTime), String.valueOf(startTime)};
            int deleteCount = database.delete(SingleDBHelper.SingleEventTable.SINGLE_EVENT.getValue(),
                    "single_time >= ? and single_time <= ?", params);

            checkForUpload2(deleteCount);
        }catch (Exception e){
            EventLogger.errorWithTrace(TAG, e);
        }finally {

            closeDatabase();
        }
    }
    /**
     * Recounts after a deletion and requests an upload when at least upSize rows remain;
     * deleteCount is only logged.
     */
    private void checkForUpload2(int deleteCount){
        EventLogger.info(TAG, "checkForUpload() enter, deleteCount: "
                + deleteCount);

        refreshSingleCount2();

        EventLogger.info(TAG, "mDBTotalCount: "
                + mDBTotalCount);

        int limitCount = mConfig.getUpSize();

        EventLogger.info(TAG, "limitCount: "
                + limitCount);

        if(mDBTotalCount >= limitCount){
            ReportManager.getInstance().requestUpload();
        }
    }

    /**
     * Replaces the cached total with COUNT(*) from the table; if the query fails the previous
     * cached value is kept.
     */
    private void refreshSingleCount2(){
        EventLogger.info(TAG, "refreshSingleCount() ");

        SQLiteDatabase database = null;
        Cursor cursor = null;
        String tableName = SingleDBHelper.SingleEventTable.SINGLE_EVENT.getValue();

        try{
            database = mDbHelper.getWritableDatabase();
            cursor = database.rawQuery("SELECT COUNT(*) FROM " + tableName, null);
            if(null != cursor && cursor.moveToFirst()){
                // 获取 记录总数
                mDBTotalCount = cursor.getInt(0);
            }
        } catch (Exception e){
            EventLogger.errorWithThrowable(TAG, "Could not get data count from table " +
                    tableName + ". Re-initializing database.", e);
        } finally {
            if(null != cursor){
                try {
                    cursor.close();
                } catch (Exception e) {
                    // ignore
                }
            }
            closeDatabase();
        }
    }

    /**
     * Called from every finally block so each operation ends by closing the shared helper; any
     * error from close is ignored.
     */
    private void closeDatabase(){
        try{
            mDbHelper.close();
        } catch (Exception e){
            // ignore
        }
    }
}
