/*
 * Routes a MineRequest by cache mode to either the local content-provider source or the network
 * source, running the write on the ThreadUtils task thread. The callback passed to load is not
 * called.
 */
package com.vivo.video.online.mine.model;

import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.baselibrary.model.IRepository;
import com.vivo.video.baselibrary.utils.ThreadUtils;

public class MineRepository extends IRepository<MineRequest, Boolean> {
    private final String TAG = "MineHistoryDataRepository";
    private DataSource mLocalDataSource;
    private DataSource mNetDataSource;

    private MineRepository() {
        mLocalDataSource = MineLocalDataSource.getInstance();
        mNetDataSource = MineNetDataSource.getInstance();

    }

    /**
     * Each call builds a new repository, but the two data sources inside it are shared singletons.
     */
    public static MineRepository getInstance() {
        return new MineRepository();
    }

    @Override
    public void load(DataSource.LoadCallback<Boolean> callback, final int cacheMode, final MineRequest request) {
        ThreadUtils.getTaskThread().execute(new Runnable() {
            @Override
            public void run() {
                // Mode 0 writes locally, modes 1 and 2 both go to the network, and any other mode
                // does nothing.
                switch (cacheMode) {
                    case 0:
                        mLocalDataSource.insert(request);
                        break;
                    case 1:
                        doNet(request, false);
                        break;
                    case 2:
                        doNet(request, true);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    private void doNet(final MineRequest request, boolean isPreferNet) {
        mNetDataSource.insert(request);
    }
}
