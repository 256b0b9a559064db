/*
 * Loads videos for an Integer input from the cache source in mode 0 or from the network source in
 * modes 1 and 2. The work is always dispatched from the task thread. Network results reach the
 * caller first and are then written to the cache in the same callback, after matching rows are
 * cleared in mode 2. The sources are static, so every instance shares them, and each getInstance
 * call replaces them.
 */
package com.vivo.video.online.shortvideo.feeds.model;

import android.support.annotation.NonNull;
import android.util.Log;

import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.baselibrary.model.IRepository;
import com.vivo.video.baselibrary.utils.ThreadUtils;
import com.vivo.video.netlibrary.JsonUtils;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.online.storage.OnlineVideo;

import java.util.List;

public class ShortVideoRepository extends IRepository<Integer, OnlineVideo> {
    private static final String TAG = "SmallVideoRepository";

    /**
     * Static, so the latest getInstance arguments also apply to repositories created earlier.
     */
    private static DataSource mDbDataSource;
    private static DataSource mNetDataSource;

    public static ShortVideoRepository getInstance(@NonNull DataSource cacheDataSource,
                                              @NonNull DataSource netDataSource){
        mDbDataSource = cacheDataSource;
        mNetDataSource = netDataSource;
        return new ShortVideoRepository();
    }

    private ShortVideoRepository(){

    }

    @Override
    public void loadList(@NonNull final DataSource.LoadListCallback<OnlineVideo> callback,
                         final int cacheMode,
                         final Integer input) {
        Log.d(TAG, "loadList: cacheMode:" + cacheMode + ", input:" + input);
        ThreadUtils.getTaskThread().execute(new Runnable() {
            @Override
            public void run() {
                // An unknown mode falls to default, and the callback never fires.
                switch (cacheMode){
                    // 网络加载并缓存
                    case 1:
                        loadNet(callback, input, false, cacheMode);
                        break;
                    // 网络加载,先清空缓存
                    case 2:
                        loadNet(callback, input, true, cacheMode);
                        break;
                    // 从数据库加载
                    case 0:
                        mDbDataSource.selectList(new DataSource.LoadListCallback<OnlineVideo>() {
                            @Override
                            public void onLoaded(List<OnlineVideo> data) {
                                Log.d(TAG, "onLoaded loadList cacheMode:" + cacheMode);
                                callback.onLoaded(data);
                            }

                            @Override
                            public void onDataNotAvailable(NetException exception) {
                                Log.d(TAG, "onDataNotAvailable loadList cacheMode:" + cacheMode);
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

    private void loadNet(@NonNull final DataSource.LoadListCallback<OnlineVideo> callback,
                         final Integer request,
                         final boolean cleanCache,
                         int cacheMode) {
        // There is no formatting and no empty-list check: mode 2 clears the cache and insertList
        // runs even for an empty result. All of this runs synchronously on the thread that
        // delivered the network result.
        mNetDataSource.selectList(cacheMode, new DataSource.LoadListCallback<OnlineVideo>() {
            @Override
            public void onLoaded(List<OnlineVideo> data) {
                // Encodes the whole list to JSON for the log on every success.
                Log.d(TAG, "onSuccess: before" + JsonUtils.encode(data));
                callback.onLoaded(data);
                if(cleanCache) {
                    mDbDataSource.refreshAll(request);
                }
                mDbDataSource.insertList(data);
            }

            @Override
            public void onDataNotAvailable(NetException exception) {
                callback.onDataNotAvailable(exception);
            }
        }, request);
    }

}
