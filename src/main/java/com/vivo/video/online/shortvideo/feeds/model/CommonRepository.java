/*
 * Repository that serves video lists from a cache data source or a network data source, chosen by
 * an integer cache mode. Mode 0 reads the cache, mode 1 fetches from the network and inserts the
 * result into the cache, and mode 2 fetches and first clears the cached rows for the request.
 * Network results go to the caller first, converted by the optional network formatter. They are
 * then converted by the optional local formatter and written to the cache on the task thread. A
 * separate load call with type 4 only clears the cache.
 */
package com.vivo.video.online.shortvideo.feeds.model;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.baselibrary.model.IRepository;
import com.vivo.video.baselibrary.utils.ThreadUtils;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.online.storage.OnlineVideo;

import java.util.List;

public class CommonRepository extends IRepository {
    private static final String TAG = "SmallVideoRepository";

    /**
     * Cache source: read in mode 0, cleared through refreshAll and filled through insertList.
     */
    private DataSource mDbDataSource;
    /**
     * Network source for modes 1 and 2; its results are also saved into the cache source.
     */
    private DataSource mNetDataSource;
    /**
     * Optional; converts network data before delivery, and null passes the list through unchanged.
     */
    private IDataFormat mNetDataFormat;
    /**
     * Optional; converts cache reads before delivery and network data before saving, and null
     * leaves lists as they are.
     */
    private IDataFormat mLocalDataFormat;
    /**
     * Optional hook run after the cache is cleared by load or after a non-empty list is inserted.
     */
    private IAfterDataLoad mAfterDataLoad;

    /**
     * Returns a new repository on every call, not a shared one; formatters and hook stay null, so
     * lists pass through unchanged.
     */
    public static CommonRepository getInstance(@NonNull DataSource cacheDataSource,
                                               @NonNull DataSource netDataSource){
        return new CommonRepository(cacheDataSource, netDataSource);
    }

    public static CommonRepository getInstance(@NonNull DataSource cacheDataSource,
                                               @NonNull DataSource netDataSource,
                                               IDataFormat netDataFormat,
                                               IDataFormat localDataFormat,
                                               IAfterDataLoad afterDataLoad){
        return new CommonRepository(cacheDataSource, netDataSource, netDataFormat, localDataFormat, afterDataLoad);
    }

    private CommonRepository(DataSource cacheDataSource,
                             DataSource netDataSource){
        this.mDbDataSource = cacheDataSource;
        this.mNetDataSource = netDataSource;
    }

    private CommonRepository(DataSource cacheDataSource,
                             DataSource netDataSource,
                             IDataFormat netDataFormat,
                             IDataFormat localDataFormat,
                             IAfterDataLoad afterDataLoad){
        this.mDbDataSource = cacheDataSource;
        this.mNetDataSource = netDataSource;
        this.mNetDataFormat = netDataFormat;
        this.mLocalDataFormat = localDataFormat;
        this.mAfterDataLoad = afterDataLoad;
    }

