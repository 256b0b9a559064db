/*
 * Loads the category list on a background task thread from either the local cache or the network,
 * chosen by cacheMode. When the chosen source has nothing, it falls back to categories parsed from
 * a bundled raw JSON resource. A successful network result is delivered first and then written
 * over the local cache. The two data sources are static and set by getInstance, so they must be
 * supplied before loadList runs, and every instance shares them.
 */
package com.vivo.video.online.shortvideo.category.model.category;

import android.support.annotation.NonNull;
import android.util.Log;

import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.baselibrary.model.IRepository;
import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.baselibrary.utils.ThreadUtils;
import com.vivo.video.netlibrary.JsonUtils;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.online.R;
import com.vivo.video.online.storage.Category;

import java.io.IOException;
import java.util.List;

public class CategoryRepository <E> extends IRepository<E, Category> {
    private static final String TAG = "SmallVideoRepository";
    private static DataSource mDbDataSource;
    private static DataSource mNetDataSource;


    /**
     * Each call replaces the sources used by all instances, including ones created earlier.
     */
    public static CategoryRepository getInstance(@NonNull DataSource cacheDataSource, @NonNull DataSource netDataSource) {
        mDbDataSource = cacheDataSource;
        mNetDataSource = netDataSource;
        return new CategoryRepository();
    }

    private CategoryRepository() {

    }

    @Override
    public void loadList(@NonNull final DataSource.LoadListCallback<Category> callback, final int cacheMode, final E request) {
        ThreadUtils.getTaskThread().execute(new Runnable() {
            @Override
            public void run() {
                // 0: local cache first, 1: network
                switch (cacheMode) {
                // Mode 0 reads the local cache; on a miss the callback gets the built-in list, not
                // a network result.
                case 0:
                    mDbDataSource.selectList(new DataSource.LoadListCallback<Category>() {
                        @Override
                        public void onLoaded(List<Category> data) {
                            BBKLog.d(TAG, "onLoaded loadList");
                            callback.onLoaded(data);
                        }

                        @Override
                        public void onDataNotAvailable(NetException exception) {
                            BBKLog.d(TAG, "onDataNotAvailable loadList");
                            getBuiltInData(callback);

                        }
                    }, null);
                    break;
                // Mode 1 reads the network; a non-empty result is delivered and cached, while a
                // null or empty one is routed to onDataNotAvailable and so to the built-in list.
                case 1:
                    mNetDataSource.selectList(new DataSource.LoadListCallback<Category>() {
                        @Override
                        public void onLoaded(List<Category> data) {
                            if (data != null && data.size() > 0) {
                                callback.onLoaded(data);
                                saveCache(data);
                            } else {
                                onDataNotAvailable(null);
                            }
                        }

                        @Override
                        public void onDataNotAvailable(NetException exception) {
                            getBuiltInData(callback);
                        }
                    }, null);
                    break;
                // Any other mode does nothing, so the callback is never invoked.
                default:
                    break;
                }
            }
        });
    }

    private void getBuiltInData(@NonNull DataSource.LoadListCallback callback) {
        try {
            BBKLog.d(TAG, "getBuiltInData loadList");
            // If reading the resource throws IOException, only the stack trace is printed and the
            // callback is never called.
            String buildInData = ResourceUtils.getRawRes(R.raw.category);
            BBKLog.v(TAG, buildInData);
            List<Category> datas = JsonUtils.jsonToList(buildInData, Category.class);
            if (datas == null || datas.size() == 0) {
                callback.onDataNotAvailable(null);
            } else {
                callback.onLoaded(datas);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void saveCache(@NonNull final List<Category> data) {
        if (data.size() > 0) {
            Log.d(TAG, "run: data.size():" + data.size());
            // Every cached row is deleted before inserting, so the cache holds exactly the latest
            // list; the size guard keeps an empty result from wiping it.
            mDbDataSource.refreshAll(null);
            mDbDataSource.insertList(data);
        }
    }
}
