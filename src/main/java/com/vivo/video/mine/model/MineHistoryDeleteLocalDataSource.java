/*
 * Removes watch-history rows from the local greenDAO store. Request type 1 clears the whole
 * history table, and type 0 deletes only the beans listed in the request. Each branch reports true
 * on success, or onDataNotAvailable(null) if the DAO throws.
 */
package com.vivo.video.mine.model;

import android.support.annotation.NonNull;

import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.mine.storage.DaoSession;
import com.vivo.video.mine.storage.MineStorage;

public class MineHistoryDeleteLocalDataSource extends DataSource<Boolean, HistoryDeleteRequest> {

    private static MineHistoryDeleteLocalDataSource mineHistoryDeleteLocalDataSource = new MineHistoryDeleteLocalDataSource();

    private final DaoSession mDaoSession;

    private MineHistoryDeleteLocalDataSource() {
        mDaoSession = MineStorage.getInstance().db();
    }

    public static MineHistoryDeleteLocalDataSource getInstance() {
        return mineHistoryDeleteLocalDataSource;
    }

    @Override
    public void delete(@NonNull LoadCallback<Boolean> callback, HistoryDeleteRequest historyDeleteRequest) {
        // A request type other than 0 or 1 matches no case, so the callback is never invoked.
        switch (historyDeleteRequest.getRequestType()) {
            case 1:
                try {
                    mDaoSession.getHistoryBeanDao().deleteAll();
                    callback.onLoaded(true);
                }catch (Exception e) {
                    // The caught exception is dropped, so the caller only learns that the delete
                    // failed, not why.
                    callback.onDataNotAvailable(null);
                }
                break;
            case 0:
                try {
                    // deleteInTx removes every listed bean within a single database transaction.
                    mDaoSession.getHistoryBeanDao().deleteInTx(historyDeleteRequest.getDeleteHistory());
                    callback.onLoaded(true);
                }catch (Exception e) {
                    callback.onDataNotAvailable(null);
                }

                break;
            default:
                break;
        }
    }
}