    /**
     * Runs on the task thread and acts only on type 4, which clears cached rows matching request
     * and then runs the hook; other types do nothing, and the callback is not called in any
     * branch.
     */
    @Override
    public void load(final DataSource.LoadCallback callback, final int userCacheType, final Object request) {
        ThreadUtils.getTaskThread().execute(new Runnable() {
            @Override
            public void run() {
                switch (userCacheType){
                    // 清空缓存
                    case 4:
                        mDbDataSource.refreshAll(request);
                        afterLoad();
                        break;
                    default:
                        break;
                }

            }
        });
    }
    /**
     * The whole dispatch runs on the task thread. Network modes go through loadNet without a
     * context, so no request id is produced. Results arrive on whatever thread the source calls
     * back on, and an unknown mode never calls the callback.
     */
    @Override
    public void loadList(@NonNull final DataSource.LoadListCallback callback,
                         final int cacheMode,
                         final Object input) {
        BBKLog.d(TAG, "loadList: cacheMode:" + cacheMode + ", input:" + input);
        ThreadUtils.getTaskThread().execute(new Runnable() {
            @Override
            public void run() {
                switch (cacheMode){
                    // 网络加载并缓存
                    case 1:
                        loadNet(null, callback, input, false, cacheMode);
                        break;
                    // 网络加载,先清空缓存
                    case 2:
                        loadNet(null, callback, input, true, cacheMode);
                        break;
                    // 从数据库加载
                    case 0:
                        mDbDataSource.selectList(new DataSource.LoadListCallback() {
                            @Override
                            public void onLoaded(List data) {
                                BBKLog.d(TAG, "onLoaded loadList cacheMode:" + cacheMode);
                                // 数据转换
                                if (mLocalDataFormat == null){
                                    callback.onLoaded(data);
                                } else {
                                    callback.onLoaded(mLocalDataFormat.formatList(data));
                                }
                            }

                            @Override
                            public void onDataNotAvailable(NetException exception) {
                                BBKLog.d(TAG, "onDataNotAvailable loadList cacheMode:" + cacheMode);
                                callback.onDataNotAvailable(exception);
                            }
                        }, input);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Network requests start on the calling thread and return their id. Mode 0 queries the cache
     * on the task thread and posts both outcomes to the main thread.
     */
    @Override
    public int loadList(FragmentActivity context,
                         final DataSource.LoadListCallback callback,
                         final int cacheMode,
                         final Object input) {
        BBKLog.d(TAG, "loadList: cacheMode:" + cacheMode + ", input:" + input);
        // Stays -1 unless a network request starts; for example, mode 0 returns -1 even though a
        // cache query is running.
        int requestID = -1;
        switch (cacheMode){
            // 网络加载并缓存
            case 1:
                requestID = loadNet(context, callback, input, false, cacheMode);
                break;
            // 网络加载,先清空缓存
            case 2:
                requestID = loadNet(context, callback, input, true, cacheMode);
                break;
            // 从数据库加载
            case 0:
                ThreadUtils.getTaskThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        mDbDataSource.selectList(new DataSource.LoadListCallback() {
                            @Override
                            public void onLoaded(final List data) {
                                BBKLog.d(TAG, "onLoaded loadList from database");
                                ThreadUtils.getMainThread().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 数据转换
                                        if (mLocalDataFormat == null){
                                            callback.onLoaded(data);
                                        } else {
                                            callback.onLoaded(mLocalDataFormat.formatList(data));
                                        }
                                    }
                                });

                            }

                            @Override
                            public void onDataNotAvailable(final NetException exception) {
                                BBKLog.d(TAG, "onDataNotAvailable loadList from database");
                                ThreadUtils.getMainThread().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onDataNotAvailable(exception);
                                    }
                                });

                            }
                        }, input);

                    }
                });
                break;
            default:
                break;
        }
        return requestID;
    }
    /**
     * With a context this calls the overload that returns a request id; otherwise it calls the
     * overload without an id and returns -1. cleanCache affects only saving, not what the caller
     * receives.
     */
    private int loadNet(FragmentActivity context,
            @NonNull final DataSource.LoadListCallback callback,
            final Object request,
            final boolean cleanCache,
            int cacheMode){
        int requestId = -1;
        if (context != null) {
            requestId = mNetDataSource.selectList(context, cacheMode, new DataSource.LoadListCallback() {
                @Override
                public void onLoaded(List data) {
                    listDataHandler(callback, data, cleanCache, request);
                }

                @Override
                public void onDataNotAvailable(NetException exception) {
                    callback.onDataNotAvailable(exception);
                }
            }, request);

        } else {
            mNetDataSource.selectList(cacheMode, new DataSource.LoadListCallback() {
                @Override
                public void onLoaded(List data) {
                    listDataHandler(callback, data, cleanCache, request);
                }

                @Override
                public void onDataNotAvailable(NetException exception) {
                    callback.onDataNotAvailable(exception);
                }
            }, request);
        }
        return  requestId;
    }
    /**
     * 保存数据到缓存
     */
    private void saveListData(final List<OnlineVideo> data, final boolean cleanCache, final Object request) {
        // A null or empty list is skipped, so an empty network result neither clears the old cache
        // nor runs the hook. Otherwise old rows matching the request are removed before the new
        // ones are inserted.
        ThreadUtils.getTaskThread().execute(new Runnable() {
            @Override
            public void run() {
                if (data != null && data.size() > 0) {
                    if (cleanCache) {
                        mDbDataSource.refreshAll(request);
                    }
                    mDbDataSource.insertList(data);
                    afterLoad();
                }
            }
        });
    }

    /**
     * 回调,用于其他后续任务
     */
    private void afterLoad(){
        // Both callers reach this on the task thread, after their database work finishes.
        if (mAfterDataLoad != null) {
            mAfterDataLoad.handlerAfterLoad();
        }
    }

    /**
     * 列表数据处理
     */
    private void listDataHandler(DataSource.LoadListCallback callback, List data, boolean cleanCache, Object request) {
        // 界面数据格式
        if (mNetDataFormat == null) {
            // Each formatter receives the raw network list; with both set, the caller gets
            // netFormat(data) and the cache gets localFormat(data).
            callback.onLoaded(data);
        } else {
            callback.onLoaded(mNetDataFormat.formatList(data));
        }
        // 保存数据的格式
        if (mLocalDataFormat == null) {
            // Delivery happens before saving is queued, so the caller can see new data while the
            // cache still holds old rows.
            saveListData(data, cleanCache, request);
        } else {
            saveListData(mLocalDataFormat.formatList(data), cleanCache, request);
        }
    }
}
