/*
 * Loads the watch-history list on a task thread, from the local database or the server. loadList
 * posts a task that switches on cacheMode. Mode 0 queries the local history source, and modes 1
 * and 2 both route through loadNet to the network history source. Each path forwards the source's
 * list or NetException to the caller's callback unchanged, and only one source is asked per call.
 */
package com.vivo.video.mine.model;

import android.support.annotation.NonNull;

import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.baselibrary.model.IRepository;
import com.vivo.video.baselibrary.utils.ThreadUtils;
import com.vivo.video.mine.storage.HistoryBean;
import com.vivo.video.netlibrary.NetException;

import java.util.List;

public class MineHistoryDataRepository  extends IRepository<QueryRequest, HistoryBean>{
    private static final String TAG = "MineHistoryDataRepository";
    private DataSource mLocalDataSource = MineHistoryLocalDataSource.getInstance();
    private DataSource mNetDataSource = MineHistoryNetDataSource.getInstance();

    /**
     * Each call builds a new repository around the shared local and network singletons.
     */
    public static MineHistoryDataRepository getInstance() {
        return new MineHistoryDataRepository();
    }

    private MineHistoryDataRepository() { }

    @Override
    public void loadList(final DataSource.LoadListCallback<HistoryBean> callback, final int cacheMode, final QueryRequest request) {
        // Moving work onto the task thread keeps the synchronous database query off the caller's
        // thread. Local results are delivered on that task thread.
        ThreadUtils.getTaskThread().execute(new Runnable() {
            @Override
            public void run() {
                // Example: cacheMode 1 fetches from the server with the request's offset and page
                // size. Any value outside 0 to 2 falls to default, and no callback is ever made.
                switch (cacheMode) {
                    case 0:
                        mLocalDataSource.selectList(new DataSource.LoadListCallback<HistoryBean>() {
                            @Override
                            public void onLoaded(List<HistoryBean> data) {
                                callback.onLoaded(data);
                            }

                            @Override
                            public void onDataNotAvailable(NetException exception) {
                                callback.onDataNotAvailable(exception);
                            }
                        }, request);
                        break;
                    case 1:
                        loadNet(callback, request, false);
                        break;
                    case 2:
                        loadNet(callback, request, true);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Relays the network history list, or the failure exception, straight to the caller's
     * callback.
     */
    private void loadNet(@NonNull final DataSource.LoadListCallback callback, final QueryRequest request, final boolean cleanCache) {

        mNetDataSource.selectList(new DataSource.LoadListCallback<HistoryBean>() {
            @Override
            public void onLoaded(List<HistoryBean> data) {
                callback.onLoaded(data);
            }

            @Override
            public void onDataNotAvailable(NetException exception) {
                callback.onDataNotAvailable(exception);
            }
        }, request);
    }
}
