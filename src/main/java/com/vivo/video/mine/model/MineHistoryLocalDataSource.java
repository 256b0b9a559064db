/*
 * Reads watch history from the local greenDAO session, which is obtained from MineStorage when the
 * shared instance is built. selectList sorts rows by Time, largest first, and pages them only for
 * mine-center requests. It runs the query on the calling thread and passes the rows through
 * VideoFormatUtils before handing them to the callback.
 */
package com.vivo.video.mine.model;

import android.support.annotation.NonNull;

import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.mine.storage.DaoSession;
import com.vivo.video.mine.storage.HistoryBean;
import com.vivo.video.mine.storage.HistoryBeanDao;
import com.vivo.video.mine.storage.MineStorage;
import com.vivo.video.mine.storage.VideoFormatUtils;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class MineHistoryLocalDataSource <E> extends DataSource<HistoryBean, QueryRequest> {

    private static final String TAG = "MineHistoryLocalDataSource";

    private final DaoSession mDaoSession;
    private static final int PAGER_SIZE = 20;

    /**
     * The single instance is created at class initialisation, which opens the MineStorage session
     * at that moment.
     */
    private static MineHistoryLocalDataSource mMineHistoryLocalDataSource = new MineHistoryLocalDataSource();

    private MineHistoryLocalDataSource() {
            mDaoSession = MineStorage.getInstance().db();
    }

    public static MineHistoryLocalDataSource getInstance() {
        return mMineHistoryLocalDataSource;
    }

    @Override
    public void selectList(@NonNull LoadListCallback<HistoryBean> callback, QueryRequest historyQueryRequest) {

        QueryBuilder<HistoryBean> builder = mDaoSession.getHistoryBeanDao().queryBuilder().
                orderDesc(HistoryBeanDao.Properties.Time);

        // Only mine-center requests are paged. For example, offset 0 and page size 20 return the
        // 20 rows with the largest Time; other requests load the whole table.
        if (historyQueryRequest.isMineCenter()) {
            builder = builder.offset(historyQueryRequest.getOffset())
                    .limit(historyQueryRequest.getPageSize());
        }
        List<HistoryBean> list = builder.list();
        // null becomes onDataNotAvailable with no exception, while an empty result is still
        // delivered as an empty list through onLoaded.
        if(list != null) {
            callback.onLoaded(VideoFormatUtils.formatStoreHistoryBean(list));
        }else {
            callback.onDataNotAvailable(null);
        }
    }
}
