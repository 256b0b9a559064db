/*
 * Local cache of small-video rows stored through the app's greenDAO session. A single instance,
 * made by getInstance, opens the DaoSession once and keeps it in a static field. selectList runs
 * the query on the calling thread and reports to the callback before it returns. refreshAll relies
 * on that: it reuses selectList to find the cached rows, then deletes exactly those rows. insert
 * and insertList add rows and are the way the cache gets filled.
 */
package com.vivo.video.online.smallvideo.tab.model;

import android.support.annotation.NonNull;
import android.util.Log;

import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.online.storage.DaoSession;
import com.vivo.video.online.storage.OnlineStorage;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.online.storage.OnlineVideoDao;

import java.util.List;

/**
 * 小视频本地数据仓库
 */

public class SmallVideoLocalDataSource<E> extends DataSource<OnlineVideo, E> {
    private static final String TAG = "SmallVideoLocalDataSour";
    /**
     * Volatile so that a thread which sees a non-null instance also sees the session set in the
     * constructor.
     */
    private static volatile SmallVideoLocalDataSource mInstance;
    /**
     * Static, but it is set only in the constructor, and getInstance runs that constructor once.
     */
    private static DaoSession mDaoSession;

    /**
     * Double-checked locking: the unsynchronized first check skips the lock once the instance
     * exists, and the second check inside the lock stops two racing threads from each making one.
     */
    public static SmallVideoLocalDataSource getInstance() {
        if (mInstance == null) {
            synchronized (SmallVideoLocalDataSource.class) {
                if (mInstance == null) {
                    mInstance = new SmallVideoLocalDataSource();
                }
            }
        }
        return mInstance;
    }

    private SmallVideoLocalDataSource() {
        mDaoSession = OnlineStorage.getInstance().db();
    }

    @Override
    public void selectList(@NonNull LoadListCallback<OnlineVideo> callback, E input) {
        List<OnlineVideo> smallVideos = null;
        long startTime = System.currentTimeMillis();
        // Selects rows with VideoType 2 and CategoryId 0, ordered by ascending Id. The input
        // argument plays no part in the query.
        smallVideos = mDaoSession.getOnlineVideoDao().queryBuilder().where(OnlineVideoDao.Properties.VideoType.eq(2)
                , OnlineVideoDao.Properties.CategoryId.eq(0))
                .orderAsc(OnlineVideoDao.Properties.Id)
                .list();
        // Both a null result and an empty list count as no data, and the callback then gets a null
        // exception.
        if (null != smallVideos && smallVideos.size() > 0) {
            // The logged figure is elapsed milliseconds from currentTimeMillis.
            Log.d(TAG, (System.currentTimeMillis() - startTime) + "s cost for query");
            callback.onLoaded(smallVideos);
        } else {
            callback.onDataNotAvailable(null);
        }
    }

    @Override
    public void insert(@NonNull OnlineVideo category) {
        // Insert-or-replace, so a row with the same key overwrites the stored one.
        mDaoSession.getOnlineVideoDao().insertOrReplaceInTx(category);
    }

    @Override
    public void insertList(@NonNull List<OnlineVideo> data) {
        // A plain insert, unlike insert above, so existing rows with the same key are not
        // replaced.
        mDaoSession.getOnlineVideoDao().insertInTx(data);
    }

    @Override
    public void refreshAll(E requestValue) {
        // Passing null is enough because selectList ignores its input. With an empty cache nothing
        // is deleted and only an error is logged.
        selectList(new LoadListCallback<OnlineVideo>() {
            @Override
            public void onLoaded(List<OnlineVideo> smallVideos) {
                mDaoSession.getOnlineVideoDao().deleteInTx(smallVideos);
            }

            @Override
            public void onDataNotAvailable(NetException exception) {
                BBKLog.e(TAG, "refreshAll: onDataNotAvailable:");
            }
        }, null);
    }
}
