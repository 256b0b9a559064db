/*
 * Runs content-resolver queries and turns each cursor row into a T through the subclass's
 * extractData. The synchronous find queries on the calling thread and returns a list or null. The
 * asynchronous find packs its arguments into an AsyncTaskFindInfo and submits a GetDataAsyncTask
 * to a static pool. The task's worker calls the synchronous find, then the callback's processData,
 * and finally getData on the main thread. The pool and its queue are shared by every subclass
 * instance.
 */
package com.vivo.video.player.floating.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.player.floating.VideoOrignalUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BaseProvider<T> {
    /**
     * Returns at once; results arrive later through listDataCallBack, which must not be null
     * because the task calls it unconditionally.
     */
    protected void find(Context context, Uri uri, String[] projection,
                        String selection, String[] selectionArgs, String sortOrder, ListDataCallBack listDataCallBack) {

        AsyncTaskFindInfo asyncTaskFindInfo = new AsyncTaskFindInfo();
        asyncTaskFindInfo.context = context;
        asyncTaskFindInfo.projection = projection;
        asyncTaskFindInfo.selection = selection;
        asyncTaskFindInfo.selectionArgs = selectionArgs;
        asyncTaskFindInfo.sortOrder = sortOrder;
        asyncTaskFindInfo.uri = uri;
        GetDataAsyncTask<T> getDataAsyncTask = new GetDataAsyncTask<T>(asyncTaskFindInfo, listDataCallBack);
        getDataAsyncTask.executeOnExecutor(THREAD_POOL_EXECUTOR, asyncTaskFindInfo);
    }

    /**
     * Returns null for a null context, no resolver, a null or closed cursor, zero rows or any
     * exception, so callers cannot tell these cases apart; a list comes back only when at least
     * one row exists, and it is still empty if extractData returns null for every row.
     */
    protected List<T> find(Context context, Uri uri, String[] projection,
                           String selection, String[] selectionArgs, String sortOrder) {
        if (null == context) {
            VideoOrignalUtil.close(null);
            return null;
        }
        Cursor localCursor = null;
        try {
            ContentResolver localContentResolver = context.getContentResolver();
            if (null == localContentResolver) {
                return null;
            }
            localCursor = localContentResolver.query(uri,
                    projection, selection, selectionArgs,
                    sortOrder);
            if (localCursor != null && !localCursor.isClosed()) {
                if (localCursor.moveToFirst()) {
                    List<T> localObject1 = new ArrayList<T>();
                    do {
                        T localObject = extractData(context, localCursor);
                        if(null != localObject){
                            localObject1.add(localObject);
                        }
                    } while (localCursor.moveToNext());
                    // Returning from inside try still runs the finally block, so the cursor is
                    // closed on this path too.
                    return localObject1;
                }
            }
        } catch (Exception ex) {
            BBKLog.e(TAG, "ex = " + ex);
        } finally {
            VideoOrignalUtil.close(localCursor);
        }
        return null;
    }

    /**
     * Called once per row with the cursor already positioned on it; returning null skips that row.
     */
    abstract T extractData(Context context, Cursor paramCursor);

    private static final String TAG = "BaseProvider";
    private static final int CORE_POOL_SIZE = 3;
    private static final int MAXIMUM_POOL_SIZE = 32;
    private static final int KEEP_ALIVE = 1;
    /**
     * Worked through: the first 3 tasks get core threads, the next 10 wait in this queue, task 14
     * onward starts extra threads up to 32, and once 32 threads are busy and 10 tasks are queued,
     * the oldest queued task is discarded, so its callback never runs.
     */
    private static final BlockingQueue<Runnable> mPoolWorkQueue = new LinkedBlockingQueue<Runnable>(10);
    private static final Executor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, mPoolWorkQueue, new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * Non-static so doInBackground can call BaseProvider.this.find; its T shadows the outer T,
     * hence the unchecked casts.
     */
    public class GetDataAsyncTask<T> extends AsyncTask<AsyncTaskFindInfo, Void, List<T>> {

        private ListDataCallBack mListDataCallBack;
        private List<T> mDataList;
        private AsyncTaskFindInfo mAsyncTaskFindInfo;
        private SelectionInterface mSelectionInterface;

        GetDataAsyncTask(AsyncTaskFindInfo asyncTaskFindInfo, ListDataCallBack listDataCallBack) {
            mListDataCallBack = listDataCallBack;
            mAsyncTaskFindInfo = asyncTaskFindInfo;
            mSelectionInterface = null;
        }

        public GetDataAsyncTask(AsyncTaskFindInfo asyncTaskFindInfo, SelectionInterface selectionInterface, ListDataCallBack listDataCallBack) {
            mListDataCallBack = listDataCallBack;
            mAsyncTaskFindInfo = asyncTaskFindInfo;
            mSelectionInterface = selectionInterface;
        }

        @Override
        protected void onPostExecute(List<T> result) {
            super.onPostExecute(result);
            // Delivers mDataList, the same list doInBackground returned, on the main thread; it
            // may be null.
            mListDataCallBack.getData(mDataList);
        }

        @Override
        protected List<T> doInBackground(AsyncTaskFindInfo... params) {
            // The params passed to executeOnExecutor are ignored; the task uses the info given to
            // its constructor.
            if (null != mAsyncTaskFindInfo) {
                // A selection is computed lazily only when the caller supplied none; the
                // package-private constructor used by find sets no SelectionInterface, so this
                // applies only to the public constructor.
                if (null == mAsyncTaskFindInfo.selection && null != mSelectionInterface) {
                    mAsyncTaskFindInfo.selection = mSelectionInterface.initSelection();
                }
                mDataList = (List<T>) BaseProvider.this.find(mAsyncTaskFindInfo.context, mAsyncTaskFindInfo.uri, mAsyncTaskFindInfo.projection, mAsyncTaskFindInfo.selection, mAsyncTaskFindInfo.selectionArgs, mAsyncTaskFindInfo.sortOrder);
                // processData runs on the worker thread before getData, and its return value
                // replaces the list.
                mDataList = (List<T>) mListDataCallBack.processData(mDataList);
            }
            return mDataList;
        }
    }
}
