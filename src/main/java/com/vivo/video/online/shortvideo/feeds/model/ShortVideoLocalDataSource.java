/*
 * Database-backed video source kept as one lazily created instance. selectList reads rows with
 * video type 1 for the input's category, in ascending id order. It reports them synchronously on
 * the calling thread, or reports unavailability with a null exception when none match. refreshAll
 * reuses the same query to find the rows it deletes, so clearing is limited to one category.
 */
package com.vivo.video.online.shortvideo.feeds.model;

import android.support.annotation.NonNull;
import android.util.Log;

import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.online.shortvideo.network.input.ShortCategoryVideoListInput;
import com.vivo.video.online.storage.DaoSession;
import com.vivo.video.online.storage.OnlineStorage;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.online.storage.OnlineVideoDao;

import java.util.List;

/**
 * Concrete implementation to access ShortVideo database.
 */
public class ShortVideoLocalDataSource extends DataSource<OnlineVideo, ShortCategoryVideoListInput> {
    private static final String TAG = "ShortVideoLocalDataSour";

    /**
     * Static session set by the constructor, which runs once inside the singleton lock.
     */
    private static DaoSession mDaoSession;
    private static volatile ShortVideoLocalDataSource mInstance;

    public static ShortVideoLocalDataSource getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (mInstance == null) {
            synchronized (ShortVideoLocalDataSource.class) {
                if (mInstance == null) {
                    mInstance = new ShortVideoLocalDataSource();
                }
            }
        }
        return mInstance;
    }

    private ShortVideoLocalDataSource (){
        this.mDaoSession = OnlineStorage.getInstance().db();
    }

    @Override
    public void selectList(@NonNull final LoadListCallback<OnlineVideo> callback, ShortCategoryVideoListInput input) {
        long timestamp = System.currentTimeMillis();
        // input must not be null, because its category id feeds the query.
        List<OnlineVideo> querys = mDaoSession.getOnlineVideoDao().queryBuilder().
                where(OnlineVideoDao.Properties.VideoType.eq(1),
                        OnlineVideoDao.Properties.CategoryId.eq(input.getCategoryId())).
                orderAsc(OnlineVideoDao.Properties.Id).list();

        Log.d(TAG, "selectList: input:" + input + ",size:" + querys.size());

        if (querys != null && querys.size() > 0) {
            Log.d(TAG, (System.currentTimeMillis() - timestamp) + "ms cost for query");
            callback.onLoaded(querys);
        } else {
            // No matching rows yields a null exception, so callbacks must not dereference it.
            callback.onDataNotAvailable(null);
        }
    }

    @Override
    public void insert(@NonNull OnlineVideo category) {
        mDaoSession.getOnlineVideoDao().insertOrReplaceInTx(category);
    }

    @Override
    public void insertList(@NonNull List<OnlineVideo> data) {
        Log.d(TAG, "insertList: ");
        // Plain insert, unlike insert, which uses insert-or-replace.
        mDaoSession.getOnlineVideoDao().insertInTx(data);
    }

    @Override
    public void refreshAll(final ShortCategoryVideoListInput request) {
        selectList(new LoadListCallback<OnlineVideo>() {
            @Override
            public void onLoaded(List<OnlineVideo> shortVideos) {
                BBKLog.i(TAG, "onLoaded:  request:" + request );
                // Deletes exactly the rows the query returned; for example, category 5 with 20
                // cached rows loses those 20, and other categories are untouched.
                mDaoSession.getOnlineVideoDao().deleteInTx(shortVideos);
            }

            @Override
            public void onDataNotAvailable(NetException exception) {
                BBKLog.i(TAG, "onLoaded:  request:" + request );
            }
        },request);

    }
}
