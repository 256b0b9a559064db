/*
 * Deletes watch history on a task thread, choosing the local store or the server by cacheMode.
 * load posts a task that switches on cacheMode. Mode 0 calls the local delete source, and modes 1
 * and 2 go through deleteNet to the network delete source. Both paths forward the Boolean result
 * or the NetException to the caller's callback, and any other mode does nothing.
 */
package com.vivo.video.mine.model;

import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.baselibrary.model.IRepository;
import com.vivo.video.baselibrary.utils.ThreadUtils;
import com.vivo.video.netlibrary.NetException;

public class MineHistoryDeleteRepository extends IRepository<HistoryDeleteRequest, Boolean> {
    private DataSource mLocalDataSource = MineHistoryDeleteLocalDataSource.getInstance();
    private DataSource mNetDataSource = MineHistoryDeleteNetDataSource.getInstance();

    private MineHistoryDeleteRepository() { }

    /**
     * Returns a new repository each time, while the delete sources inside it are shared
     * singletons.
     */
    public static MineHistoryDeleteRepository getInstance() {
        return new MineHistoryDeleteRepository();
    }

    @Override
    public void load(final DataSource.LoadCallback<Boolean> callback, final int cacheMode, final HistoryDeleteRequest request) {
        // Local deletes run synchronously inside this task, so their callback fires on the task
        // thread, not the caller's.
        ThreadUtils.getTaskThread().execute(new Runnable() {
            @Override
            public void run() {
                // Example: cacheMode 0 with request type 1 clears the local table and reports
                // true. cacheMode 2 sends the same request to the server.
                switch (cacheMode) {
                    case 0:
                        mLocalDataSource.delete(new DataSource.LoadCallback<Boolean>() {
                            @Override
                            public void onLoaded(Boolean o) {
                                callback.onLoaded(o);
                            }

                            @Override
                            public void onDataNotAvailable(NetException exception) {
                                callback.onDataNotAvailable(exception);
                            }
                        }, request);
                        break;
                    case 1:
                        deleteNet(callback, request, false);
                        break;
                    case 2:
                        deleteNet(callback, request, true);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Forwards the network source's Boolean, which is false when the server answers with a
     * non-zero code, and any failure exception unchanged.
     */
    private void deleteNet(final DataSource.LoadCallback<Boolean> callback, final HistoryDeleteRequest request, boolean b) {
        mNetDataSource.delete(new DataSource.LoadCallback<Boolean>() {
            @Override
            public void onLoaded(Boolean o) {
                callback.onLoaded(o);
            }

            @Override
            public void onDataNotAvailable(NetException exception) {
                callback.onDataNotAvailable(exception);
            }
        }, request);
    }
}
